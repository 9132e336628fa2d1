/*
 * A read-only row descriptor with a code, a label and a count. It always passes row type 0 and
 * exposes its fields only through getters.
 */
package app.model;

import com.cytevex.widget.setting.base.RowDescriptor;

public final class RecordInfo extends RowDescriptor {
    private String code;
    private String label;
    private int count;

    public final String getLabel() { return label; }
    public final String getCode() { return code; }
    public final int getCount() { return count; }

    protected RecordInfo() {
        super(0);
    }
}
