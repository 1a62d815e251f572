package com.selvivo.kindle.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;

/**
 * Utility functions for the application's locale. The application supports switching between languages regardless of locale settings.
 *
 */
public abstract class LocaleUtils {
    /**
     * Locale constants that java.util.Locale does not provide.
     */
    public static final Locale AUSTRALIA = new Locale("en", "AU");
    public static final Locale SPANISH = new Locale("es");
    public static final Locale SPAIN = new Locale("es", "ES");
    public static final Locale BRAZIL = new Locale("pt", "BR");

    /*
     * Supported Locale for GRK
     */
    public static final LinkedHashMap<Locale, String> SUPPORTED_LOCALES = new LinkedHashMap<Locale, String>() {
        {
            // Insertion order is kept, so iteration order decides which entry wins when matching
            // by language only. Each value is the locale's name in its own language, capitalized.
            put(Locale.GERMANY, getNativeDisplayName(Locale.GERMAN));
            // Key is en-GB, but the label comes from plain English.
            put(Locale.UK, getNativeDisplayName(Locale.ENGLISH));
            put(AUSTRALIA, getNativeDisplayName(AUSTRALIA));
            put(Locale.CANADA, getNativeDisplayName(Locale.CANADA));
            put(Locale.US, getNativeDisplayName(Locale.US));
            put(SPAIN, getNativeDisplayName(SPANISH));
            put(Locale.FRANCE, getNativeDisplayName(Locale.FRENCH));
            put(Locale.ITALY, getNativeDisplayName(Locale.ITALIAN));
            put(Locale.JAPAN, getNativeDisplayName(Locale.JAPANESE));
            put(BRAZIL, getNativeDisplayName(BRAZIL));
            put(Locale.SIMPLIFIED_CHINESE, getNativeDisplayName(Locale.SIMPLIFIED_CHINESE));
        }
    };

    /**
     * Updates the active locale. This should only be called if you want to switch locales at runtime.
     *
     * @param context the base context
     * @param locale the desired {@link Locale}
     */
    public static Context setLocale(Context context, Locale locale) {
        // The JVM default also drives DateFormat and String.format, not only resource lookup.
        Locale.setDefault(locale);

        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(locale);

        return updateConfiguration(context, config, res);
    }

    /**
     * Updates the context, config and resources according to platform
     * @param context the base context
     * @param config the configurations to be used
     * @param res the resources applying the config
     */
    private static Context updateConfiguration(Context context, Configuration config, Resources res) {
        // On N and later a new configured context is returned and the base context is left
        // unchanged; older releases change the shared Resources in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.createConfigurationContext(config);
        } else {
            res.updateConfiguration(config, res.getDisplayMetrics());
            return context;
        }
    }

    /**
     * Updates the active locale with the user's preferred language
     *
     * @param context the base context
     * @return A context wrapper with the user's preferred application locale, or the base context if
     *         no preferred locale is defined
     */
    public static Context updateLocale(Context context) {
        Locale locale = LocaleUtils.getPreferredAppLocale(context);
        // Callers must use the returned context, which may be a new object.
        return locale != null ? setLocale(context, locale) : context;
    }

    /**
     * Returns the language for the app. If the user has a locale which is supported by the application, then application
     * will use the device's locale. Otherwise, the application will use English, if available, or another suitable
     * locale.
     *
     * @param context the application or activity context, used to access resources and settings.
     * @return the Locale used by the application that matches the system settings or user preference
     *
     */
    public static Locale getAppDisplayedLocale(Context context) {
        Locale appLocale = getPreferredAppLocale(context);

        // Return the user preference locale if set, else return best match
        if (appLocale != null) {
            return appLocale;
        }

        Locale firstMatchLocale;
        Set<Locale> supportedLocales = SUPPORTED_LOCALES.keySet();

        // LocaleList matching needs API 24; older devices fall back to the single default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Store the language tags (i.e. "de-DE") for all of the Goodreads-supported Locales as a string array.
            String[] goodreadsSupportedLanguages = new String[SUPPORTED_LOCALES.size()];

            int index = 0;
            for (Locale locale : supportedLocales) {
                // BCP 47 tags such as "de-DE", the input getFirstMatch expects.
                goodreadsSupportedLanguages[index] = locale.toLanguageTag();
                index++;
            }

            // Use LocaleList's getFirstMatch function to see which of the Goodreads-supported languages best matches the users' default locale list.
            final LocaleList preferredLocales = LocaleList.getDefault();
            firstMatchLocale = preferredLocales.getFirstMatch(goodreadsSupportedLanguages);
        } else {
            firstMatchLocale = Locale.getDefault();
        }

        if (firstMatchLocale == null) {
            // Default to US English
            return Locale.US;
        }

        // Matching uses language and country together. On a miss, a bare-language Locale is
        // returned, such as "es", which is not itself a map key.
        if (supportedLocales.contains(firstMatchLocale)) {
            return firstMatchLocale;
        } else {
            // Goodreads does not support the region specific locale, look for the language specific locale.
            for (Locale locale : supportedLocales) {
                if (firstMatchLocale.getLanguage().equals(locale.getLanguage())) {
                    return new Locale(firstMatchLocale.getLanguage());
                }
            }
            // Default to US English
            return Locale.US;
        }
    }

    /*
     * Utility function to get the native name of locale
     */
    private static String getNativeDisplayName(Locale locale) {
        final String displayName = locale.getDisplayName(locale);
        // Throws if the display name is empty. Uppercasing uses the default locale, not the target
        // one.
        return displayName.substring(0, 1).toUpperCase() + displayName.substring(1);
    }
    /**
     * Saves user preference language locale
     * @param context the application or activity context, used to access resources and settings.
     * @param locale locale to be saved
     */
    public static void savePreferredAppLocale(Context context, Locale locale) {
        // The same file and keys are read in getPreferredAppLocale; keep them in step.
        SharedPreferences preferences = context.getSharedPreferences("com.selvivo.kindle.preferences", Context.MODE_PRIVATE);
        // commit() writes synchronously and blocks the calling thread.
        preferences.edit()
                .putString("locale_language", locale.getLanguage())
                .putString("locale_country", locale.getCountry())
                .commit();
    }

    /**
     * Gets the user's preferred application locale
     *
     * @param context the application or activity context, used to access resources and settings.
     * @return the Locale corresponding to the user's preferred application language, or {@code null}
     *         if no preference is set
     */
    public static Locale getPreferredAppLocale(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.selvivo.kindle.preferences", Context.MODE_PRIVATE);
        String language = preferences.getString("locale_language", null);

        if (language == null) {
            return null;
        } else {
            // A saved language with no country gives a language-only locale.
            String country = preferences.getString("locale_country", "");
            return new Locale(language, country);
        }
    }

    /**
     * Gets the English display name of a Locale, lowercased and without parentheses (for analytics reporting)
     *
     * @param locale the Locale to report
     */
    public static String getAnalyticsName(Locale locale) {
        // Example: "English (United States)" becomes "english_united_states".
        return locale == null || locale.getDisplayName(Locale.ENGLISH) == null
                ? null
                : locale.getDisplayName(Locale.ENGLISH).toLowerCase().replaceAll("[()]", "").replace(" ", "_");
    }

    /**
     * Gets the dictionary name for the provided locale. The dictionary name is a Locale specific variable used to
     * display the locale to the user. Supported locales are listed out, while unsupported locales will simply use the
     * native display name.
     *
     * @param locale the {@link Locale} to lookup, never null.
     * @return the locale name as a string.
     */
    public static String lookupLocaleName(Locale locale) {
        // Falls back to the native name for any key that is not in the map.
        if (SUPPORTED_LOCALES.containsKey(locale)) {
            return SUPPORTED_LOCALES.get(locale);
        } else {
            return getNativeDisplayName(locale);
        }
    }

    /**
     * Returns a suitable Locale instance to use for display on the auth portal. To be compatible with all marketplaces,
     * no language-only Locales are used except for English, which maps to US English.
     *
     * @param context the application or activity context, used to access resources and settings.
     * @return the display Locale
     */
    public static Locale getAuthPortalDisplayLocale(Context context) {
        Locale locale = getAppDisplayedLocale(context);

        // Plain English maps to en-US; other language-only locales take the country of the first
        // supported entry with that language.
        if (Locale.ENGLISH.equals(locale)) {
            return Locale.US;
        } else if ("".equals(locale.getCountry())) {
            for (Locale k : SUPPORTED_LOCALES.keySet()) {
                if (locale.getLanguage().equals(k.getLanguage())) {
                    return new Locale(k.getLanguage(), k.getCountry());
                }
            }
        }

        return locale;
    }
}
