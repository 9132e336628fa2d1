/*
 * A no-argument Kotlin function that creates a new Facebook CallbackManager each time it is
 * invoked. FacebookLogin uses its shared instance as a lazy initializer, so the manager is created
 * only on first use.
 */
package app.login;

import com.facebook.CallbackManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CallbackManagerProvider extends Lambda<CallbackManager> implements Function0<CallbackManager> {
    public static final CallbackManagerProvider INSTANCE = new CallbackManagerProvider();

    CallbackManagerProvider() {
        super(0);
    }

    @Override
    public final CallbackManager invoke() {
        return CallbackManager.Factory.create();
    }
}
