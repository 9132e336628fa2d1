/*
 * Base fragment that inflates the layout id given by getLayout and keeps the host activity and
 * root view. It runs initArgs then initViews once the activity is created, and calls clearViews
 * when its view is destroyed.
 */
package ui.notfound;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends androidx.fragment.app.Fragment {
    protected Activity activity;
    public View rootView;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        initArgs();
        initViews();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Passing false attaches nothing to the container; the framework adds the returned view
        // itself.
        View inflate = layoutInflater.inflate(getLayout(), viewGroup, false);
        this.rootView = inflate;
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }

    public abstract void clearViews();

    public abstract int getLayout();

    public void initArgs() {
    }

    public abstract void initViews();
}
