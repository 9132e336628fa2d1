/*
 * Shows the finished second step with three actions: Test asks the host activity to show a
 * message, Finish leaves through the host's back handling, and Problem uses the shared problem
 * listener. Views come from a lazily built id-to-view map that is cleared on view teardown. Clicks
 * and the showing are reported to the TTS manager's listener.
 */
package ui.notfound;

import android.view.View;
import android.widget.TextView;

import com.zj.lib.tts.LayoutIds;
import com.zj.lib.tts.TtsManager;
import com.zj.lib.tts.ViewIds;
import com.zj.lib.tts.ui.notts.TTSNotFoundActivity;

import java.util.HashMap;

public final class Step2CompleteFragment extends StepFragment {
    public static final Companion Companion = new Companion();
    private HashMap viewCache;

    private final void setListeners() {
        // The test button is used as a plain View, so no TextView cast is needed.
        findCachedView(ViewIds.btnTest).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                TTSNotFoundActivity activity = Step2CompleteFragment.this.getHostActivity();
                if (activity != null) {
                    activity.showMessage();
                }
                TtsManager.getInstance().notifyListener("TTSNotFoundStep2CompleteFragment", "click test");
            }
        });
        ((TextView) findCachedView(ViewIds.btnFinish)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                TTSNotFoundActivity activity = Step2CompleteFragment.this.getHostActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                TtsManager.getInstance().notifyListener("TTSNotFoundStep2CompleteFragment", "click finish");
            }
        });
        // Only the problem button's lookup is null-checked: if the layout lacks it, no listener is
        // attached and no error is raised.
        View findCachedView = findCachedView(ViewIds.btnProblem);
        if (findCachedView != null) {
            // The shared stateless instance is reused instead of creating a new listener for each
            // fragment.
            findCachedView.setOnClickListener(ProblemClickListener.INSTANCE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }

    @Override
    public void clearViews() {
        // Guarded because the map exists only after the first lookup.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public int getLayout() {
        return LayoutIds.step2Complete;
    }

    @Override
    public void initViews() {
        setListeners();
        TtsManager.getInstance().notifyListener("TTSNotFoundStep2CompleteFragment", "show");
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Each call returns a new fragment without arguments.
         */
        public final Step2CompleteFragment create() {
            return new Step2CompleteFragment();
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
        // Stored nulls are treated as misses and looked up again.
        if (obj == null) {
            View fragmentView = getView();
            if (fragmentView == null) {
                // Returns null, caching nothing, before the view is created.
                return null;
            }
        View findViewById = fragmentView.findViewById(i);
        hashMap.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }
        return view;
    }
}
