package exercise;

import java.io.Serializable;

/**
 * One animation frame of an exercise: the frame file name inside the exercise's folder and how
 * long it is shown, in milliseconds.
 */
public class PlaySpeed implements Serializable {
    public String name;
    public int speed;

    public PlaySpeed() {
    }

    public PlaySpeed(String name, int speed) {
        this.name = name;
        this.speed = speed;
    }
}
