package fat.burnning.plank.fitness.loseweight.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.adapter.DifficultyAdapter;
import app.data.ListItem;
import app.promo.LibraryMenuItems;
import base.BaseActivity;
import exercise.ExerciseParams;
import fat.burnning.plank.fitness.loseweight.R;

/**
 * The HIIT entry of the library: its beginner, intermediate and advanced plans (workouts 3, 8, 9); a tap opens
 * the plan's intro. Extra in: "item" (the library entry, app.data.ListItem).
 */
public class HiitListActivity extends BaseActivity {

    /** Workout ids of the HIIT plans, in difficulty order. */
    private static final int[] PLAN_IDS = {3, 8, 9};

    private final ArrayList<ExerciseParams> plans = new ArrayList<>();
    private ListView listView;

    public static void launch(Activity activity, ListItem item) {
        Intent intent = new Intent(activity, HiitListActivity.class);
        intent.putExtra("item", item);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hiit_list;
    }

    @Override
    public String getPageName() {
        return "HiitListActivity";
    }

    @Override
    public void initViews() {
        listView = findViewById(R.id.lv_difficulty);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HiitActionIntroActivity.start(HiitListActivity.this, plans.get(position));
            }
        });
    }

    @Override
    public void initData() {
        ListItem item = (ListItem) getIntent().getSerializableExtra("item");
        if (item != null) {
            ((TextView) findViewById(R.id.tv_title)).setText(item.getTitle());
            ((TextView) findViewById(R.id.tv_subtitle)).setText(item.getSubtitle());
        }
        for (int i = 0; i < PLAN_IDS.length; i++) {
            ListItem plan = LibraryMenuItems.createItem(this, PLAN_IDS[i]);
            plans.add(new ExerciseParams(plan.getId(), i, plan.getTitle(), plan.getSubtitle(), 0, plan.getNumber()));
        }
        listView.setAdapter(new DifficultyAdapter(this, plans, R.layout.item_hiit_difficulty));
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
