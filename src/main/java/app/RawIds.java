package app;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Raw sound ids of the five countdown sound types played by MySoundUtil.
 */
public final class RawIds {
    /**
     * The number in each name is the sound type, 0 to 4.
     */
    public static final int sound_type_0 = R.raw.sound_type_0;
    public static final int sound_type_1 = R.raw.sound_type_1;
    public static final int sound_type_2 = R.raw.sound_type_2;
    public static final int sound_type_3 = R.raw.sound_type_3;
    public static final int sound_type_4 = R.raw.sound_type_4;
}
