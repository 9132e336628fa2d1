/*
 * Handles the gender step of a guide: two cards choose male or female, and a next button saves the
 * choice and moves on. initData runs in a fixed order: log the screen, shrink the layout on short
 * screens, set the title, read the starting gender from the arguments, paint the selection and
 * only then attach the listeners. isFemale is the shared state. Card taps change and repaint it,
 * and the next button turns it into code 2 for female or 1 for male.
 */
package app.guide;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.card.MaterialCardView;

import analytics.EventLogger;
import app.workout2.DeviceChecks;
import fat.burnning.plank.fitness.loseweight.R;
import listener.ClickCallback;
import app.promo.PrefsStore;
import workout.WorkoutManager;

public class GenderGuideFragment extends BackButtonFragment {
    private TextView title_tv;
    private MaterialCardView male_card_mcv;
    private MaterialCardView female_card_mcv;
    private ImageView male_select_iv;
    private ImageView female_select_iv;
    private View next;
    private AppCompatTextView content;
    private NestedScrollView gender_ns;
    private ConstraintLayout gender_cs;
    private ConstraintLayout root_cs;
    private boolean isFemale = true;

    /**
     * 是否是女性
     */
    private boolean female = true;

    /**
     * Missing "gender_type" defaults to 2, so the screen starts on female; a value other than 2
     * (not only 1) selects male. Both flags are kept equal so the selection starts from the stored
     * choice.
     */
    private void readGenderArgument() {
        Bundle args = getArguments();
        if (args != null) {
            // 2 表示女性，1 表示男性
            female = args.getInt("gender_type", 2) == 2;
            isFemale = female;
        }
    }

    private void bindClickListeners() {
        // Each card sets its own gender, so tapping the card that is already selected keeps it.
        male_card_mcv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFemale = false;
                updateGenderSelection();
                // Each tap reports the choice to the host at once; nothing is saved until next is
                // pressed.
                reportGenderSelection();
            }
        });

        female_card_mcv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFemale = true;
                updateGenderSelection();
                reportGenderSelection();
            }
        });

        next.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View view) {
                // The event value carries the choice, e.g. "2->F" for female. The same choice is
                // then saved to PrefsStore and WorkoutManager, and goNext(1) is called only when a
                // host callback is set.
                EventLogger.logEvent(GenderGuideFragment.this.getActivity(), "newguide_show", "2->" + (isFemale ? "F" : "M"));

                PrefsStore.setGender(GenderGuideFragment.this.getContext(), isFemale ? 2 : 1);
                WorkoutManager.getInstance().setMale(!isFemale).apply(GenderGuideFragment.this.getActivity());
                if (callback != null) {
                    callback.goNext(1);
                }
            }
        });
    }

    private void reportGenderSelection() {
        if (callback != null) {
            // Sends the gender as text, "2" for female or "1" for male, the same codes used by the
            // gender_type argument and PrefsStore.
            callback.onValueSelected(1, String.valueOf(isFemale ? 2 : 1));
        }
    }



    @Override
    public void initViews() {
        title_tv = findViewInHost(R.id.title);

        male_card_mcv = findViewInHost(R.id.gender_male);
        female_card_mcv = findViewInHost(R.id.gender_female);
        male_select_iv = findViewInHost(R.id.gender_male_select_img);
        female_select_iv = findViewInHost(R.id.gender_female_select_img);
        next = findViewInHost(R.id.next);
        content = findViewInHost(R.id.content);
        gender_ns = findViewInHost(R.id.gender_ns);
        gender_cs = findViewInHost(R.id.gender_cs);
        root_cs = findViewInHost(R.id.root_cs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide_two_layout;
    }



    /**
     * Both branches set all four views, so the result never depends on the previous state.
     */
    private void updateGenderSelection() {
        if (isFemale) {
            male_select_iv.setSelected(false);
            female_select_iv.setSelected(true);
            female_card_mcv.setBackgroundResource(R.drawable.guide_gender_card_bg);
            male_card_mcv.setBackgroundResource(R.drawable.guide_gender_card_bg_un);
        } else {
            male_select_iv.setSelected(true);
            female_select_iv.setSelected(false);
            male_card_mcv.setBackgroundResource(R.drawable.guide_gender_card_bg);
            female_card_mcv.setBackgroundResource(R.drawable.guide_gender_card_bg_un);
        }
    }


    private void applyNextButtonTablet() {
        if (!DeviceChecks.shouldAdjustMargin(getActivity())) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) next.getLayoutParams();
        int width = 0;
        try {
            width = getResources().getDisplayMetrics().widthPixels;
        } catch (Exception ignored) {
        }

        // Width stays 0 only when reading the display metrics threw, and then the margins are left
        // as inflated.
        if (width == 0) {
            return;
        }
        // Each side margin is a fifth of the width plus a fixed dimen: a 1600-pixel-wide screen
        // gives 320 pixels plus guide_next_rl_margin on both sides.
        lp.rightMargin = width / 5 + getResources().getDimensionPixelSize(R.dimen.guide_next_rl_margin);
        lp.leftMargin = lp.rightMargin;

        next.setLayoutParams(lp);
    }

    private void adjustLayoutForScreenHeight() {
        // Any exception, such as having no activity, is swallowed and the inflated layout stays as
        // it is.
        try {
            applyNextButtonTablet();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager()
                    .getDefaultDisplay()
                    .getRealMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;

            // Each factor is a size divided by 1280, so on shorter screens the button, gaps,
            // title, text and card offsets shrink in proportion: at 1280 they would be 16, 110,
            // 50, 40 and 60. A 1184-pixel screen gives margin 14 and margin6 101.
            if (height < 1280) {
                ConstraintSet set = new ConstraintSet();
                set.clone(root_cs);
                int margin = (int) (height * 0.0125f);
                int margin6 = (int) (height * 0.0859375f);
                set.setMargin(next.getId(), ConstraintSet.BOTTOM, margin);
                set.constrainHeight(next.getId(), margin6);
                // The scroll view stops above the button: its bottom margin is the button height
                // plus the gap on each side, 101 + 2 × 14 = 129 in that example.
                set.setMargin(gender_ns.getId(), ConstraintSet.BOTTOM, margin6 + 2 * margin);
                set.applyTo(root_cs);

                set = new ConstraintSet();
                set.clone(gender_cs);
                set.constrainHeight(content.getId(), (int) (height * 0.0390625f));
                set.constrainHeight(title_tv.getId(), (int) (height * 0.03125f));

                set.setMargin(male_card_mcv.getId(), ConstraintSet.TOP, (int) (height * 0.046875f));
                set.setMargin(female_card_mcv.getId(), ConstraintSet.TOP, (int) (height * 0.046875f));
                set.applyTo(gender_cs);
            }
        } catch (Exception ignored) {
        }

    }

    @Override
    public void initData() {
        super.initData();

        EventLogger.logEvent(getActivity(), "newguide_show", "2");

        adjustLayoutForScreenHeight();

        String title = getString(R.string.guide_gender_title) + "😊";
        title_tv.setText(title);

        // Must run before updateGenderSelection so that the first paint shows the passed gender
        // instead of the default female.
        readGenderArgument();

        updateGenderSelection();

        bindClickListeners();
    }
}
