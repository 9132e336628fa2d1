/*
 * Default text processor used by the loader. prepare loads an optional placeholder from the
 * configured style resource. processText unescapes quotes, splitParts cuts at the marker, isValid
 * demands exactly two parts, and processParts fills in the placeholder and converts escaped
 * newlines to HTML breaks. prepare must run before processParts, or the placeholder stays empty
 * and "%s" is left untouched.
 */
package app.display;

import android.content.Context;
import android.text.TextUtils;

import core.AppServices;
import text.TextProcessor;

public class DefaultProcessor extends TextProcessor {
    private String placeholder = "";

    @Override
    public void prepare(Context context) {
        // Reset first, so that a style of 0 clears a placeholder left over from an earlier
        // prepare.
        this.placeholder = "";
        if (AppServices.getConfig().getStyle() != 0) {
            this.placeholder = context.getString(AppServices.getConfig().getStyle());
        }
    }

    @Override
    public String processText(Context context, String key, String content) {
        return content.replace("\\'", "'").replace("\\\"", "\"");
    }

    @Override
    public String[] processParts(String[] parts) {
        // Reads parts[1] without a length check, so it depends on isValid having accepted the
        // array first.
        if (parts[1].indexOf("%s") >= 0 && !TextUtils.isEmpty(this.placeholder)) {
            parts[1] = parts[1].replace("%s", this.placeholder);
        }
        parts[1] = parts[1].replace("\\n", "<br>");
        return parts;
    }

    @Override
    public boolean isValid(String[] data) {
        return data != null && data.length == 2;
    }

    @Override
    public String[] splitParts(String text) {
        // The regex matches the three literal characters hash, backslash, n. For example, "Q#\nA"
        // splits into "Q" and "A".
        return text.split("#\\\\n");
    }
}
