package fat.burnning.plank.fitness.loseweight.activity;

/**
 * The "B" style entry to the current plan day (edit from the home card): the same day list, count edit, replace and
 * Start as LWActionIntroActivity.
 */
public class LWActionIntroBActivity extends LWActionIntroActivity {

    @Override
    public String getPageName() {
        return "LWActionIntroBActivity";
    }
}
