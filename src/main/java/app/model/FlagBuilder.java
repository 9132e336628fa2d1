/*
 * A row descriptor with a visibility flag, an enabled flag and three dimensions; the setters
 * return this so calls can be chained.
 */
package app.model;

import com.cytevex.widget.setting.base.RowDescriptor;

public class FlagBuilder extends RowDescriptor {
    /**
     * Rows start visible; visible and depth have no setters, so callers change those public fields
     * directly.
     */
    public boolean visible = true;
    public boolean enabled;
    public int width;
    public int height;
    public int depth;

    public FlagBuilder(int type) {
        super(type);
    }

    public FlagBuilder setWidth(int w) {
        this.width = w;
        return this;
    }

    public FlagBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public FlagBuilder setHeight(int h) {
        this.height = h;
        return this;
    }
}
