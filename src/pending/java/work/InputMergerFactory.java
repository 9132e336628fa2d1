/*
 * Resolves an InputMerger by class name, letting a subclass supply one first and falling back to
 * reflection.
 */
package work;

public abstract class InputMergerFactory {
    public InputMergerFactory() {
    }

    /**
     * The default factory supplies nothing, so every lookup falls through to
     * InputMerger.fromClassName.
     */
    public static InputMergerFactory getDefault() {
        return new InputMergerFactory() {
            public InputMerger createInputMerger(String className) {
                return null;
            }
        };
    }

    /**
     * Returns null only when both the subclass and reflection produce nothing.
     */
    public final InputMerger getInputMerger(String className) {
        InputMerger merger = this.createInputMerger(className);
        if (merger == null) {
            merger = InputMerger.fromClassName(className);
        }

        return merger;
    }

    public abstract InputMerger createInputMerger(String className);
}
