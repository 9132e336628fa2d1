package ui.notfound;

import androidx.fragment.app.FragmentActivity;

import com.zj.lib.tts.ui.notts.TTSNotFoundActivity;

/**
 * Base of the no-TTS guide steps: each step is shown inside TTSNotFoundActivity and calls back
 * into it.
 */
public abstract class StepFragment extends BaseFragment {

    /** The guide activity hosting this step, or null while detached. */
    public TTSNotFoundActivity getHostActivity() {
        FragmentActivity activity = getActivity();
        // instanceof also rejects null, so a detached step or another host gives null instead of a
        // cast error.
        return activity instanceof TTSNotFoundActivity ? (TTSNotFoundActivity) activity : null;
    }
}
