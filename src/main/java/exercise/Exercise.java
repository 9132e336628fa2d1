package exercise;

import android.text.TextUtils;

import com.zj.lib.guidetips.GuideTips;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Data of one exercise (name, description, unit, calories factor, coach tips and frames).
 */
public class Exercise implements Serializable {
    public int id;
    public String name;
    public String introduce;
    public String unit;
    public String imagePath;
    public String videoUrl;
    public boolean alternation;
    /**
     * Gson uses the default constructor, so JSON without speed keeps 1000, while wmSpeed stays 0.
     */
    public int speed = 1000;
    public int wmSpeed;
    public int classId;
    public double kaluli;
    public List<GuideTips> tips;
    public List<Integer> groupActions;
    public List<String> qicaiList;
    public List<PlaySpeed> manPlaySpeeds;
    public List<PlaySpeed> womanPlaySpeeds;

    /**
     * The copy gets its own lists, so a unit or tip change on it leaves this one as it is.
     */
    public Exercise copy() {
        Exercise exercise = new Exercise();
        exercise.id = id;
        exercise.name = name;
        exercise.introduce = introduce;
        exercise.unit = unit;
        exercise.imagePath = imagePath;
        exercise.videoUrl = videoUrl;
        exercise.alternation = alternation;
        exercise.speed = speed;
        exercise.wmSpeed = wmSpeed;
        exercise.classId = classId;
        exercise.kaluli = kaluli;
        // A null tip list stays null in the copy rather than becoming empty.
        if (tips != null) {
            exercise.tips = new ArrayList<>();
            for (GuideTips tip : tips) {
                // Each tip is rebuilt from its type and text, so the copy shares no tip objects.
                exercise.tips.add(new GuideTips(tip.getType(), tip.getTips()));
            }
        }
        // Null lists stay null and are not replaced by empty ones.
        exercise.groupActions = groupActions != null ? new ArrayList<>(groupActions) : null;
        exercise.qicaiList = qicaiList != null ? new ArrayList<>(qicaiList) : null;
        exercise.manPlaySpeeds = copySpeeds(manPlaySpeeds);
        exercise.womanPlaySpeeds = copySpeeds(womanPlaySpeeds);
        return exercise;
    }

    private static List<PlaySpeed> copySpeeds(List<PlaySpeed> speeds) {
        if (speeds == null) {
            return null;
        }
        List<PlaySpeed> list = new ArrayList<>();
        for (PlaySpeed ps : speeds) {
            // Null entries are kept in place as null.
            list.add(ps == null ? null : new PlaySpeed(ps.name, ps.speed));
        }
        return list;
    }

    /**
     * True when the exercise uses weighted equipment (equipment ids 13 and 17), whose calories
     * depend on the weight used.
     */
    public boolean isSpecialQicai() {
        // Ids are matched as strings, so only the exact text "13" or "17" counts.
        return qicaiList != null && (qicaiList.contains("13") || qicaiList.contains("17"));
    }

    /**
     * Stretching exercises (class 8) get a short fixed rest before and after them.
     */
    public boolean isSpecialClass() {
        return classId == 8;
    }

    public boolean isSecondsUnit() {
        // Exact, case-sensitive match on "s". A null unit gives false.
        return TextUtils.equals("s", unit);
    }
}
