/*
 * Holds the UTF-8 byte patterns that the lazy JSON reader scans for in a raw file buffer. Keys and
 * delimiters can then be matched byte by byte without decoding the file to a string.
 */
package com.amazon.weblab.mobile.repository;

import java.nio.charset.Charset;

/**
 * Class to store the JSON keys and delimiters used by the LazyStorage file implementation,
 * kept as static byte arrays.
 */
public abstract class LazyJSONKeys {
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    /**
     * Each key includes its surrounding quotes, so a match is a whole key token. For example, the
     * WEBLAB pattern finds "weblab" but not "weblab_name", because its closing quote must follow
     * the name directly.
     */
    public static byte [] APP_VERSION                   = "\"app_version\"".getBytes(UTF8_CHARSET);
    public static byte [] SESSION_ID                    = "\"session_id\"".getBytes(UTF8_CHARSET);
    public static byte [] MARKETPLACE_ID                = "\"marketplace_id\"".getBytes(UTF8_CHARSET);
    public static byte [] TREATMENT_ASSIGNMENTS         = "\"treatment_assignments\"".getBytes(UTF8_CHARSET);
    public static byte [] WEBLAB                        = "\"weblab\"".getBytes(UTF8_CHARSET);

    public static byte [] CAN_TRIGGER                   = "\"can_trigger\"".getBytes(UTF8_CHARSET);
    public static byte [] DATE_MODIFIED                 = "\"date_modified\"".getBytes(UTF8_CHARSET);
    public static byte [] SUGGESTED_EXPIRATION          = "\"suggested_expiration\"".getBytes(UTF8_CHARSET);

    public static byte [] KEEP_IN_CACHE                 = "\"keep_in_cache_date_in_millis\"".getBytes(UTF8_CHARSET);
    public static byte [] TREATMENT                     = "\"treatment\"".getBytes(UTF8_CHARSET);
    public static byte [] IS_LOCKED                     = "\"is_locked\"".getBytes(UTF8_CHARSET);
    public static byte [] VERSION                       = "\"version\"".getBytes(UTF8_CHARSET);

    /**
     * Each single-byte marker is the first UTF-8 byte of its text; for these ASCII characters that
     * byte is the whole character.
     */
    public static byte QUOTE = "\"".getBytes(UTF8_CHARSET)[0];
    public static byte COLON = ":".getBytes(UTF8_CHARSET)[0];
    public static byte LEFT_BRACKET = "[".getBytes(UTF8_CHARSET)[0];
    public static byte RIGHT_BRACKET = "]".getBytes(UTF8_CHARSET)[0];
    public static byte LEFT_CURLY_BRACKET = "{".getBytes(UTF8_CHARSET)[0];
    public static byte RIGHT_CURLY_BRACKET = "}".getBytes(UTF8_CHARSET)[0];
    /**
     * Only the first letter is kept, so a boolean value can be recognized from one byte, 't' or
     * 'f'.
     */
    public static byte TRUE_PREFIX = "true".getBytes(UTF8_CHARSET)[0];
    public static byte FALSE_PREFIX = "false".getBytes(UTF8_CHARSET)[0];

    /**
     * ZERO and NINE mark the two ends of the ASCII digit range '0' to '9', which are consecutive
     * byte values.
     */
    public static byte ZERO = "0".getBytes(UTF8_CHARSET)[0];
    public static byte NINE = "9".getBytes(UTF8_CHARSET)[0];
}
