/*
 * A localised text: the text to display and its language tag (null when unknown). Written as
 * JSON with the "text" and "language" keys that GrokResourceUtils.parseLString reads.
 */
package com.amazon.ebook.util.text;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

public class LString implements JSONAware, java.io.Serializable {
    private final String display;
    private final String language;

    public LString(String display) {
        this(display, null);
    }

    public LString(String display, String language) {
        this.display = display;
        this.language = language;
    }

    public LString(JSONObject json) {
        this((String) json.get("text"), (String) json.get("language"));
    }

    public String getDisplay() {
        return display;
    }

    public String getLanguage() {
        return language;
    }

    /** The display text, or "" for a null LString or text. */
    public static String getSafeDisplay(LString s) {
        return s == null || s.display == null ? "" : s.display;
    }

    /** The safe display text with surrounding white space stripped. */
    public static String getStrippedSafeDisplay(LString s) {
        return getSafeDisplay(s).trim();
    }

    public String toJSONString() {
        JSONObject json = new JSONObject();
        json.put("text", display);
        json.put("language", language);
        return json.toJSONString();
    }

    public String toString() {
        return getSafeDisplay(this);
    }

    public boolean equals(Object o) {
        return o instanceof LString && java.util.Objects.equals(display, ((LString) o).display)
                && java.util.Objects.equals(language, ((LString) o).language);
    }

    public int hashCode() {
        return java.util.Objects.hash(display, language);
    }
}
