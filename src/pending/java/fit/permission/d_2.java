package fit.permission;

import a8.i_2;

/**
 * Runnable that compares the owner's stored time with the current time
 * (-1 means no time is stored) and, once it has passed, hands the owner's value to f_2.f
 */
final class d_2 implements Runnable {
    final f_2 q;

    d_2(f_2 owner, j8.f_2 callback) {
        this.q = owner;
    }

    @Override
    public final void run() {
        long expiryTime = this.q.b();
        // The check is strictly later: at exactly the stored time nothing happens.
        if (expiryTime != -1L && i_2.d().a() > expiryTime) {
            f_2.f(f_2.c(this.q));
        }
    }
}
