/*
 * Sends a request through a6_2 and logs the URL and "GET" with a ko0 at construction. p logs the
 * response, then hands it to the caller's ep0 through e. Errors reach the same ep0 through a
 * ResponseListenerAdapter, which calls f.
 */
package ads.internal.util;

import com.google.android.gms.internal.ads.a6_2;
import com.google.android.gms.internal.ads.ep0;
import com.google.android.gms.internal.ads.g6_2;
import com.google.android.gms.internal.ads.ko0;
import com.google.android.gms.internal.ads.w5_2;
import com.google.android.gms.internal.ads.y6_2;

import java.util.Map;

public final class HttpGetRequest extends a6_2 {
	private final ep0<w5_2> listener;
	private final ko0 requestLogger;

	public HttpGetRequest(String url, Map<String, String> headers, ep0<w5_2> listener) {
		super(0, url, new ResponseListenerAdapter(listener));
		this.listener = listener;
		this.requestLogger = new ko0(null);
		this.requestLogger.d(url, "GET", null, null);
	}

	protected final g6_2<w5_2> i(w5_2 response) {
		return g6_2.b(response, y6_2.b(response));
	}

	protected final void p(Object obj) {
		w5_2 response = (w5_2) obj;
		this.requestLogger.f(response.c, response.a);
		ko0 logger = this.requestLogger;
		byte[] bArr = response.b;
		// Body bytes are logged only when ko0.l() is true and the body is non-null.
		if (ko0.l() && bArr != null) {
			logger.h(bArr);
		}
		this.listener.e(response);
	}
}
