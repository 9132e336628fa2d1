package fat.burnning.plank.fitness.loseweight.activity;

/**
 * The older name of the result page; WeightResultFragment clears its "profile changed" flag when hosted here.
 */
public class ExerciseResultActivity extends ExerciseResultNewActivity {

    @Override
    public String getPageName() {
        return "ExerciseResultActivity";
    }
}
