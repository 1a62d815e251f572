/*
 * Keeps one Typeface per name in a static map shared across the process. get loads a font from the
 * assets fonts folder on first request and reuses it afterwards. The username fonts are instead
 * stored by callers through the put methods.
 */
package com.selvivo.kindle.ui;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceManager {
    public static final String FONT_WILD_WORDS = "CCWildWordsLowerRegular.otf";
    public static final String FONT_ICONS = "goodreads_icons.ttf";
    public static final String FONT_GEORGIA = "Georgia.ttf";
    public static final String PLAIN_BOLD_USERNAME_FONT = "plain_bold_username_font";
    public static final String USERNAME_LINK_FONT = "linked_username_font";

    private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

    public static Typeface get(Context c, String name) {
        if (!cache.containsKey(name)) {
            Typeface t = Typeface.createFromAsset(c.getAssets(),
                    String.format("fonts/%s", name));
            cache.put(name, t);
        }
        return cache.get(name);
    }
    
    public static void putPlainBoldUsernameFont(Typeface t) {
        put(PLAIN_BOLD_USERNAME_FONT, t);
    }

    public static void putLinkedUsernameFont(Typeface t) {
        put(USERNAME_LINK_FONT, t);
    }
    
     public static Typeface getPlainBoldUsernameFont() {
         return cache.get(PLAIN_BOLD_USERNAME_FONT);
     }
    
     public static Typeface getLinkedUsernameFont() {
         return cache.get(USERNAME_LINK_FONT);
     }
     
    /**
     * The first stored value wins: a later put under the same key is ignored. The username getters
     * return null until a put has run.
     */
    private static void put(String key, Typeface t) {
        if (!cache.containsKey(key)) {
            cache.put(key, t);
        }
    }
}
