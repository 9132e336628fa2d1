/*
 * Applies a name typed into the rename dialog to the tapped custom plan. The store tags the
 * entry's content with the new name, then the in-memory DayVo and its single row are updated.
 */
package app.guide;

import android.text.TextUtils;

import app.training.dialog.RenamePlanDialog;
import app.promo.TrainingPlanStore;

class RenameCallback implements RenamePlanDialog.RenameResultListener {

    private final DayMenuCallback menu;

    RenameCallback(DayMenuCallback menu) {
        this.menu = menu;
    }

    @Override
    public void onRenamed(String text) {
        if (!TextUtils.isEmpty(text) && menu.fragment.getContext() != null) {
            // Without content there is no stored entry to tag, so the rename is dropped.
            if (TextUtils.isEmpty(menu.day.content)) {
                return;
            }
            TrainingPlanStore.assignTagToEntry(menu.fragment.getContext(), text, menu.day.content);
            menu.day.name = text;
            // Only the row at the stored position is redrawn.
            menu.fragment.myPlanAdapter.notifyItemChanged(menu.position);
        }
    }
}
