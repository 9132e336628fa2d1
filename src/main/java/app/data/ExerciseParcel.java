/*
 * Parcelable carrier for one exercise's id, name, description, duration and rest seconds. CREATOR
 * rebuilds it through the protected Parcel constructor.
 */
package app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.cylalor.workouthelper.vo.ActionFrames;

public class ExerciseParcel implements Parcelable {

    public int id;// 锻炼动作的id
    public String name = "";//锻炼的名称
    public String description = "";

    public int durationSeconds;//时长
    public int restSeconds;//休息时间
    public ActionFrames frames;//动作图

    public ExerciseParcel() {
    }

    @Override
    public int describeContents() {
        // None of the written fields are file descriptors, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeInt(this.durationSeconds);
        dest.writeInt(this.restSeconds);
    }

    protected ExerciseParcel(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.durationSeconds = in.readInt();
        this.restSeconds = in.readInt();
    }

    public static final Parcelable.Creator<ExerciseParcel> CREATOR = new Parcelable.Creator<ExerciseParcel>() {
        @Override
        public ExerciseParcel createFromParcel(Parcel source) {
            return new ExerciseParcel(source);
        }

        @Override
        public ExerciseParcel[] newArray(int size) {
            return new ExerciseParcel[size];
        }
    };
}
