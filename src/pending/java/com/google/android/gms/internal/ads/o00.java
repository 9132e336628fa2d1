/*
 * Adapts an fz subclass onto a wrapped s6.v_2.a_2 object: each override forwards to one method of
 * q with no other logic, and p5 passes its boolean through unchanged.
 */
package com.google.android.gms.internal.ads;

public final class o00
        extends fz {
    private final s6.v_2.a_2 q;

    /**
     * Create delegate wrapper for the given callbacks
     *
     * @param callbacks wrapped callbacks implementation
     */
    public o00(s6.v_2.a_2 callbacks) {
        // Stored without a null check, so a null argument fails only when a method is first
        // called.
        this.q = callbacks;
    }

    @Override
    public final void c() {
        this.q.a();
    }

    @Override
    public final void f() {
        this.q.d();
    }

    @Override
    public final void g() {
        this.q.c();
    }

    @Override
    public final void h() {
        this.q.e();
    }

    @Override
    public final void p5(boolean state) {
        this.q.b(state);
    }
}
