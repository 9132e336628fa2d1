package com.google.android.gms.internal.ads;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Listener that forwards events to its owner only while the owner is still reachable
 */
final class ll1
        implements p70<Object> {
    /**
     * Weak reference to the owner
     */
    private final WeakReference<ml1> a;

    /**
     * Create weak listener for an owner
     *
     * @param owner owner that receives the events
     * @param binding not used
     */
    ll1(ml1 owner, kl1 binding) {
        // Weak so this listener never keeps the owner alive; the owner can be collected while
        // registered.
        this.a = new WeakReference<ml1>(owner);
    }

    /**
     * Forward callback to the owner if it is still reachable
     *
     * @param object callback event object
     * @param params event parameter map
     */
    @Override
    public final void a(Object object, Map<String, String> params) {
        // Events after the owner is collected are dropped; the object and params are never
        // forwarded.
        ml1 owner = this.a.get();
        if (owner == null) {
            return;
        }
        ml1.A(owner).zza();
    }
}
