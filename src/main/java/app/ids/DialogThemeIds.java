/*
 * One fixed int; ThemedAlertDialog.Builder applies it to every dialog it builds.
 */
package app.ids;

/**
 * Holds the dialog theme that ThemedAlertDialog passes to AlertDialog.Builder; the value is set in
 * the static block.
 */
public final class DialogThemeIds {

    // Dialog theme resource id
    public static final int ALERT_DIALOG_THEME;

    static {
        ALERT_DIALOG_THEME = 2131886759;
    }
}
