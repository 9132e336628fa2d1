/*
 * Passes each error it receives to the wrapped listener's f method. HttpGetRequest uses it for the
 * error path, while successes go to e.
 */
package ads.internal.util;

import com.google.android.gms.internal.ads.e6_2;
import com.google.android.gms.internal.ads.ep0;
import com.google.android.gms.internal.ads.k6_2;

final class ResponseListenerAdapter implements e6_2 {
    final ep0 listener;

    ResponseListenerAdapter(ep0 listener) {
        this.listener = listener;
    }

    public final void a(k6_2 error) {
        this.listener.f(error);
    }
}
