/*
 * Turns the name typed into the copy dialog into a new custom plan. The entry is created in
 * TrainingPlanStore, the source day's actions are saved under the new name, and the plan is set as
 * the recent workout and downloaded. A DayVo for it is then put first in the fragment's plan list.
 * The fragment and the source day come from the DayMenuCallback that opened the dialog.
 */
package app.guide;

import android.text.TextUtils;

import com.cylalor.workouthelper.vo.DayVo;

import analytics.EventLogger;

import app.audio.TtsSpeaker;
import app.promo.TrainingPlanStore;
import app.promo.ViewUtils;
import app.promo.WorkoutDownloader;
import app.training.dialog.RenamePlanDialog;

class CopyCallback implements RenamePlanDialog.RenameResultListener {

    private final DayMenuCallback menu;

    CopyCallback(DayMenuCallback menu) {
        this.menu = menu;
    }

    @Override
    public void onRenamed(String text) {
        if (!TextUtils.isEmpty(text) && menu.fragment.getContext() != null) {
            // An empty content string means no entry was made, so none of the later steps run.
            String content = TrainingPlanStore.addPlanEntry(menu.fragment.getContext(), text);
            if (TextUtils.isEmpty(content)) {
                return;
            }
            try {
                EventLogger.logEvent(menu.fragment.getContext(), "mytraining_copy", menu.day.dayList + "");
                TrainingPlanStore.saveActionVoResults(menu.fragment.getContext(), text, menu.day.dayList);

                // A negative id skips the recent-workout and download steps, but the list still
                // gets the copy.
                int index = TrainingPlanStore.parseTrailingId(content);
                if (index >= 0) {
                    ViewUtils.saveRecentWorkout(menu.fragment.getContext(), 6, index, 0);
                    WorkoutDownloader.downloadCurrentDay(menu.fragment.getContext(), 6, index, TtsSpeaker.INSTANCE.getCacheEnabled());
                }

                // The copy takes its name and content from the new entry, and its actions, count
                // and time from the source day.
                DayVo dayVo = new DayVo();
                dayVo.name = text;
                dayVo.dayList = menu.day.dayList;
                dayVo.content = content;
                dayVo.exerciseNum = menu.day.exerciseNum;
                dayVo.exerciseTime = menu.day.exerciseTime;
                // Index 0 puts the copy at the top; setDays then redraws the list.
                menu.fragment.myPlans.add(0, dayVo);
                menu.fragment.myPlanAdapter.setDays(menu.fragment.myPlans);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
