/*
 * Shows a panel for adding a training plan as a fragment inside a container of the host screen,
 * not as a separate dialog window. The static showFragment and hideFragment swap the fragment into
 * or out of that container and drive a separate backdrop view. The instance wires its views to a
 * DialogListener that the host sets. Tapping the backdrop area and pressing add both end in
 * dismissDialog, which only reports onCancel; the fragment never removes itself.
 */
package app.exerciseinfo;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.core.BaseFragment;
import fat.burnning.plank.fitness.loseweight.R;

public class AddPlanDialog extends BaseFragment {
    /**
     * Set from the arguments written by newInstance; stays 0 when the fragment has no arguments.
     */
    private int sourceTag;
    private View spaceView;
    private LinearLayoutCompat addButton;

    private ConstraintLayout parentLayout;

    private AddPlanDialog.DialogListener listener;

    public interface DialogListener {
        void onAdd();

        void onCancel();
    }

    /**
     * Does nothing unless isAdded() is true; only then is onCancel delivered.
     */
    private void dismissDialog() {
        if (!isAdded()) {
            return;
        }

        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Stores the tag under the "tag_from" key that initData reads back, so it survives the
     * framework recreating the fragment.
     */
    public static AddPlanDialog newInstance(int tag) {
        Bundle args = new Bundle();
        args.putInt("tag_from", tag);
        AddPlanDialog fragment = new AddPlanDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_add_my_training_plan;
    }

    /**
     * Replaces whatever fills the layoutId container, with a slide-in-from-bottom animation, then
     * fades backView from alpha 0 to 1 over 200 ms. Exceptions are printed and swallowed, so the
     * caller gets no signal of failure.
     */
    public static void showFragment( FragmentManager fragmentManager, View backView, int layoutId, Fragment fragment, String tag) {
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_bottom, 0);
            fragmentTransaction.replace(layoutId, fragment, tag);
            fragmentTransaction.commit();

            backView.setBackgroundColor(0x6B000000);
            backView.setAlpha(0.f);
            backView.setVisibility(View.VISIBLE);
            backView.animate().alpha(1.0f).setDuration(200).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A transaction is always committed and returned, even with no fragment in the container and
     * no operations in it. backView is only recolored here, so it stays VISIBLE.
     */
    public static  FragmentTransaction hideFragment( FragmentManager fragmentManager, View backView, int layoutId)   {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentById(layoutId);
        if (fragment != null) {
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(0, R.anim.slide_out_bottom);
            fragmentTransaction.remove(fragment);
        }

        backView.setBackgroundColor(0x00FFFFFF);
        fragmentTransaction.commit();
        return fragmentTransaction;
    }

    @Override
    public void initViews() {
        parentLayout = (ConstraintLayout) findViewInHost(R.id.parent_cl);
        // Returning true consumes touches that reach the root, so they don't fall through to views
        // behind the panel; children with click listeners still get their taps first.
        parentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        spaceView = findViewInHost(R.id.spave_view);
        spaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        addButton = (LinearLayoutCompat) findViewInHost(R.id.btn_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets onAdd and then, through dismissDialog, onCancel as well, so
                // onCancel follows every add while the fragment is attached.
                if (listener != null) {
                    listener.onAdd();
                }
                dismissDialog();
            }
        });

    }

    @Override
    public void initData() {

        Bundle args = getArguments();
        if (args != null) {
            sourceTag = args.getInt("tag_from");
        }
    }

    public void setListener(AddPlanDialog.DialogListener listener) {
        this.listener = listener;
    }
}
