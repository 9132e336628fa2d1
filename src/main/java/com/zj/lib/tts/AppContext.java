/*
 * Keeps one process-wide Context in a static field for the TTS code. init stores the application
 * context, and getContext fails if nothing has been stored yet.
 */
package com.zj.lib.tts;

import android.annotation.SuppressLint;
import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class AppContext {
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    public static final Context getContext() {
        Context context = AppContext.context;
        if (context == null) {
         // Reading before init or setContext throws Kotlin's uninitialized-property exception,
         // which names ttsContext.
         Intrinsics.throwUninitializedPropertyAccessException("ttsContext");
        }
        return context;
    }

    public static final void setContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "<set-?>");
        AppContext.context = context;
    }

    /**
     * Called once from the Application; keeps the application context of the given context.
     */
    public static final void init(Context context) {
        setContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
