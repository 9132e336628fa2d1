/*
 * Row descriptor that carries a description, hint, label, integer type id and a ViewCallback for
 * item clicks alongside the item type kept by RowDescriptor. The values are mutable through final
 * getters and setters with no checks, so any of them can be replaced or cleared after the row is
 * built, and the class itself cannot be subclassed.
 */
package app.popup;

import com.cytevex.widget.setting.base.RowDescriptor;

public final class PopupConfig extends RowDescriptor {

    private String description;

    private ViewCallback listener;

    private String hint;

    private String label;

    private int typeId;

    /**
     * The row id goes to RowDescriptor; the other fields start null or zero until set.
     */
    public PopupConfig(int itemType) {
        super(itemType);
    }


    public final String getDescription() {
        return this.description;
    }

    public final ViewCallback getListener() {
        return this.listener;
    }

    public final String getHint() {
        return this.hint;
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getTypeId() {
        return this.typeId;
    }


    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setListener(ViewCallback listener) {
        this.listener = listener;
    }

    public final void setHint(String hint) {
        this.hint = hint;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
