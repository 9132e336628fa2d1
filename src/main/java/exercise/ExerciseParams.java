package exercise;

import java.io.Serializable;

/**
 * Which single workout (library/HIIT plan) to open: its id, difficulty, texts, day and exercise count.
 */
public class ExerciseParams implements Serializable {
    public int id;
    public int difficulty;
    public String title;
    public String subtitle;
    public int day;
    public int number;

    public ExerciseParams(int id, int difficulty, String title, String subtitle, int day, int number) {
        this.id = id;
        this.difficulty = difficulty;
        this.title = title;
        this.subtitle = subtitle;
        this.day = day;
        this.number = number;
    }
}
