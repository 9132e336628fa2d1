/*
 * Base for merging a list of androidx.work.b_2 inputs into one, with reflective creation by class
 * name.
 */
package work;

import java.util.List;

public abstract class InputMerger {
    private static final String TAG = Logger.formatTag("InputMerger");

    public InputMerger() {
    }

    /**
     * Loads the class and calls its no-argument constructor; any failure, including a class of the
     * wrong type, is logged and returns null.
     */
    public static InputMerger fromClassName(String className) {
        try {
            Class mergerClass = Class.forName(className);
            return (InputMerger)mergerClass.newInstance();
        } catch (Exception e) {
            Logger.getInstance().error(TAG, "Trouble instantiating + " + className, e);
            return null;
        }
    }

    public abstract androidx.work.b_2 merge(List<androidx.work.b_2> inputs);
}
