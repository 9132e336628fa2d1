/*
 * Shows the second step while language data is still needed: it labels the step "2/2", builds a
 * subtitle naming the current locale, and makes both the subtitle and the download button open the
 * TTS settings through the host activity. Views come from a lazily built id-to-view map that is
 * cleared on teardown. Clicks and the showing are reported to the TTS manager's listener under
 * distinct action names.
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
import java.util.Locale;

public final class Step2WaitingFragment extends StepFragment {
    public static final Companion Companion = new Companion();
    private HashMap viewCache;

    private final void setListeners() {
        ((TextView) findCachedView(ViewIds.tvSubTitle)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                TTSNotFoundActivity activity = Step2WaitingFragment.this.getHostActivity();
                if (activity != null) {
                    activity.openTtsSettings();
                }
                // Clicking the subtitle does the same as the button; only the reported action name
                // differs.
                TtsManager.getInstance().notifyListener("TTSNotFoundStep2WaitingFragment", "click down tip");
            }
        });
        ((TextView) findCachedView(ViewIds.btnDownload)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                TTSNotFoundActivity activity = Step2WaitingFragment.this.getHostActivity();
                if (activity != null) {
                    activity.openTtsSettings();
                }
                TtsManager.getInstance().notifyListener("TTSNotFoundStep2WaitingFragment", "click down");
            }
        });
    }

    private final void setSubtitleText() {
        Locale locale;
        // Guarded by isAdded because getResources needs an attached fragment; a null locale leaves
        // the subtitle untouched.
        if (isAdded() && (locale = getResources().getConfiguration().locale) != null) {
            // The country is added in parentheses only when it has a name, e.g. "English(United
            // States)" versus "English".
            String displayLanguage = locale.getDisplayCountry().length() > 0 ? locale.getDisplayLanguage() + "(" + locale.getDisplayCountry() + ")" : locale.getDisplayLanguage();
            // The name is wrapped in blue underlined markup before insertion, so only the language
            // part is styled once Html.fromHtml parses the whole string.
            String subtitle = getString(TtsStrings.downloadDataFormat, "<font color='#004AFF'><u>" + displayLanguage + "</u></font>");
            TextView textView = (TextView) findCachedView(ViewIds.tvSubTitle);
            textView.setText(Html.fromHtml(subtitle));
        }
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
        return LayoutIds.step2Waiting;
    }

    @Override
    public void initViews() {
        TextView textView = (TextView) findCachedView(ViewIds.tvStep);
        textView.setText(getString(TtsStrings.stepFormat, "2/2"));
        setSubtitleText();
        setListeners();
        TtsManager.getInstance().notifyListener("TTSNotFoundStep2WaitingFragment", "show");
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Builds a new fragment with no arguments each time.
         */
        public final Step2WaitingFragment create() {
            return new Step2WaitingFragment();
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
        // Stored nulls count as misses and trigger another search.
        if (obj == null) {
            View fragmentView = getView();
            if (fragmentView == null) {
                // Returns null with nothing cached when the view has not been created yet.
                return null;
            }
        View findViewById = fragmentView.findViewById(i);
        hashMap.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }
        return view;
    }
}
