package app.data;

/**
 * A single chart point; count is how many values fall into it.
 */
public class DataPoint2 {
    public double value; //y轴的值
    public long time; //x轴开始的时间
    public int count; //属于个数
}
