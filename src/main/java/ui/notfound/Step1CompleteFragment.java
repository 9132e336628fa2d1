/*
 * Shows the completed first step of a two-step guide: it labels the step "1/2" and wires a Next
 * button that asks the host activity to move to step two. Views are fetched by id through a
 * per-instance map, so repeated lookups skip the view tree, and the map is emptied when the view
 * is destroyed. Each user action, and the showing itself, is reported to the TTS manager's
 * listener.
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

public final class Step1CompleteFragment extends StepFragment {
    public static final Companion Companion = new Companion();
    /**
     * Maps a boxed view id to its view; created lazily on first lookup and cleared, not discarded,
     * on view teardown.
     */
    private HashMap viewCache;

    private final void setListeners() {
        ((TextView) findCachedView(ViewIds.btnNext)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // The host activity may be absent, in which case the step change is skipped but
                // the click is still reported.
                TTSNotFoundActivity activity = Step1CompleteFragment.this.getHostActivity();
                if (activity != null) {
                    activity.moveToStep2();
                }
                TtsManager.getInstance().notifyListener("TTSNotFoundStep1CompleteFragment", "click btn");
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
        // Null before any lookup has happened, so clearing is guarded.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public int getLayout() {
        return LayoutIds.step1Complete;
    }

    @Override
    public void initViews() {
        TextView textView = (TextView) findCachedView(ViewIds.tvStep);
        textView.setText(getString(TtsStrings.stepFormat, "1/2"));
        setListeners();
        TtsManager.getInstance().notifyListener("TTSNotFoundStep1CompleteFragment", "show");
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns a new fragment on each call; no arguments are set.
         */
        public final Step1CompleteFragment create() {
            return new Step1CompleteFragment();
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
        // A miss, including an id earlier found absent and stored as null, falls through to a
        // fresh lookup.
        if (obj == null) {
            View fragmentView = getView();
            if (fragmentView == null) {
                // Without a created view nothing is cached, so a later call retries.
                return null;
            }
        View findViewById = fragmentView.findViewById(i);
        hashMap.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }
        return view;
    }
}
