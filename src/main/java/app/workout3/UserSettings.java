/*
 * Process-wide mutable settings: getInstance creates one UserSettings on its first call and
 * returns that same object afterwards, and callers read and write its public fields directly.
 * Nothing here loads or stores the values, so each process starts from the constructor defaults.
 */
package app.workout3;

public class UserSettings {
    public boolean adShown;
    public boolean debugMode;
    public boolean hasRated;
    public boolean hasShownGuide;
    private static UserSettings instance;
    public int lastDayIndex;
    public long lastSyncTime;
    public boolean reminderEnabled;
    public boolean soundOn;
    public boolean speechPending;
    public boolean tipsOn;
    public String testVoiceText;
    public boolean vibrateOn;

    public UserSettings() {
        lastSyncTime = 0L;
        reminderEnabled = false;
        testVoiceText = "Did you hear the test voice?";
        hasShownGuide = false;
        hasRated = false;
        adShown = false;
        soundOn = true;
        vibrateOn = true;
        tipsOn = true;
        debugMode = false;
        speechPending = false;
        lastDayIndex = -1;
    }

    public static UserSettings getInstance() {
        if (instance == null) {
            instance = new UserSettings();
        }
        return instance;
    }
}
