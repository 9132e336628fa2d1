/*
 * Runs when the delete dialog is confirmed: marks the tapped plan finished in TrainingPlanStore by
 * its name, then drops it from the fragment's list at the stored position.
 */
package app.guide;

import android.text.TextUtils;

import app.promo.TrainingPlanStore;
import app.training.dialog.DeleteTrainingDialog;

class DeleteCallback implements DeleteTrainingDialog.DeleteListener {

    private final DayMenuCallback menu;

    DeleteCallback(DayMenuCallback menu) {
        this.menu = menu;
    }

    @Override
    public void onDeleteConfirmed() {
        if (menu.day == null) {
            return;
        }
        // A nameless entry is left alone because the store call is keyed by the name.
        if (TextUtils.isEmpty(menu.day.name)) {
            return;
        }
        TrainingPlanStore.markFinished(menu.fragment.getContext(), menu.day.name);
        try {
            // A position outside the list throws here; the exception is only printed.
            menu.fragment.myPlans.remove(menu.position);
            menu.fragment.myPlanAdapter.setDays(menu.fragment.myPlans);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
