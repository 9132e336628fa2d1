/*
 * Shows the third guide step, where the user picks a level from three cards or a "not sure" option
 * and the choice is stored. initData reads an optional starting level, widens side padding on
 * tablets, rescales the cards once layout is done and wires the click handlers. It depends on
 * initViews having filled both view lists first. Card taps only change the shared level and
 * levelKey fields and report the value to the host; saving happens on the next button, or at once
 * on "not sure".
 */
package app.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import analytics.EventLogger;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.workout2.DeviceChecks;

import com.google.android.material.card.MaterialCardView;

import fat.burnning.plank.fitness.loseweight.R;

import java.util.ArrayList;
import java.util.List;

import listener.ClickCallback;

import app.promo.PrefsStore;

public class LevelGuideFragment extends BackButtonFragment {

    /**
     * Card containers indexed by level, with 0 hard, 1 middle and 2 easy in the order initViews
     * adds them; updateCards and the click wiring assume exactly three entries.
     */
    private final List<View> cardLayouts = new ArrayList<>();
    /**
     * Labels in the same hard, middle, easy order as cardLayouts, so index i highlights a card
     * together with its label.
     */
    private final List<TextView> levelTextViews = new ArrayList<>();
    private View nextView;
    private ConstraintLayout statusCl;
    private View statsBg;
    private ConstraintLayout rootCl;
    private AppCompatTextView contentTv;
    private MaterialCardView easyCv;
    private MaterialCardView hardCv;
    private MaterialCardView middleCv;
    private TextView notSureTv;
    /**
     * Selected index into both lists; it stays 0, the hard card, unless the arguments or a tap
     * change it.
     */
    private int level = 0;
    private String levelKey = "a";// suffix of the logged event

    /**
     * Logs the letter of the last choice, writes the same level to the user, workout and guide
     * preferences, then tells the host step 2 is done; after "not sure" the event value is "3->d".
     */
    private void saveLevel() {
        EventLogger.logEvent(getActivity(), "newguide_show","3->"+levelKey);
        PrefsStore.setUserLevel(hostContext, level);
        PrefsStore.setWorkoutLevel(hostContext, level);
     PrefsStore.setGuideLevel(hostContext, level);
        if(callback!=null)callback.onStepFinished(2);
    }

    /**
     * A missing "level_id" key leaves the level at 0.
     */
    private void loadLevelArgument() {
        Bundle b = getArguments();
        if (b != null) {
            level = b.getInt("level_id", 0);
        }

    }

    /**
     * Reports the level to the host as a string for step 2 without saving it or finishing the
     * step.
     */
    private void notifyLevel() {
        if(callback!=null)callback.onValueChanged(2,String.valueOf(level));
    }

    /**
     * Exactly one card and its label end up selected, so selected-state styling shows the choice;
     * for level 1 only the middle entries are selected.
     */
    private void updateCards() {
        for (int i = 0; i < 3; i++) {
            cardLayouts.get(i).setSelected(i == level);
            levelTextViews.get(i).setSelected(i == level);
        }
    }

    private void adjustLayout() {
        // Posting waits until the background has been measured, so its height is real rather than
        // 0.
        statsBg.post(new Runnable() {
            @Override
            public void run() {
                int imgH = statsBg.getHeight();
                // A second post reads the status container's height after its own layout; the
                // resize below runs only when that container is at least as tall as the
                // background.
                statusCl.post(new Runnable() {
                    @Override
                    public void run() {
                        int screenH = 0;
                        try {
                            screenH = getResources().getDisplayMetrics().heightPixels;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (screenH == 0) return;
                        try {
                            int ll = statusCl.getHeight();
                            if (ll <= 0) return;
                            if (ll >= imgH) {
                                ConstraintSet set = new ConstraintSet();
                                set.clone(rootCl);
                                // 状态 top + bottom
                                int marginTopAndBottom = (int) (48f / 3840f * screenH);
                                set.setMargin(statusCl.getId(), ConstraintSet.TOP, marginTopAndBottom);
                                set.setMargin(statusCl.getId(), ConstraintSet.BOTTOM, marginTopAndBottom);
                                set.setMargin(nextView.getId(), ConstraintSet.BOTTOM, marginTopAndBottom);
                                set.applyTo(rootCl);
                                //卡片 和 content
                                ConstraintSet statusSet = new ConstraintSet();
                                statusSet.clone(statusCl);
                                int contentHeight = (int) (180f / 3840f * screenH);
                                statusSet.constrainHeight(contentTv.getId(), contentHeight);
                                int betweenMargin = (int) (60f / 3840f * screenH);
                                int notSureHeight = getResources().getDimensionPixelSize(R.dimen.guide_not_sure_height);
                                // The three cards share what is left of the background after four
                                // gaps (above each card and above "not sure"), the not-sure row
                                // and the content text. With imgH 900 and a 60-pixel row, 900 -
                                // 120 - 60 - 90 = 630 gives 210 per card.
                                int availableHeight = imgH - betweenMargin * 4 - notSureHeight - contentHeight;
                                int itemHeight = availableHeight / 3;

                                statusSet.constrainHeight(hardCv.getId(), itemHeight);
                                statusSet.setMargin(hardCv.getId(), ConstraintSet.TOP, betweenMargin);

                                statusSet.constrainHeight(middleCv.getId(), itemHeight);
                                statusSet.setMargin(middleCv.getId(), ConstraintSet.TOP, betweenMargin);

                                statusSet.constrainHeight(easyCv.getId(), itemHeight);
                                statusSet.setMargin(easyCv.getId(), ConstraintSet.TOP, betweenMargin);
                                statusSet.setMargin(notSureTv.getId(), ConstraintSet.TOP, betweenMargin);

                                statusSet.applyTo(statusCl);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            }
        });

    }

    /**
     * On a tablet each side gets a fifth of the screen width, so a 1600-pixel-wide screen gets 320
     * pixels of padding on the left and right, leaving 960 for content.
     */
    private void adjustPadding() {
        if (!DeviceChecks.isTablet(getActivity())) return;
        int screenWidth = 0;
        try {
            screenWidth = getResources().getDisplayMetrics().widthPixels;
        } catch (Exception e) {
        }
        if (screenWidth == 0) return;
        int maxPadding = screenWidth / 5;
        rootCl.setPadding(maxPadding, 0, maxPadding, 0);
    }

    @Override
    public void initViews() {
        // List positions become the level values used by updateCards and the click handlers, so
        // this order matters.
        cardLayouts.add(findViewInHost(R.id.hard_cl));
        cardLayouts.add(findViewInHost(R.id.middle_cl));
        cardLayouts.add(findViewInHost(R.id.easy_cl));
        levelTextViews.add(findViewInHost(R.id.hard_tv));
        levelTextViews.add(findViewInHost(R.id.middle_tv));
        levelTextViews.add(findViewInHost(R.id.easy_tv));
        notSureTv = findViewInHost(R.id.not_sure);
        nextView = findViewInHost(R.id.next);
        statusCl = findViewInHost(R.id.status_cs);
        rootCl = findViewInHost(R.id.root_cs);
        contentTv = findViewInHost(R.id.content);
        hardCv=findViewInHost(R.id.hard_cv);
        middleCv=findViewInHost(R.id.middle_cv);
        easyCv=findViewInHost(R.id.easy_cv);
        statsBg=findViewInHost(R.id.stats_ns_bg);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide_three_layout;
    }

    @Override
    public void initData() {
        super.initData();
        EventLogger.logEvent(getActivity(), "newguide_show", "3");
        // The level must be read before updateCards so the card for the argument's level is
        // highlighted on first display.
        loadLevelArgument();
        adjustPadding();
        adjustLayout();
        updateCards();
        // Each card tap sets the level and its event letter, refreshes the highlight and reports
        // the value; nothing is stored until next is pressed.
        cardLayouts.get(0).setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                level = 0;
                levelKey = "a";
                updateCards();
                notifyLevel();
            }
        });
        cardLayouts.get(1).setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                level = 1;
                levelKey = "b";
                updateCards();
                notifyLevel();
            }
        });
        cardLayouts.get(2).setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                level = 2;
                levelKey = "c";
                updateCards();
                notifyLevel();
            }
        });


        // "Not sure" falls back to level 0 with its own event letter and saves at once, finishing
        // the step without the next button.
        notSureTv.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                level = 0;
                levelKey = "d";
                updateCards();
                notifyLevel();
                saveLevel();
            }
        });

        // Stores whatever level is selected, including the default or argument level if no card
        // was tapped.
        nextView.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                saveLevel();

            }
        });

    }

}
