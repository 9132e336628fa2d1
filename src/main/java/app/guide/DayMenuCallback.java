/*
 * Handles the edit popup for one custom plan entry. Delete, rename and copy each open a dialog
 * whose listener receives this object. The fragment, the tapped DayVo and its list position held
 * here are therefore shared by the DeleteCallback, RenameCallback and CopyCallback that finish the
 * work. Each action returns early when the context or data it needs is missing.
 */
package app.guide;

import com.cylalor.workouthelper.vo.DayVo;

import fat.burnning.plank.fitness.loseweight.R;

import app.training.dialog.DeleteTrainingDialog;
import app.training.dialog.PersistentEditPopup;
import app.training.dialog.RenamePlanDialog;

/** Edit-popup callback bundle that captures the tapped day entry. */
class DayMenuCallback implements PersistentEditPopup.PersistentEditPopupListener {

    /**
     * Owner of myPlans and myPlanAdapter, which the result callbacks edit.
     */
    final HomeBFragment fragment;
    final DayVo day;
    /**
     * Index of the entry in myPlans when the popup opened; delete removes at this index and rename
     * redraws it.
     */
    final int position;

    DayMenuCallback(HomeBFragment fragment, DayVo day, int position) {
        this.fragment = fragment;
        this.day = day;
        this.position = position;
    }

    @Override
    public void onDelete() {
        if (fragment.getContext() == null) {
            return;
        }
        DeleteTrainingDialog dialog = DeleteTrainingDialog.newInstance();
        dialog.show(fragment.getChildFragmentManager(), "MyTrainingDeleteDialogB");
        // The listener is attached after show, so the dialog gets it before the user can confirm.
        dialog.setListener(new DeleteCallback(this));
    }

    @Override
    public void onRename() {
        if (day == null) {
            return;
        }
        RenamePlanDialog dialog = RenamePlanDialog.newInstance(day.name);
        dialog.show(fragment.getChildFragmentManager(), "MyTrainingRenameDialogB");
        dialog.setListener(new RenameCallback(this));
    }

    @Override
    public void onCopy() {
        if (fragment.getContext() == null || day == null) {
            return;
        }
        // A copy needs a day with at least one action, so a null or empty dayList opens no dialog.
        if (day.dayList == null || day.dayList.size() == 0) {
            return;
        }
        // The suggested name is the copy_of string with the old name filled in.
        RenamePlanDialog dialog = RenamePlanDialog.newInstance(
                fragment.getString(R.string.copy_of, day.name));
        dialog.show(fragment.getChildFragmentManager(), "MyTrainingRenameDialogB");
        dialog.setListener(new CopyCallback(this));
    }
}
