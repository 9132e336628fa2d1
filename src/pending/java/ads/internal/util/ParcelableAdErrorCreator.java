/*
 * Rebuilds a ParcelableAdError from a Parcel written by its writeToParcel, reading tagged fields
 * until the recorded end position.
 */
package ads.internal.util;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class ParcelableAdErrorCreator implements Parcelable.Creator<ParcelableAdError> {
    public ParcelableAdError[] newArray(int size) {
        return new ParcelableAdError[size];
    }
    
    public ParcelableAdError createFromParcel(Parcel parcel) {
        int end = ParcelReader.readEndPosition(parcel);
        String str = null;
        int errorCode = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            // Field 1 is the message and field 2 the code, and any other id is skipped. A missing
            // field leaves null, which the constructor turns into an empty string, or 0.
            if (fieldId != 1) {
                if (fieldId != 2) {
                    ParcelReader.skipField(parcel, header);
                } else {
                    errorCode = ParcelReader.readInt(parcel, header);
                }
            } else {
                str = ParcelReader.readString(parcel, header);
            }
        }
        ParcelReader.checkEnd(parcel, end);
        return new ParcelableAdError(str, errorCode);
    }
}
