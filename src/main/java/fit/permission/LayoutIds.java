/*
 * Holds layout resource ids as static constants. Three are plain integer literals, and three are
 * read from the app's generated R.layout class for the two permission dialogs and the progress
 * dialog.
 */
package fit.permission;

public final class LayoutIds {

    private LayoutIds() {

    }

    public static final int layoutSecond = 2131558516;
    public static final int layoutFirst = 2131558515;
    public static final int layoutThird = 2131558517;
    public static final int fitPermissionDialog1 = fat.burnning.plank.fitness.loseweight.R.layout.dialog_fit_permission_1;
    public static final int fitPermissionDialog2 = fat.burnning.plank.fitness.loseweight.R.layout.dialog_fit_permission_2;
    public static final int fitProgressDialog = fat.burnning.plank.fitness.loseweight.R.layout.dialog_fit_progress;
}
