/*
 * Holds string resource ids as static constants. Three are plain integer literals, and three are
 * read from the app's generated R.string class for the granted, not-granted and
 * synchronization-confirm messages.
 */
package fit.permission;

public final class TextIds {

    private TextIds() {

    }

    public static final int textFirst = 2131820744;
    public static final int textSecond = 2131820859;
    public static final int textThird = 2131821327;
    public static final int messageGranted = fat.burnning.plank.fitness.loseweight.R.string.fit_permission_message_granted;
    public static final int messageNotGranted = fat.burnning.plank.fitness.loseweight.R.string.fit_permission_message_not_granted;
    public static final int synchronizationConfirm = fat.burnning.plank.fitness.loseweight.R.string.fit_synchronization_confirm;
}
