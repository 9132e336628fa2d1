/*
 * Carries an error message and code across a Parcel, writing them as fields 1 and 2 between
 * ParcelWriter.begin and end. ParcelableAdErrorCreator reads the same ids back.
 */
package ads.internal.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.av;
import com.google.android.gms.internal.ads.r43;
import com.google.android.gms.internal.ads.ts2;

import parcel.ParcelWriter;
import parcel.ParcelableBase;

public final class ParcelableAdError extends ParcelableBase {
	
    public static final Parcelable.Creator<ParcelableAdError> CREATOR = new ParcelableAdErrorCreator();
    
    public final String message;
    public final int errorCode;

    ParcelableAdError(String message, int i) {
        // A null message becomes an empty string, so message is never null.
        this.message = message == null ? "" : message;
        this.errorCode = i;
    }

    public static ParcelableAdError fromThrowable(Throwable th) {
		av error = ts2.a(th);
        // The av from ts2.a supplies the code. When r43.d returns true for the throwable's
        // message, the text from error.r is used in its place.
        String str = r43.d(th.getMessage()) ? error.r : th.getMessage();
        return new ParcelableAdError(str, error.q);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int start = ParcelWriter.begin(parcel);
        ParcelWriter.writeString(parcel, 1, this.message, false);
        ParcelWriter.writeInt(parcel, 2, this.errorCode);
        ParcelWriter.end(parcel, start);
    }
}
