/*
 * Returns a pseudo-random int from 0 up to but excluding bound; a bound of zero or less throws
 * IllegalArgumentException.
 */
package app.workout;

import java.util.Random;

public class RandomHelper {

    public static int randomInt(int bound) {
        Random random = new Random();
        //noinspection UnsecureRandomNumberGeneration
        return random.nextInt(bound);
    }
}
