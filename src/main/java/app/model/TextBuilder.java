/*
 * A row descriptor that holds one text value, set through a setter that returns this for chaining.
 */
package app.model;

import com.cytevex.widget.setting.base.RowDescriptor;

public class TextBuilder extends RowDescriptor {
    public String text;

    public TextBuilder(int type) {
        super(type);
    }

    public TextBuilder setText(String text) {
        this.text = text;
        return this;
    }
}
