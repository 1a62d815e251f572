/*
 * Builds URI strings: adds query parameters to a base URI, swaps the "kca:/" prefix for an
 * endpoint, and takes the last path segment as a profile id.
 */
package com.selvivo.kindle.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.common.base.Strings;

import org.apache.http.NameValuePair;

public class UriUtils {
    private static final String TAG = UriUtils.class.getName();

    /**
     * Returns the specified baseUri including the specified parameters.
     * @param baseUri an Uri for which to format its parameters.
     * @param params an arbitrary number of parameters.
     * @return the input Uri including the specified parameters.
     */
    public static String uriWithParams(final String baseUri, final NameValuePair... params) {
        final Uri.Builder b = Uri.parse(baseUri).buildUpon();
        for (NameValuePair param : params) {
            final String name = param.getName();
            final String value = param.getValue();
            // Parameters with a null or empty name or value are skipped, so passing ("q", "") adds
            // nothing to the query.
            if (!Strings.isNullOrEmpty(value) && !Strings.isNullOrEmpty(name)) {
                b.appendQueryParameter(name, value);
            }
        }
        return b.build().toString();
    }

    /**
     * Converts a given kca:/Uri to a valid URL using the provided base.
     */
    public static String convertKcaUriToUrl(String kcaUriString, String kcaEndpoint) {
        String kcaSpecifier = "kca:/";
        // Every occurrence of "kca:/" is replaced, not only a leading one; with endpoint E,
        // "kca:/a/b" becomes "Ea/b".
        return kcaUriString.replace(kcaSpecifier, kcaEndpoint);
    }
    
    public static String profileIdFromUri(String profileUri){
        // Returns the text after the last slash: "a/b/42" gives "42", a trailing slash gives an
        // empty string, and a string with no slash is returned whole, since lastIndexOf returns
        // -1.
        return profileUri.substring(profileUri.lastIndexOf('/') + 1);
    }

    private UriUtils() {}

    /** True when some activity can view the url. */
    public static boolean canResolveViewIntent(Context context, String url) {
        return AndroidUtils.isIntentAvailable(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
