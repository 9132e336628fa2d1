package fit.permission;

import android.content.Context;

import l7.c_2;

import x8.l_2;
import x8.o_2;

/**
 * Gets the app set ID from the first client; for some status codes it falls back to the
 * second client, and internal errors and timeouts are reported as failures to retry later.
 */
public final class zzr implements l7.b_2 {
    /**
     * Tried first; b is used only when a fails with one of the listed status codes.
     */
    private final l7.b_2 a;
    private final l7.b_2 b;

    public zzr(Context context) {
        s7.f_2 availability = s7.f_2.f();
        this.a = new h(context, availability);
        this.b = f_2.d(context);
    }

    @Override
    public final l_2<c_2> a() {
        return this.a.a().m(task -> {
            if (task.s()) {
                return task;
            }
            if (task.q()) {
                return task;
            }
            Exception exception = task.n();
            // Exceptions of any other type pass through unchanged.
            if (!(exception instanceof t7.a_2)) {
                return task;
            }
            int statusCode = ((t7.a_2) exception).b();
            switch (statusCode) {
                // 17 is also what h.a returns when the availability check fails, so that case
                // reaches the second client.
                case 17:
                case 43001:
                case 43002:
                case 43003:
                    return this.b.a();
                case 43000:
                    return o_2.d(new Exception("Failed to get app set ID due to an internal error. Please try again later."));
                case 15:
                    return o_2.d(new Exception("The operation to get app set ID timed out. Please try again later."));
            }
            // Unlisted codes keep the original failure.
            return task;
        });
    }
}
