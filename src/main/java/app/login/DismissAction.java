/*
 * A no-argument Kotlin function object whose invoke shows the login progress dialog through
 * LoginManager2.showProgress and returns Unit; LoginManager2 hands its shared INSTANCE to a
 * non-Google provider as the completion block.
 */
package app.login;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Shows the login progress dialog when invoked.
 */
final class DismissAction extends Lambda implements Function0 {
    public static final DismissAction INSTANCE;

    @Override
    public Object invoke() {
        this.runAction();
        return Unit.INSTANCE;
    }

    public final void runAction() {
        LoginManager2.showProgress(LoginManager2.INSTANCE);
    }

    DismissAction() {
        super(0);
    }

    static {
        DismissAction action = new DismissAction();
        INSTANCE = action;
    }
}
