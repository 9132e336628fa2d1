/*
 * Parcelable value object that carries a title, a label, a timestamp, a duration and a start/end
 * index pair between Android components.
 */
package session;

import android.os.Parcel;
import android.os.Parcelable;

public class SessionRecord implements Parcelable {

    public long duration;
    public String title;
    public long timestamp;

    /**
     * Both indices stay at -1 when the no-argument constructor is used.
     */
    public int startIndex = -1;
    public int endIndex = -1;
    public String label;


    public SessionRecord() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later field.
     */
    private SessionRecord(Parcel in) {
        title = in.readString();
        timestamp = in.readLong();
        label = in.readString();
        duration = in.readLong();
        startIndex = in.readInt();
        endIndex = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeLong(timestamp);
        dest.writeString(label);
        dest.writeLong(duration);
        dest.writeInt(startIndex);
        dest.writeInt(endIndex);
    }

    /**
     * Android uses this CREATOR to rebuild single records and arrays from a Parcel.
     */
    public static final Creator<SessionRecord> CREATOR = new Creator<SessionRecord>() {
        @Override
        public SessionRecord createFromParcel(Parcel in) {
            return new SessionRecord(in);
        }

        @Override
        public SessionRecord[] newArray(int size) {
            return new SessionRecord[size];
        }
    };
}
