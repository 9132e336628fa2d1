package com.google.android.gms.internal.ads;

/**
 * Interface for applying transformation from input to output type
 */
public interface oo0<D, R> {
    /**
     * Single abstract method, so implementations can be lambdas.
     */
    R b(D input);
}
