package app.weight;

/**
 * One weight history entry: height (cm) and weight (lb), the day start it belongs to, the exact
 * time it was taken and when it was saved.
 */
public class WeightRecord {
    public double height;
    public double weight;
    public long date;
    public long precisionTime;
    public long timeStamp;

    /**
     * Values are stored as given with no unit conversion: height in cm, weight in lb; date and
     * precisionTime are both passed separately.
     */
    public WeightRecord(double height, double weight, long date, long precisionTime, long timeStamp) {
        this.height = height;
        this.weight = weight;
        this.date = date;
        this.precisionTime = precisionTime;
        this.timeStamp = timeStamp;
    }
}
