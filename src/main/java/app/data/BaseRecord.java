/*
 * Plain holder for an integer type tag, used as the base of Workout and DateSummary.
 */
package app.data;

public class BaseRecord {

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	private int type;
}
