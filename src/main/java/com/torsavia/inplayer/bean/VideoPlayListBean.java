/*
 * Carries one playlist video entry (name, path, duration, size, list position and playback state)
 * between Android components through a Parcel. Parcel values are positional, so writeToParcel and
 * the private Parcel constructor must handle the fields in exactly the same order.
 */
package com.torsavia.inplayer.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoPlayListBean implements Parcelable {

    public String displayName;

    /**
     * Both position and playbackState stay -1 until assigned, including on beans made with the
     * no-arg constructor.
     */
    public int position = -1;

    public int playbackState = -1;

    public long duration;

    public String path;

    public long size;

    public VideoPlayListBean() {
    }

    private VideoPlayListBean(Parcel in) {
       displayName = in.readString();
       duration = in.readLong();
       path = in.readString();
       size = in.readLong();
       position = in.readInt();
       playbackState = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayName);
        dest.writeLong(duration);
        dest.writeString(path);
        dest.writeLong(size);

        dest.writeInt(position);
        dest.writeInt(playbackState);
    }

    /**
     * Parcelable requires this so Android can rebuild single instances and arrays when
     * unparcelling.
     */
    public static final Creator<VideoPlayListBean> CREATOR =
            new Creator<VideoPlayListBean>() {
                @Override
                public VideoPlayListBean createFromParcel(Parcel source) {
                    return new VideoPlayListBean(source);
                }

                @Override
                public VideoPlayListBean[] newArray(int size) {
                    return new VideoPlayListBean[size];
                }
            };
}
