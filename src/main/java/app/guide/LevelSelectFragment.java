/*
 * Shows the three training levels in a list and saves the one the user taps. newInstance puts a
 * flag in the arguments, and onCreate reads it back to decide where a tap leads. initData builds
 * the level items, binds each row's name, icon and cover through an adapter, and installs the
 * click handler. That handler logs the choice, stores it in PrefsStore and then navigates.
 */
package app.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import adapter.BaseListAdapter;
import adapter.ListViewHolder;
import analytics.EventTracker;
import app.core.BaseFragment;
import app.workout2.LevelResources;
import fat.burnning.plank.fitness.loseweight.LWIndexActivity;
import fat.burnning.plank.fitness.loseweight.R;
import fat.burnning.plank.fitness.loseweight.activity.LevelSelectActivity;
import model.LevelItem;
import app.promo.PrefsStore;

import java.util.ArrayList;

public class LevelSelectFragment extends BaseFragment {

    public static LevelSelectFragment newInstance(boolean fromIndexPage) {
        LevelSelectFragment fragment = new LevelSelectFragment();
        Bundle args = new Bundle();

        // With true, a tap stays in or leaves the current host instead of starting
        // LWIndexActivity.
        args.putBoolean(ARG_FROM_INDEX, fromIndexPage);
        fragment.setArguments(args);

        return fragment;
    }

    private ListView levels_lv;
    private BaseListAdapter<LevelItem> levels_adapter;

    private ArrayList<LevelItem> levels = new ArrayList<LevelItem>();
    private static String ARG_FROM_INDEX = "param";
    private boolean fromIndexPage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fromIndexPage = getArguments().getBoolean(ARG_FROM_INDEX);
        }
    }

    @Override
    public void initViews() {
        levels_lv = findViewInHost(R.id.listview);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_level_select;
    }

    @Override
    public void initData() {
        hostActivity.setToolbarTitle(getString(R.string.tip_select_level));

        // Clearing first keeps the list at exactly three items if initData runs more than once.
        if (!levels.isEmpty()) {
            levels.clear();
        }
        levels.add(LevelResources.createLevelItem(hostContext, 0));
        levels.add(LevelResources.createLevelItem(hostContext, 1));
        levels.add(LevelResources.createLevelItem(hostContext, 2));

        levels_adapter = new BaseListAdapter<LevelItem>(hostContext,
                levels, R.layout.item_level_select) {
            @Override
            public void bindItem(ListViewHolder holder, LevelItem data, int position) {

                if (data == null || holder == null) {
                    return;
                }
                LevelItem item = data;
                int level = item.levelId;

                TextView textView = holder.getView(R.id.tv_title);
                textView.setText(LevelSelectFragment.this.getString(LevelResources.getLevelName(level)));

                // Image errors are only printed, so a row whose icon or cover fails still shows
                // the title set above.
                try {
                    ImageView imageView = holder.getView(R.id.iv_level);
                    imageView.setImageResource(LevelResources.getLevelIcon(level));

                    ImageView imageViewBg = holder.getView(R.id.iv_bg);
                    imageViewBg.setImageResource(LevelResources.getLevelCoverLight(level));
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }

        };
        levels_lv.setAdapter(levels_adapter);
        levels_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (levels_adapter == null) {
                    return;
                }

                // The item is read back from the adapter by the tapped position, in the order
                // levels 0, 1 and 2 were added.
                LevelItem levelInfo = (LevelItem) levels_adapter.getItem(position);
                int level = levelInfo.levelId;

                EventTracker.track(hostContext, "LevelSelect", level + "");

                EventTracker.track(hostContext, "plan_switch_click", "styleA_" + level);
                PrefsStore.setLevel(hostContext, level);
                // Level index and plan index both store the row position, while setLevel stores
                // the item's levelId.
                PrefsStore.setLevelIndex(hostContext, position);
                PrefsStore.setPlanIndex(hostContext, position);

                // Outside the index page, the index screen is started and this host finished. From
                // the index page, the host either switches LWIndexActivity to its first tab or
                // finishes LevelSelectActivity, and any other host is left as is.
                if (!fromIndexPage) {
                    openIndexAndFinish();
                } else if (hostActivity instanceof LWIndexActivity) {
                    ((LWIndexActivity) hostActivity).selectTab(0);
                } else if (hostActivity instanceof LevelSelectActivity) {
                    hostActivity.finish();
                }
            }
        });

    }

    private void openIndexAndFinish() {
        startActivity(new Intent(hostContext, LWIndexActivity.class));
        hostActivity.finish();
    }
}
