package comparison;

/**
 * Orders ids ascending.
 */
public final class IdComparator {
    private IdComparator() {
    }

    /**
     * Negative when a is below b. Integer.compare cannot overflow the way a - b can.
     */
    public static int compare(int a, int b) {
        return Integer.compare(a, b);
    }
}
