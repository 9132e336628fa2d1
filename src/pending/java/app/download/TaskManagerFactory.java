/*
 * Each call of a on the shared INSTANCE creates a new g_2, with no caching between calls.
 */
package app.download;

import hi.a_2;
import ii.l_2;

import sb.g_2;

final class TaskManagerFactory extends l_2<g_2> implements a_2<g_2> {
    public static final TaskManagerFactory INSTANCE = new TaskManagerFactory();


    @Override
    public final g_2 a() {
        g_2 taskManager = new g_2();
        return taskManager;
    }

    TaskManagerFactory() {
        super(0);
    }
}
