package app.model;

import base.BaseItem;

/**
 * Builder holding one optional text; setText returns this for chaining.
 */
public class TextBuilder extends BaseItem {
    public String text;

    public TextBuilder(int type) {
        super(type);
    }

    public TextBuilder setText(String text) {
        this.text = text;
        return this;
    }
}
