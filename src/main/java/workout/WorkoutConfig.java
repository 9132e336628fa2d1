/*
 * Shared, mutable static settings and fixed lookup tables for workouts, read and written directly
 * through class fields.
 */
package workout;

public class WorkoutConfig {
    /**
     * The entries are ordered as text rather than by number, so 10 and 109 come before 2, and any
     * lookup relying on order must compare them that way.
     */
    public static final int[] exerciseIds = {
        0, 1, 10, 109, 11, 12, 125, 127, 140, 
        141, 143, 144, 15, 155, 16, 163, 165, 
        
        178, 198, 2, 201, 202, 203, 204,
        
        218, 219, 222, 228, 229,
        
        235, 236, 237, 238, 239, 240, 241, 242, 245, 246,
        
        264, 265, 268, 269,
        
        282, 
        
        29, 298, 299, 3, 322, 
        
        33,
        
        332, 333, 35, 358, 
        
        360, 375, 376, 377, 378, 4, 
        
        40,
        
        401, 404, 405,
        
        413, 414, 415, 416, 417, 420, 421,
        
        447, 453, 454, 455, 456, 457, 458, 459, 460, 
        461, 462, 463, 464, 465, 466, 467, 468, 469, 
        470, 471, 472, 473, 474, 475, 476,
        
        48, 481, 482, 483, 484, 62, 7, 8
    };
    /**
     * These flags are plain statics with no synchronization and reset to these defaults whenever
     * the class is loaded again.
     */
    public static int currentLevel = 0;
    public static boolean showHints = true;
    public static boolean soundEnabled = true;
    public static boolean vibrateEnabled = true;
    public static boolean animationsEnabled = true;
    /**
     * The array reference is final, but its five elements can still be overwritten by any code.
     */
    public static final int[] scores = {0, 0, 0, 0, 0};

    public static boolean debugMode = false;

    // 肌肉群类型 - 以代码表示
    public static final String[] muscleGroups = {"body", "butt", "abs", "arm", "leg"};

    // 难度等级
    public static final String[] levelNames = {
            "beginner1", "intermediate1", "advanced1",
            "beginner2", "intermediate2", "advanced2"
    };
}
