package fit.permission;

import android.content.Context;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.c_2;

import x8.l_2;
import x8.o_2;

/**
 * AppSet ID client implementation that retrieves the app set ID
 * from the AppSetService
 */
public final class h
        extends c_2<com.google.android.gms.common.api.a_2.d_2.c_2>
        implements l7.b_2 {
    /**
     * Static fields initialize in text order; m and n must stay above o, or o gets null.
     */
    private static final com.google.android.gms.common.api.a_2.g_2<com.google.android.gms.internal.appset.a_2> m = new com.google.android.gms.common.api.a_2.g_2<>();
    private static final com.google.android.gms.common.api.a_2.a_3<com.google.android.gms.internal.appset.a_2, com.google.android.gms.common.api.a_2.d_2.c_2> n = new g_2();
    private static final com.google.android.gms.common.api.a_2<com.google.android.gms.common.api.a_2.d_2.c_2> o = new com.google.android.gms.common.api.a_2<>("AppSet.API", h.n, h.m);
    /**
     * Application context for availability checks
     */
    private final Context k;
    /**
     * Google API availability checker
     */
    private final s7.f_2 l;

    /**
     * Create a new AppSet client with the given context and availability checker
     */
    h(Context context, s7.f_2 availability) {
        super(context, o, com.google.android.gms.common.api.a_2.d_2.b, com.google.android.gms.common.api.c_2.a_2.c);
        this.k = context;
        this.l = availability;
    }

    @Override
    public final l_2<l7.c_2> a() {
        // Same value as a_2.j; any nonzero result means the service cannot be used.
        int availabilityResult = this.l.h(this.k, 212800000);
        if (availabilityResult != 0) {
            // Fails without calling the service; zzr treats status 17 as a reason to use its
            // second client.
            return o_2.d(new t7.a_2(new Status(17)));
        }
        // The false flag and the number 27601 are passed as they stand; change them only together
        // with the service side.
        return this.g(com.google.android.gms.common.api.internal.d_2.a().d(l7.h.a).b(new j8.g_2(this)).c(false).e(27601).a());
    }
}
