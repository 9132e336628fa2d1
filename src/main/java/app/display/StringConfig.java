/*
 * Settings object built only through ConfigBuilder. It holds the asset folder name, an enable
 * flag, the language list, a text processor, a style resource id and the text groups the loader
 * resolves. The builder starts with a DefaultProcessor, enabled true, style 0 and an empty entry
 * list. build hands over the builder's own list rather than a copy, so entries added to the
 * builder after build also show up in the built config.
 */
package app.display;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import id.FaqItem;
import id.TextGroup;
import text.TextListener;
import text.TextProcessor;

public class StringConfig {
    private int color;
    private List<TextGroup> entries;
    private boolean enabled;
    private ConfigHooks hooks;
    private TextListener listener;
    private String[] languages;
    private String name;
    private TextProcessor processor;
    /**
     * String resource id for DefaultProcessor's placeholder; 0 means no placeholder.
     */
    private int style = 0;
    private boolean debug;

    private StringConfig(int color2, int style2, String name2, List<TextGroup> entries2, ConfigHooks hooks2, boolean enabled2, String[] languages2, TextProcessor processor2, boolean debug, TextListener listener) {
        this.enabled = enabled2;
        this.color = color2;
        this.name = name2;
        this.style = style2;
        this.entries = entries2;
        this.hooks = hooks2;
        this.processor = processor2;
        this.languages = languages2;
        this.debug = debug;
    }

    public String getName() {
        return this.name;
    }

    public TextProcessor getProcessor() {
        return this.processor;
    }

    public ConfigHooks getHooks() {
        return this.hooks;
    }

    public List<TextGroup> getEntries() {
        return this.entries;
    }

    public TextListener getListener() {
        return listener;
    }

    public String[] getLanguages() {
        return this.languages;
    }

    public int getStyle() {
        return this.style;
    }

    public boolean isDebug() {
        return this.debug;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Extension points an app supplies through setHooks; getHooks returns whatever was set, or
     * null if nothing was.
     */
    public interface ConfigHooks {
        void applyResources(Context context, Resources resources);

        void applyText(Context context, String key, String str);

        void onActivity(Activity activity);

        Context wrapContext(Context context);
    }

    public static class ConfigBuilder {
        private int color = -16728973;
        private boolean enabled = true;
        private List<TextGroup> entries = new ArrayList();
        private ConfigHooks hooks;
        private TextListener listener;
        private String[] languages;
        private boolean debug = false;
        private String name = "";
        /**
         * Without further setup, the loader splits and formats texts with the default rules: quote
         * unescaping, the "#\n" split and "<br>" line breaks.
         */
        private TextProcessor processor = new DefaultProcessor();
        private int style = 0;

        public ConfigBuilder addEntry(int id, String key, String key2, List<FaqItem> params) {
            // The first key string is passed again as the fourth argument, the position where the
            // loader puts the group's key when it rebuilds the group with resolved texts. Groups
            // keep the order of addEntry calls.
            this.entries.add(new TextGroup(id, key, key2, key, params));
            return this;
        }

        /**
         * Values not set on the builder keep their defaults; hooks and languages stay null.
         */
        public StringConfig build() {
            return new StringConfig(this.color, this.style, this.name, this.entries, this.hooks, this.enabled, this.languages, this.processor, this.debug, this.listener);
        }

        public ConfigBuilder setName(String name2) {
            this.name = name2;
            return this;
        }

        public ConfigBuilder setEnabled(boolean enabled2) {
            this.enabled = enabled2;
            return this;
        }

        public ConfigBuilder setLanguages(String[] languages2) {
            this.languages = languages2;
            return this;
        }

        public ConfigBuilder setHooks(ConfigHooks hooks2) {
            this.hooks = hooks2;
            return this;
        }

        public ConfigBuilder setStyle(int style2) {
            this.style = style2;
            return this;
        }
    }
}
