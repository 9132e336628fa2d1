package fat.burnning.plank.fitness.loseweight.activity;

import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import analytics.EventTracker;
import app.adapter.PlanSelectAdapter;
import app.ads.FullAdHelper;
import app.promo.PrefsStore;
import app.workout2.LevelResources;
import base.BaseActivity;
import fat.burnning.plank.fitness.loseweight.R;
import model.LevelItem;

/**
 * Plan choice, style B (HomeBFragment's plan switch), no extras: the three levels and "my
 * training" (6) in PlanSelectAdapter, the current home tab marked. A level saves the same values
 * as LevelSelectFragment (level, level index, plan index); every choice becomes the home tab
 * HomeBFragment shows, and the page closes.
 */
public class LevelSelectBActivity extends BaseActivity implements PlanSelectAdapter.OnPlanClickListener {
    private RecyclerView planList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_level_select_b;
    }

    @Override
    public String getPageName() {
        return "LevelSelectBActivity";
    }

    @Override
    public void initViews() {
        planList = findViewById(R.id.recycler_view);
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.tip_select_level);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ArrayList<LevelItem> plans = new ArrayList<>();
        for (int id : new int[]{0, 1, 2, 6}) {
            plans.add(LevelResources.createPlanItem(this, id));
        }
        PlanSelectAdapter adapter = new PlanSelectAdapter(this, this, plans);
        adapter.setSelectedDay(PrefsStore.getCurrentTabIndex(this));
        planList.setLayoutManager(new LinearLayoutManager(this));
        planList.setAdapter(adapter);
        FullAdHelper.show(this, "select_plan", null, null);
    }

    @Override
    public void onPlanClick(LevelItem item, int position) {
        EventTracker.track(this, "plan_switch_click", "styleB_" + item.id);
        if (item.id <= 2) {
            PrefsStore.setLevel(this, item.id);
            PrefsStore.setLevelIndex(this, item.id);
            PrefsStore.setPlanIndex(this, item.id);
        }
        PrefsStore.setCurrentTabIndex(this, item.id);
        finish();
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
