/*
 * Builds the list of voice items to speak from the workout guide tips, and also hands the tip map
 * to TrainingManager. Days are sorted ascending, so keys 3 and 1 produce day 1's tips first. Each
 * tip keeps its list order and is wrapped with a second argument of 1.
 */
package app.promo;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.ids.TrainingManager;

import workout.WorkoutManager;

import com.zj.lib.tts.VoiceItem;

import com.zj.lib.guidetips.GuideTips;

public class TtsUtils {
    public static ArrayList<VoiceItem> buildTtsItems(Context context) {
        ArrayList<Integer> dayList = new ArrayList<>();
        ArrayList<VoiceItem> items = new ArrayList<>();
        try {
            Map<Integer, List<GuideTips>> exerciseMap = WorkoutManager.getInstance().getGuideTipMap(context);
            TrainingManager.getInstance(context).setExerciseMap(exerciseMap);
            for (int key : exerciseMap.keySet()) {
                dayList.add(key);
            }

            Collections.sort(dayList);
            for (int key : dayList) {
                List<GuideTips> guideTipEntries = exerciseMap.get(key);
                if (guideTipEntries != null) {
                    for (GuideTips guideTipEntry : guideTipEntries) {
                        items.add(new VoiceItem(guideTipEntry.getTips(), 1));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }
}
