/*
 * Shows the second step, labelled "2/2": it displays the current configuration locale as a
 * language name and wires Next to ask the host activity to open the TTS settings. Views come from
 * a lazily built id-to-view map that is cleared on teardown. The click and the showing are
 * reported to the TTS manager's listener.
 */
package ui.notfound;

import android.view.View;
import android.widget.TextView;

import com.zj.lib.tts.TtsStrings;
import com.zj.lib.tts.LayoutIds;
import com.zj.lib.tts.TtsManager;
import com.zj.lib.tts.ViewIds;
import com.zj.lib.tts.ui.notts.TTSNotFoundActivity;

import java.util.HashMap;
import java.util.Locale;

public final class Step2Fragment extends StepFragment {
    public static final Companion Companion = new Companion();
    private HashMap viewCache;

    private final void setListeners() {
        ((TextView) findCachedView(ViewIds.btnNext)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                TTSNotFoundActivity activity = Step2Fragment.this.getHostActivity();
                if (activity != null) {
                    activity.openTtsSettings();
                }
                TtsManager.getInstance().notifyListener("TTSNotFoundStep2Fragment", "click next");
            }
        });
    }

    private final void setLanguageText() {
        Locale locale;
        // The isAdded check comes first because getResources needs an attached fragment; with a
        // null locale the label is left unchanged.
        if (isAdded() && (locale = getResources().getConfiguration().locale) != null) {
            // Appends the country in parentheses only when it has a name: a US English locale
            // shows as "English(United States)" and a bare English locale as "English", with both
            // names given in the default display locale.
            String displayLanguage = locale.getDisplayCountry().length() > 0 ? locale.getDisplayLanguage() + "(" + locale.getDisplayCountry() + ")" : locale.getDisplayLanguage();
            TextView textView = (TextView) findCachedView(ViewIds.tvLanguage);
            textView.setText(displayLanguage);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }

    @Override
    public void clearViews() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public int getLayout() {
        return LayoutIds.step2;
    }

    @Override
    public void initViews() {
        TextView textView = (TextView) findCachedView(ViewIds.tvStep);
        textView.setText(getString(TtsStrings.stepFormat, "2/2"));
        setLanguageText();
        setListeners();
        TtsManager.getInstance().notifyListener("TTSNotFoundStep2Fragment", "show");
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Each call returns a new fragment without arguments.
         */
        public final Step2Fragment create() {
            return new Step2Fragment();
        }
    }

    // Returns the view with the given id from the root view, caching each lookup.
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        HashMap hashMap = this.viewCache;
        // A null from the map means either not looked up yet or earlier found absent; both trigger
        // a fresh search.
        Object obj = hashMap.get(Integer.valueOf(i));
        View view = (View) obj;
        if (obj == null) {
            View fragmentView = getView();
            if (fragmentView == null) {
                // No view yet: return null and cache nothing.
                return null;
            }
        View findViewById = fragmentView.findViewById(i);
        hashMap.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }
        return view;
    }
}
