/*
 * Holds per-category lists of day plans that Gson fills from a JSON object whose "levelData" field
 * maps integer keys to arrays of days. Equality, hash code and text form all come from that one
 * map, so two instances are equal exactly when their maps are equal.
 */
package app.workout3;

import com.cylalor.workouthelper.vo.DayVo;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

public final class AllLevelDataPreview {
    @SerializedName("levelData")
    private HashMap<Integer, ArrayList<DayVo>> levelData;

    public AllLevelDataPreview() {
        this(null, 1, null);
    }

    public AllLevelDataPreview(HashMap<Integer, ArrayList<DayVo>> levelData) {
        Intrinsics.checkNotNullParameter(levelData, "levelData");
        this.levelData = levelData;
    }

    /**
     * Bit 1 of the mask picks the default. When it is set, the passed map is ignored and a new
     * empty map is used, which is how the no-argument constructor ends up with an empty map
     * instead of null.
     */
    public AllLevelDataPreview(HashMap hashMap, int i10, DefaultConstructorMarker defaultMarker) {
        this((i10 & 1) != 0 ? new HashMap() : hashMap);
    }

    public final HashMap<Integer, ArrayList<DayVo>> getLevelData() {
        return this.levelData;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AllLevelDataPreview)) {
            return false;
        }
        AllLevelDataPreview other = (AllLevelDataPreview)obj;
        if (!Intrinsics.areEqual(this.levelData, other.levelData)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return this.levelData.hashCode();
    }

    public String toString() {
        return "AllLevelDataPreview(levelData=" + this.levelData + ")";
    }
}
