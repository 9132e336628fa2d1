/*
 * Runs an onboarding step with six goals the user can toggle. Each goal has a container view and a
 * text view, held in parallel lists whose index matches goalSelected and goalKeys. Each tap flips
 * the flag, mirrors it on both views and reports the selected keys to the host. The layout is
 * sized in stages that are posted one after another once views are measured: layoutContent may
 * tighten vertical margins, then layoutGoalCircles sizes the goals and places them on a circle
 * around the third one, then adjustTextSizes evens out text sizes after the next layout pass. The
 * next button logs the selection and advances the flow.
 */
package app.guide;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import analytics.EventLogger;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.widget.NestedScrollView;
import androidx.core.widget.TextViewCompat;

import app.workout2.DeviceChecks;

import listener.ClickCallback;

import fat.burnning.plank.fitness.loseweight.R;

import java.util.ArrayList;
import java.util.List;

import callbacks.FragmentCallback;

import app.promo.LocaleDateFormats;

public class GoalGuideFragment extends BackButtonFragment implements View.OnClickListener {
    private View goalOneLayout;
    private View goalTwoLayout;
    private View goalThreeLayout;
    private View goalFourLayout;
    private View goalFiveLayout;
    private View goalSixLayout;
    private AppCompatTextView goalOneText;
    private AppCompatTextView goalTwoText;
    private AppCompatTextView goalThreeText;
    private AppCompatTextView goalFourText;
    private AppCompatTextView goalFiveText;
    private AppCompatTextView goalSixText;
    /**
     * Both lists are filled in initViews in order one to six; every index-based loop, and the key
     * at the same index, depends on this order.
     */
    private final List<AppCompatTextView> goalTextViews = new ArrayList<AppCompatTextView>();
    private final List<View> goalItemViews = new ArrayList<View>();
    private final boolean[] goalSelected = new boolean[]{false, false, false, false, false, false};
    /**
     * Single-letter keys for goals one to six. restoreGoals looks for each key in the saved
     * string, and getSelectedKeys joins the selected ones.
     */
    private final String[] goalKeys = new String[]{"a", "b", "c", "d", "e", "f"};
    private ConstraintLayout goalsLayout;
    private View nextButton;
    private View scrollBackground;
    private ConstraintLayout rootLayout;
    private AppCompatTextView contentText;
    private NestedScrollView goalScrollView;

    @Override
    public void initViews() {
        goalOneLayout = findViewInHost(R.id.goal_one_ll);
        goalTwoLayout = findViewInHost(R.id.goal_two_ll);
        goalThreeLayout = findViewInHost(R.id.goal_three_ll);
        goalFourLayout = findViewInHost(R.id.goal_four_ll);
        goalFiveLayout = findViewInHost(R.id.goal_five_ll);
        goalSixLayout = findViewInHost(R.id.goal_six_ll);
        goalItemViews.add(goalOneLayout);
        goalItemViews.add(goalTwoLayout);
        goalItemViews.add(goalThreeLayout);
        goalItemViews.add(goalFourLayout);
        goalItemViews.add(goalFiveLayout);
        goalItemViews.add(goalSixLayout);
        goalOneText = (AppCompatTextView) findViewInHost(R.id.goal_one_tv);
        goalTwoText = (AppCompatTextView) findViewInHost(R.id.goal_two_tv);
        goalThreeText = (AppCompatTextView) findViewInHost(R.id.goal_three_tv);
        goalFourText = (AppCompatTextView) findViewInHost(R.id.goal_four_tv);
        goalFiveText = (AppCompatTextView) findViewInHost(R.id.goal_five_tv);
        goalSixText = (AppCompatTextView) findViewInHost(R.id.goal_six_tv);
        goalTextViews.add(goalOneText);
        goalTextViews.add(goalTwoText);
        goalTextViews.add(goalThreeText);
        goalTextViews.add(goalFourText);
        goalTextViews.add(goalFiveText);
        goalTextViews.add(goalSixText);
        goalsLayout = (ConstraintLayout) findViewInHost(R.id.goal_cs);
        nextButton = findViewInHost(R.id.next);
        scrollBackground = findViewInHost(R.id.goal_ns_bg);
        rootLayout = (ConstraintLayout) findViewInHost(R.id.root_cs);
        contentText = (AppCompatTextView) findViewInHost(R.id.content);
        goalScrollView = (NestedScrollView) findViewInHost(R.id.goal_ns);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide_four_layout;
    }

    @Override
    public void initData() {
        super.initData();
        EventLogger.logEvent(getActivity(), "newguide_show", "4");
        // restoreGoals indexes into the view lists, so initViews must already have filled them.
        restoreGoals();
        limitTitleLines();
        applyRootPadding();
        layoutContent();
        goalOneLayout.setOnClickListener(this);
        goalTwoLayout.setOnClickListener(this);
        goalThreeLayout.setOnClickListener(this);
        goalFourLayout.setOnClickListener(this);
        goalFiveLayout.setOnClickListener(this);
        goalSixLayout.setOnClickListener(this);
        nextButton.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                try {
                    // Logs the selection as, for example, "4->a,c," when goals one and three are
                    // chosen. Any exception from logging or the callback is swallowed so that the
                    // tap does nothing further.
                    EventLogger.logEvent(getActivity(), "newguide_show", "4->" + getSelectedKeys());
                    FragmentCallback c = callback;
                    if (c != null) {
                        c.onNext(3);
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    private void applyRootPadding() {
        if (DeviceChecks.isLargeScreen(getActivity())) {
            int screenWidth = 0;
            try {
                screenWidth = getResources().getDisplayMetrics().widthPixels;
            } catch (Exception e) {
            }
            if (screenWidth == 0) {
                return;
            }
            int margin = screenWidth / 5;
            rootLayout.setPadding(margin, 0, margin, 0);
        }
    }

    private void restoreGoals() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The match is a plain substring test. For "b,e,", goals two and five (indices 1 and
            // 4) come back selected. The loop only ever sets flags to true, starting from an
            // all-false array.
            String selectString = bundle.getString("goal_select", "");
            if (TextUtils.isEmpty(selectString)) {
                return;
            }
            for (int i = 0; i < 6; i++) {
                if (selectString.contains(goalKeys[i])) {
                    goalSelected[i] = true;
                }
                // Views are updated for every index, unselected ones included, so both the
                // container and the text match the flag.
                goalTextViews.get(i).setSelected(goalSelected[i]);
                goalItemViews.get(i).setSelected(goalSelected[i]);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each case flips one flag and marks its container, then setGoalSelected marks the
        // matching text view.
        switch (view.getId()) {
            case R.id.goal_one_ll:
                goalSelected[0] = !goalSelected[0];
                goalOneLayout.setSelected(goalSelected[0]);
                setGoalSelected(0, goalSelected[0]);
                break;
            case R.id.goal_two_ll:
                goalSelected[1] = !goalSelected[1];
                goalTwoLayout.setSelected(goalSelected[1]);
                setGoalSelected(1, goalSelected[1]);
                break;
            case R.id.goal_three_ll:
                goalSelected[2] = !goalSelected[2];
                goalThreeLayout.setSelected(goalSelected[2]);
                setGoalSelected(2, goalSelected[2]);
                break;
            case R.id.goal_four_ll:
                goalSelected[3] = !goalSelected[3];
                goalFourLayout.setSelected(goalSelected[3]);
                setGoalSelected(3, goalSelected[3]);
                break;
            case R.id.goal_five_ll:
                goalSelected[4] = !goalSelected[4];
                goalFiveLayout.setSelected(goalSelected[4]);
                setGoalSelected(4, goalSelected[4]);
                break;
            case R.id.goal_six_ll:
                goalSelected[5] = !goalSelected[5];
                goalSixLayout.setSelected(goalSelected[5]);
                setGoalSelected(5, goalSelected[5]);
                break;
        }
        // Runs after every tap, so the host always holds the current selection string.
        notifySelection();
    }

    /**
     * Selecting goals one and three gives "a,c,", including the trailing comma; selecting none
     * gives the empty string.
     */
    private String getSelectedKeys() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            if (goalSelected[i]) {
                builder.append(goalKeys[i]).append(",");
            }
        }

        return builder.toString();
    }

    private void setGoalSelected(int index, boolean selected) {
        // Bounds check against the text-view list, so an index outside 0..5 is ignored.
        if (index >= 0 && index < goalTextViews.size()) {
            goalTextViews.get(index).setSelected(selected);
        }
    }

    private void notifySelection() {
        FragmentCallback c = callback;
        if (c != null) {
            c.onValueChanged(3, getSelectedKeys());
        }
    }

    private void limitTitleLines() {
        // In compact-text locales, the third goal's title is capped at two lines.
        if (LocaleDateFormats.isCompactTextLocale(getContext())) {
            goalThreeText.setMaxLines(2);
        }
    }

    private void layoutContent() {
        // Posted so that it runs after layout, when scrollBackground has a real height; before
        // that, getHeight is 0. The isAdded check stops work once the fragment has been detached.
        scrollBackground.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                int maxHeight = scrollBackground.getHeight();
                int screenWidth = 0;
                int screenHeight = 0;
                try {
                    screenWidth = getResources().getDisplayMetrics().widthPixels;
                    screenHeight = getResources().getDisplayMetrics().heightPixels;
                } catch (Exception e) {
                }
                // Width left for the goals after the goal margin on both sides; for example, a
                // 1600 px large screen gives 1600 - 2*320 = 960. The dimen is used only when the
                // width reads as 0.
                int availableWidth = (screenWidth > 0 ? screenWidth : getResources().getDimensionPixelSize(R.dimen.guide_goal_default_wh)) - getGoalMargin() * 2;
                // Three goals across take the full available width. If that is at least the height
                // of the scroll background, the grid would not fit vertically, so the vertical
                // spacing is tightened.
                float itemsWidth = (availableWidth / 3.0f) * 3;
                // Shrink the margins when the goal grid does not fit the available height
                if (itemsWidth >= maxHeight) {

                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(rootLayout);
                    // Side 3 is ConstraintSet.TOP and side 4 is ConstraintSet.BOTTOM. On a 1920 px
                    // tall screen, the margins become 24 px, the content text is capped at 90 px,
                    // and the next button's bottom margin is 30 px.
                    constraintSet.setMargin(contentText.getId(), 3, (int) (0.0125f * screenHeight));
                    constraintSet.constrainHeight(contentText.getId(), (int) (0.046875f * screenHeight));
                    constraintSet.setMargin(goalScrollView.getId(), 3, (int) (0.0125f * screenHeight));
                    constraintSet.setMargin(goalScrollView.getId(), 4, (int) (0.0125f * screenHeight));
                    constraintSet.setMargin(nextButton.getId(), 4, (int) (0.015625f * screenHeight));
                    constraintSet.applyTo(rootLayout);
                }
                // This posts again, so the sizing reads scrollBackground's height after the new
                // constraints have been laid out.
                layoutGoalCircles();
            }
        });
    }


    /**
     * On large screens the margin is one fifth of the screen width (0 if the width can't be read);
     * elsewhere it is a fixed dimen.
     */
    private int getGoalMargin() {
        if (DeviceChecks.isLargeScreen(getActivity())) {
            int screenWidth = 0;
            try {
                screenWidth = getResources().getDisplayMetrics().widthPixels;
            } catch (Exception e) {
            }
            return screenWidth / 5;
        } else {
            return getResources().getDimensionPixelSize(R.dimen.guide_goal_margin);
        }
    }

    private void layoutGoalCircles() {
        scrollBackground.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                int maxHeight = scrollBackground.getHeight();
                int screenWidth = 0;
                try {
                    screenWidth = getResources().getDisplayMetrics().widthPixels;
                } catch (Exception e) {
                }
                int availableWidth = (screenWidth > 0 ? screenWidth : getResources().getDimensionPixelSize(R.dimen.guide_goal_default_wh)) - getGoalMargin() * 2;
                float itemWidth = availableWidth / 3.0f;
                // Each goal is a square of one third of the available width, capped so that three
                // of them fit the background height. For example, 960 / 3 = 320; if the height is
                // 900, the size becomes 300.
                if (itemWidth * 3 >= maxHeight) {
                    itemWidth = maxHeight / 3.0f;
                }
                // Text fits inside the circle, the other goals sit on a circle around the third one
                float textViewSize = (float) (itemWidth / Math.sqrt(2));
                // Distance from the centre of goal three to the centre of each goal around it: one
                // goal size plus a fixed extra gap.
                float circleRadius = getResources().getDimensionPixelSize(R.dimen.guide_goal_other_radius) + itemWidth;

                try {
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(goalsLayout);
                    int count = goalItemViews.size();
                    for (int i = 0; i < count; i++) {
                        View item = goalItemViews.get(i);
                        if (item != null) {
                            constraintSet.constrainWidth(item.getId(), (int) itemWidth);
                            constraintSet.constrainHeight(item.getId(), (int) itemWidth);
                            // Goals two, four, five and six are placed on a circle around goal
                            // three (index 2) at the angle from getGoalOffset. Goal one keeps its
                            // XML constraints, and goal three is the anchor.
                            if (i == 1 || i == 3 || i == 4 || i == 5) {
                                constraintSet.constrainCircle(item.getId(), goalItemViews.get(2).getId(), (int) circleRadius, getGoalOffset(i));
                            }
                            constraintSet.applyTo(goalsLayout);
                        }
                    }
                    count = goalTextViews.size();
                    for (int i = 0; i < count; i++) {
                        View item = goalTextViews.get(i);
                        if (item != null) {
                            ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
                            // The text view is made square, with its side set to the inscribed
                            // size computed above.
                            layoutParams.width = layoutParams.height = (int) textViewSize;
                            item.setLayoutParams(layoutParams);
                        }
                    }
                    // Text sizes are unified only after this pass has resized the text views.
                    adjustTextSizes();

                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Angles in degrees for constrainCircle: index 1 gets 290, index 3 gets 70, index 4 gets 220,
     * and any other index (in practice 5) gets 140.
     */
    private int getGoalOffset(int index) {
        if (index == 1) {
            return 140 * 2 + 10;
        } else if (index == 3) {
            return 140 / 2;
        } else if (index == 4) {
            return 220;
        }
        return 140;
    }

    /**
     * Runs once, on the next global layout, because the listener removes itself at the start. It
     * finds the smallest current text size among the six goals and sets every text view to
     * auto-size between that size minus one and that size, in 1 px steps. For example, sizes of
     * 42, 40 and 44 px give a range of 39 to 40 px for all of them.
     */
    private void adjustTextSizes() {
        goalsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                goalsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                try {
                    float minTextSize = Float.MAX_VALUE;
                    int count = goalTextViews.size();
                    float textSize;
                    for (int i = 0; i < count; i++) {
                        textSize = goalTextViews.get(i).getTextSize();
                        if (minTextSize > textSize) {
                            minTextSize = textSize;
                        }
                    }
                    count = goalTextViews.size();
                    for (int i = 0; i < count; i++) {
                        AppCompatTextView tv = goalTextViews.get(i);
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tv, (int) minTextSize - 1, (int) minTextSize, 1, TypedValue.COMPLEX_UNIT_PX);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
