/*
 * createThread builds a Thread that runs a Kotlin block and applies the optional settings: daemon
 * flag, priority, name and context class loader. It starts the thread if asked to.
 * createThread$default fills any omitted arguments from a bit mask before delegating.
 */
package app.thread;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ThreadUtils {

    public static final Thread createThread(final boolean start, final boolean daemon, final ClassLoader contextClassLoader,
                                            final String name, final int priority, final Function0<Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        Thread thread = new Thread() {
            @Override
            public void run() {
                block.invoke();
            }
        };
        if (daemon) {
            thread.setDaemon(true);
        }
        // A priority of 0 or less keeps the inherited priority. Values outside Thread's allowed
        // range make setPriority throw IllegalArgumentException.
        if (priority > 0) {
            thread.setPriority(priority);
        }
        if (name != null) {
            thread.setName(name);
        }
        if (contextClassLoader != null) {
            thread.setContextClassLoader(contextClassLoader);
        }
        // With start false, the thread is returned unstarted and the caller must start it.
        if (start) {
            thread.start();
        }
        return thread;
    }

    /**
     * Mask bits 1, 2, 4, 8 and 16 default to start true, not a daemon, no class loader, no name
     * and priority -1. Mask 30, for example, keeps only the given start flag.
     */
    public static Thread createThread$default(boolean start, boolean daemon, ClassLoader contextClassLoader, String name, int priority, Function0 block, int mask, Object marker) {
        if ((mask & 1) != 0) {
            start = true;
        }
        if ((mask & 2) != 0) {
            daemon = false;
        }
        if ((mask & 4) != 0) {
            contextClassLoader = null;
        }
        if ((mask & 8) != 0) {
            name = null;
        }
        if ((mask & 16) != 0) {
            priority = -1;
        }
        return createThread(start, daemon, contextClassLoader, name, priority, block);
    }

}
