/*
 * Hosts an ExerciseListFragment configured from the launching intent and routes back navigation
 * through AppConfig. initData reads a page index and an optional title from the intent and
 * attaches the fragment with that page type. initActionBar titles the bar with the intent title,
 * or with the name of the AppConfig page at the same index when that title is empty. When
 * AppConfig has a backClass, the up button, the back key and onBackPressed all open it and finish;
 * otherwise up just finishes and back keeps its default behaviour.
 */
package com.cylalor.thirtydaylib.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.cylalor.thirtydaylib.AppConfig;
import com.cylalor.thirtydaylib.R;
import com.cylalor.thirtydaylib.base.BaseActivity;
import com.cylalor.thirtydaylib.fragment.ExerciseListFragment;

/**
 * desc :动作预览页面
 */
public class ExerciseListActivity extends BaseActivity {

    public static int TYPE_DEFAULT = 0;
    public static int TYPE_ONE = 1;
    public static int TYPE_TWO = 2;
    public static int TYPE_THREE = 3;

    public static String PAGE_NAME_KEY = "page_name";
    public static String TITLE_TAG_KEY = "TAG_ACTIVITY_TITLE";

    private int index;
    private String title = "";


    @Override
    public int getLayoutId() {
        return R.layout.td_activity_exercise_list;
    }

    @Override
    public String getPageName() {
        return "动作预览列表页面";
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {

        Intent intent = getIntent();

        // Defaults to 0 when the extra is absent; the same index later selects the page name in
        // initActionBar.
        index = intent.getIntExtra(PAGE_NAME_KEY, 0);

        // May be null when the extra is missing; initActionBar treats null the same as empty.
        title = intent.getStringExtra(TITLE_TAG_KEY);

        ExerciseListFragment exerciseListFragment = new ExerciseListFragment();
        exerciseListFragment.setPageType(index);
        // The fragment is attached to R.id.fragment through the support fragment manager's a, a
        // and d calls.
        FragmentTransaction v4FragmentTransaction = getSupportFragmentManager().a();
        v4FragmentTransaction.a(R.id.fragment, exerciseListFragment);
        v4FragmentTransaction.d();

    }

    @Override
    public void initActionBar() {
        // Looked up even when a title is given, so index must be a valid position in pageList.
        String pageName = AppConfig.getInstance(getApplicationContext()).pageList.get(index).name;
        if (!TextUtils.isEmpty(title)) {
            getSupportActionBar().a(title);
        } else {
            getSupportActionBar().a(pageName);
        }
        getSupportActionBar().a(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Without a backClass, up simply closes this screen; the superclass handler still runs
            // in both cases.
            if (AppConfig.getInstance(getApplicationContext()).backClass != null) {
                goBack();
            } else {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key here keeps the default back handling from also running.
        if (AppConfig.getInstance(getApplicationContext()).backClass != null && keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens backClass and closes this screen. Callers check that backClass is set first.
     */
    private void goBack() {
        startActivity(new Intent(this, AppConfig.getInstance(getApplicationContext()).backClass));
        finish();
    }

    @Override
    public void onBackPressed() {
        // goBack finishes the activity, and super.onBackPressed then runs as well.
        if (AppConfig.getInstance(getApplicationContext()).backClass != null) {
            goBack();
        }
        super.onBackPressed();
    }
}
