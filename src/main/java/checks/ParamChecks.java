package checks;

/**
 * Null checks for parameters, named in the exception.
 */
public final class ParamChecks {
    private ParamChecks() {
    }

    /**
     * Same message as Checks.checkNotNull, so both report a null parameter alike.
     */
    public static void checkParam(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
