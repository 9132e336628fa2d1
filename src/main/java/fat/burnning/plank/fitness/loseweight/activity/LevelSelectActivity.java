package fat.burnning.plank.fitness.loseweight.activity;

import android.view.MenuItem;

import app.ads.FullAdHelper;
import app.guide.LevelSelectFragment;
import base.BaseActivity;
import fat.burnning.plank.fitness.loseweight.R;

/**
 * Level choice, style A: hosts LevelSelectFragment. With extra "select_from_main" true (the home
 * tab's level button) a choice closes this page and the home tab shows the chosen level; without
 * it a choice opens LWIndexActivity.
 */
public class LevelSelectActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_level_select;
    }

    @Override
    public String getPageName() {
        return "LevelSelectActivity";
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) == null) {
            boolean fromMain = getIntent().getBooleanExtra("select_from_main", false);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_content, LevelSelectFragment.newInstance(fromMain))
                    .commitAllowingStateLoss();
        }
        FullAdHelper.show(this, "select_plan", null, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
