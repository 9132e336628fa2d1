package app.model;

import app.data.AbstractItem;

/**
 * A section title row of a list (type 6).
 */
public class TitleItem extends AbstractItem {

    private final String title;

    public TitleItem(int id, String title) {
        super(id, 0);
        this.title = title;
    }

    @Override
    public int getType() {
        // Type 6 marks a title row; it must stay distinct from the numbers of the other item
        // types.
        return 6;
    }

    public String getTitle() {
        return title;
    }
}
