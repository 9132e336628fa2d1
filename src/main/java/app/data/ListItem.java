/*
 * List entry of type 0 that carries a number, title, subtitle, image path and checked flag on top
 * of the id. Its constructor fixes the rank at 0.
 */
package app.data;

public class ListItem extends AbstractItem {

    /**
     * Values go through the setters, so a subclass that overrides them sees each call during
     * construction.
     */
    public ListItem(int id, int number, String title, String subtitle,
                    String imagePath, boolean checked) {
        super(id, 0);

        setNumber(number);
        setTitle(title);
        setSubtitle(subtitle);
        setImagePath(imagePath);
        setChecked(checked);
    }

    @Override
    public int getType() {
        return 0;
    }

    ///////////////////////////////////////////////////
    // Data.
    private int number;
    /**
     * These fields default to empty strings, but the constructor passes its arguments through as
     * given, null included.
     */
    private String title = "";
    private String subtitle = "";
    private String imagePath = "";
    private boolean checked = false;

    public String getSubtitle() {
        return subtitle;
    }

    public int getNumber() {
        return number;
    }

    public String getImagePath() {
        return imagePath;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
