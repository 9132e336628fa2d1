/*
 * Supplies executors through the shared INSTANCE. Each invoke call creates a separate fixed pool
 * of five threads rather than reusing an earlier one.
 */
package app.download;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class ExecutorFactory extends Lambda<ExecutorService> implements Function0<ExecutorService> {
    public static final ExecutorFactory INSTANCE = new ExecutorFactory();


    @Override
    public final ExecutorService invoke() {
        return Executors.newFixedThreadPool(5);
    }

    ExecutorFactory() {
        super(0);
    }
}
