package com.selvivo.kindle.ui;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;

import com.selvivo.kindle.ui.statecontainers.ImageSupportingTruncatedTextContainer;
import com.selvivo.kindle.ui.widgets.CustomURLSpan;

/**
 * Miscellaneous methods for transforming to and from HTML.
 *
 */
public final class Html {
    
    // Transparent drawable returned by the null image getter.
    private static final Drawable EMPTY_DRAWABLE = new ColorDrawable(0);
    
    /**
     * Functions the same as <code>android.text.Html.fromHtml()</code> except
     * that the URLSpans of the returned Spannable are replaced by CustomURLSpans.
     * 
     */
    public static Spanned fromHtml(String source) {
        Spannable s = new SpannableString(android.text.Html.fromHtml(sanitize(source)));
        convertToCustomURLSpans(s);
        return s;
    }

    /**
     * Functions the same as <code>android.text.Html.fromHtml()</code> except
     * that the URLSpans of the returned Spannable are replaced by CustomURLSpans.
     * 
     */
    public static Spanned fromHtml(String source, android.text.Html.ImageGetter imageGetter,
            android.text.Html.TagHandler tagHandler) {
        Spannable s = new SpannableString(android.text.Html.fromHtml(sanitize(source), imageGetter, tagHandler));
        convertToCustomURLSpans(s);
        return s;
    }
    
    /**
     * Helper method which parses the text with an image getter that loads
     * any image that is inside a <img/> tag in the text.
     */
    public static Spanned fromHtmlWithUrlImageGetter(String source, ImageSupportingTruncatedTextContainer container) {
        return fromHtml(source, new UrlImageParser(container), null);
    }
    
    /**
     * A convenience helper that parses the given source with a
     * null image getter.
     */
    public static Spanned fromHtmlWithNullImageGetter(String source) {
        return fromHtml(source, getNullImageGetter(), null);
    }
    
    /**
     * Method which creates an image getter that returns an empty drawable
     * for every image.
     */
    public static android.text.Html.ImageGetter getNullImageGetter() {
        android.text.Html.ImageGetter nullGetter = new android.text.Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return EMPTY_DRAWABLE;
            }
        };
        return nullGetter; 
    }

    private static String fromEscapedNewLinesToHtml(String source) {
        return source.replaceAll("(\r\n)|(\n)", "<br>");
    }

    private static String sanitize(String source) {
        return fromEscapedNewLinesToHtml(source.replaceAll("<>", "&#60;&#62;"));
    }

    private static void convertToCustomURLSpans(Spannable s) {
        final URLSpan[] urlSpans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            CustomURLSpan cupan = new CustomURLSpan(span.getURL());
            s.setSpan(cupan, start, end, 0);
        }
    }
}
