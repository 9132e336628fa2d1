/*
 * Shows the first step of the guide with two actions: Download asks the host activity to open the
 * Play Store, and Skip records that the no-TTS guide should be ignored and then leaves through the
 * host's back handling. Views are looked up by id through a lazily built map that is cleared when
 * the view is destroyed. Each click, and the showing, is reported to the TTS manager's listener.
 */
package ui.notfound;

import android.view.View;
import android.widget.TextView;

import com.zj.lib.tts.LayoutIds;
import com.zj.lib.tts.TtsManager;
import com.zj.lib.tts.TtsSettings;
import com.zj.lib.tts.ViewIds;
import com.zj.lib.tts.ui.notts.TTSNotFoundActivity;

import java.util.HashMap;

public final class Step1Fragment extends StepFragment {
    public static final Companion Companion = new Companion();
    /**
     * Per-instance id-to-view cache; empty again after each view teardown.
     */
    private HashMap viewCache;

    private final void setListeners() {
        ((TextView) findCachedView(ViewIds.btnDownload)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                TTSNotFoundActivity activity = Step1Fragment.this.getHostActivity();
                if (activity != null) {
                    activity.openPlayStore();
                }
                TtsManager.getInstance().notifyListener("TTSNotFoundStep1Fragment", "click download");
            }
        });
        findCachedView(ViewIds.btnSkip).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // The ignore flag is saved before leaving, so it is set even when no host activity
                // is attached.
                TtsSettings.INSTANCE.setIgnoreNoTtsGuide(true);
                TTSNotFoundActivity activity = Step1Fragment.this.getHostActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                TtsManager.getInstance().notifyListener("TTSNotFoundStep1Fragment", "click no matter");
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
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public int getLayout() {
        return LayoutIds.step1;
    }

    @Override
    public void initViews() {
        // Listener setup relies on the view existing: before that, lookups return null.
        setListeners();
        TtsManager.getInstance().notifyListener("TTSNotFoundStep1Fragment", "show");
    }

    public static final class Companion {
        private Companion() {
        }

        public final Step1Fragment create() {
            return new Step1Fragment();
        }
    }

    // Returns the view with the given id from the root view, caching each lookup.
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        HashMap hashMap = this.viewCache;
        // Keys are boxed ids, so the same id always maps to the same entry.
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
