package ui.notfound;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base for the guide fragments; the subclass supplies the layout and view setup, and this class
 * stores the root view and host activity.
 */
public abstract class BaseFragment extends androidx.fragment.app.d_2 {
    protected Activity activity;
    public View rootView;

    @Override
    public void A0(Bundle bundle) {
        // Arguments are read before views are set up, so initViews can rely on values from
        // initArgs.
        super.A0(bundle);
        initArgs();
        initViews();
    }

    @Override
    public void D0(Activity activity) {
        super.D0(activity);
        // The activity is kept here so subclasses can reach it after attachment.
        this.activity = activity;
    }

    @Override
    public View L0(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without attaching to the parent, because the returned view is attached by the
        // fragment machinery.
        View inflate = layoutInflater.inflate(getLayout(), viewGroup, false);
        this.rootView = inflate;
        return inflate;
    }

    @Override
    public void O0() {
        // View references are dropped here, so cached views are not reused after the view is torn
        // down.
        super.O0();
        clearViews();
    }

    public abstract void clearViews();

    public abstract int getLayout();

    public void initArgs() {
    }

    public abstract void initViews();
}
