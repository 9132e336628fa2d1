/*
 * Parcelable holder for one action in a user training list. The id, name, image, duration and
 * repeat count travel through a Parcel: writeToParcel writes them, and the protected constructor
 * that CREATOR calls reads them back in the same order.
 */
package com.cylalor.thirtydaylib.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.cylalor.workouthelper.vo.ActionFrames;

public class MyTrainingActionVo implements Parcelable {
    public static final Parcelable.Creator<MyTrainingActionVo> CREATOR = new Parcelable.Creator<MyTrainingActionVo>() {
        @Override
        public MyTrainingActionVo createFromParcel(Parcel parcel) {
            return new MyTrainingActionVo(parcel);
        }

        @Override
        public MyTrainingActionVo[] newArray(int i) {
            return new MyTrainingActionVo[i];
        }
    };
    /**
     * This field is not written to the Parcel, so it is null on any copy rebuilt through CREATOR.
     */
    public ActionFrames actionFrames;
    public String actionImage;
    public int actionId;
    public String actionName;
    public int duration;
    public int repeatCount;

    public MyTrainingActionVo() {
        this.actionName = "";
        this.actionImage = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.actionId);
        parcel.writeString(this.actionName);
        parcel.writeString(this.actionImage);
        parcel.writeInt(this.duration);
        parcel.writeInt(this.repeatCount);
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, so reordering either side
     * shifts every later value. The empty-string defaults are replaced by whatever readString
     * returns.
     */
    protected MyTrainingActionVo(Parcel parcel) {
        this.actionName = "";
        this.actionImage = "";
        this.actionId = parcel.readInt();
        this.actionName = parcel.readString();
        this.actionImage = parcel.readString();
        this.duration = parcel.readInt();
        this.repeatCount = parcel.readInt();
    }
}
