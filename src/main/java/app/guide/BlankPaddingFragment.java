package app.guide;

import android.view.ViewGroup;

import app.exercise.ui.ActionDetailFragment;

/**
 * Action detail page with no status bar padding.
 */
public class BlankPaddingFragment extends ActionDetailFragment {
    @Override
    protected void applyStatusBarPadding(ViewGroup root) {
        // no status bar padding on this page
    }
}
