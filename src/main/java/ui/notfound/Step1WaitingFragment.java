/*
 * Shows the first step while the engine install is pending: it labels the step "1/2", renders a
 * tip string as HTML, and makes both the download button and the tip open the Play Store through
 * the host activity. Views are looked up by id through a lazily built map that is cleared on view
 * teardown. Clicks and the showing are reported to the TTS manager's listener under distinct
 * action names.
 */
package ui.notfound;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zj.lib.tts.TtsStrings;
import com.zj.lib.tts.LayoutIds;
import com.zj.lib.tts.TtsManager;
import com.zj.lib.tts.ViewIds;
import com.zj.lib.tts.ui.notts.TTSNotFoundActivity;

import java.util.HashMap;

public final class Step1WaitingFragment extends StepFragment {
    public static final Companion Companion = new Companion();
    private HashMap viewCache;

    private final void setListeners() {
        ((TextView) findCachedView(ViewIds.btnDownload)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                TTSNotFoundActivity activity = Step1WaitingFragment.this.getHostActivity();
                if (activity != null) {
                    activity.openPlayStore();
                }
                TtsManager.getInstance().notifyListener("TTSNotFoundStep1WaitingFragment", "click down");
            }
        });
        ((TextView) findCachedView(ViewIds.tvEngineNotFoundTip)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                TTSNotFoundActivity activity = Step1WaitingFragment.this.getHostActivity();
                if (activity != null) {
                    activity.openPlayStore();
                }
                // Same action as the button, told apart only by the reported action name.
                TtsManager.getInstance().notifyListener("TTSNotFoundStep1WaitingFragment", "click down tip");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }

    @Override
    public void clearViews() {
        // Null until the first lookup.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public int getLayout() {
        return LayoutIds.step1Waiting;
    }

    @Override
    public void initViews() {
        TextView textView = (TextView) findCachedView(ViewIds.tvStep);
        textView.setText(getString(TtsStrings.stepFormat, "1/2"));
        String tip = getString(TtsStrings.continueInstallationManually);
        // Turns bold tags into blue underlined text, so "Tap <b>here</b>" becomes "Tap <font
        // color='#004AFF'><u>here</u></font>"; the false flag makes matching case-sensitive, so
        // "<B>" is left as is.
        String html = kotlin.text.StringsKt.replace(kotlin.text.StringsKt.replace(tip, "<b>", "<font color='#004AFF'><u>", false), "</b>", "</u></font>", false);
        TextView textView2 = (TextView) findCachedView(ViewIds.tvEngineNotFoundTip);
        // Html.fromHtml parses the tags into styled spans rather than showing them as literal
        // text.
        textView2.setText(Html.fromHtml(html));
        setListeners();
        TtsManager.getInstance().notifyListener("TTSNotFoundStep1WaitingFragment", "show");
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Each call builds a fresh fragment with no arguments.
         */
        public final Step1WaitingFragment create() {
            return new Step1WaitingFragment();
        }
    }

    // Returns the view with the given id from the root view, caching each lookup.
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        HashMap hashMap = this.viewCache;
        Object obj = hashMap.get(Integer.valueOf(i));
        View view = (View) obj;
        // Cached nulls count as misses and are looked up again.
        if (obj == null) {
            View fragmentView = getView();
            if (fragmentView == null) {
                // Returns null without caching when no view has been created.
                return null;
            }
        View findViewById = fragmentView.findViewById(i);
        hashMap.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }
        return view;
    }
}
