package l3;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.ArrayList;

import app.feedback2.FeedbackHelper2;
import fat.burnning.plank.fitness.loseweight.R;
import k3.ThemeIds;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import n3.ViewState;
import p3.FeedbackCallback;

/**
 * How the feedback screen looks and sends. The opener may pass a subclass (with a no-arg
 * constructor) as the "adapter" extra. Sending goes through FeedbackHelper2: an e-mail with the
 * text, the ticked reasons, the pictures and the zipped logs attached.
 */
public class FeedbackPresenter {

    /**
     * At most three pictures by default; ImageAdapter drops its add cell once this many are
     * attached.
     */
    public int imageLimit(Context context) {
        return 3;
    }

    public int themeIdFor(Context context, boolean dark) {
        return dark ? ThemeIds.darkTheme : ThemeIds.defaultTheme;
    }

    /**
     * Same as themeIdFor unless a subclass overrides it.
     */
    public int startupThemeFor(Context context, boolean dark) {
        return themeIdFor(context, dark);
    }

    public String hint(Context context) {
        return context.getString(R.string.feedback_hint);
    }

    public String title(Context context) {
        return context.getString(R.string.feedback);
    }

    public boolean useFlexbox(Context context) {
        return true;
    }

    /**
     * Usable once there is text or a ticked reason; pictures alone are not enough.
     */
    public ViewState stateFor(Context context, ArrayList<ReasonType> reasons, ArrayList<Uri> uris, EditText editText) {
        // Whitespace-only text counts as empty. Attached pictures do not enable sending.
        if (editText.getText().toString().trim().length() > 0 || !reasons.isEmpty()) {
            return ViewState.VISIBLE;
        }
        return ViewState.VISIBLE_NOCLICK;
    }

    public void submitFeedback(Activity activity, ArrayList<ReasonType> reasons, ArrayList<Uri> uris, EditText editText,
                               FeedbackCallback callback, Function0<Unit> onSent) {
        ArrayList<String> texts = new ArrayList<>();
        // The reasons' texts are sent, not their ids.
        for (ReasonType reason : reasons) {
            texts.add(reason.getText());
        }
        // Reasons are joined by commas: "Crash" and "Ads" give "Crash,Ads", and no reasons give an
        // empty string. The typed text is sent untrimmed.
        FeedbackHelper2.Companion.submitFeedback(activity, editText.getText().toString(), TextUtils.join(",", texts),
                callback, uris, onSent);
    }

    /**
     * Called when the screen closes; the default presenter holds nothing to free.
     */
    public void release(Context context) {
    }
}
