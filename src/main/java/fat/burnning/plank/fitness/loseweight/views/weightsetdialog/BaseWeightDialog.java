/*
 * Dialog base that installs a layout chosen by the subclass as its content, then lets the subclass
 * find its views and attach listeners, in that order.
 */
package fat.burnning.plank.fitness.loseweight.views.weightsetdialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;

import fat.burnning.plank.fitness.loseweight.R;

public abstract class BaseWeightDialog extends AlertDialog {

    protected BaseWeightDialog(Context context) {
        super(context, R.style.profile_dialog_theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view is set before super.onCreate, which builds the alert content; initViews and
        // bindEvents run after, once the inflated views exist.
        setView(LayoutInflater.from(getContext())
                .inflate(getLayoutResId(), null));
        super.onCreate(savedInstanceState);
        initViews();
        bindEvents();
    }

    abstract int getLayoutResId();

    abstract void bindEvents();

    abstract void initViews();
}
