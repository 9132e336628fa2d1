/*
 * A row descriptor that carries text, title, subtitle and three int settings. The row type goes to
 * RowDescriptor, and each setter returns this so calls can be chained.
 */
package app.model;

import com.cytevex.widget.setting.base.RowDescriptor;

public class ConfigBuilder extends RowDescriptor {
    /**
     * This field has no setter here, so callers assign the public field directly.
     */
    public String text;
    public String title;
    public String subtitle;
    public int maxValue;
    public int priority;
    public int duration;

    public ConfigBuilder(int type) {
        super(type);
    }

    public ConfigBuilder setMaxValue(int v) {
        this.maxValue = v;
        return this;
    }

    public ConfigBuilder setDuration(int d) {
        this.duration = d;
        return this;
    }

    public ConfigBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ConfigBuilder setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public ConfigBuilder setPriority(int p) {
        this.priority = p;
        return this;
    }
}
