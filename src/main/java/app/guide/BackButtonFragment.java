/*
 * Base for guide screens whose layout has a back view: initData makes a tap on that view call
 * onBackPressed on the callback given to setCallback.
 */
package app.guide;

import android.view.View;

import fat.burnning.plank.fitness.loseweight.R;

import listener.ClickCallback;

import callbacks.FragmentCallback;

import app.core.BaseFragment;

public abstract class BackButtonFragment extends BaseFragment {
    protected FragmentCallback callback;

    @Override
    public void initData() {
        View backView = findViewInHost(R.id.back);
        backView.setOnClickListener(new ClickCallback() {
            @Override
            public void onViewClick(View v) {
                // If no callback has been set, the tap is dropped.
                if (callback != null){
                    callback.onBackPressed();
                }
            }
        });
    }

    public void setCallback(FragmentCallback callback) {
        this.callback = callback;
    }
}
