package com.selvivo.kindle.imagehandler;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.selvivo.kindle.R;
import com.selvivo.util.ResUtils;

/**
 * Standardized config for how to load an image in a particular app.
 */
public class ImageConfig {

    private String propertyString;

    private ImageConfig(ImageConfigBuilder builder) {
        propertyString = builder.propertyStringBuilder.toString();
    }

    /**
     * Inserts the property string before the last dot, e.g. "a/b.jpg" with "_SL150" becomes
     * "a/b._SL150_.jpg".
     */
    public String returnModifiedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            Log.w("ImageConfig", "attempted to load an empty url");
            // An empty or null url is returned unchanged without modification.
            return url;
        }
        // With no dot, splitPosition is -1 and substring throws StringIndexOutOfBoundsException.
        int splitPosition = url.lastIndexOf(".");
        String pathSplit = ".";
        String firstHalf = url.substring(0, splitPosition);

        // A url that already carries image params needs no extra separator.
        if (firstHalf.contains("._")) {
            // "a/b._SX50_.jpg" becomes "a/b._SX50__SL150_.jpg", adding properties to those already
            // there.
            pathSplit = "";
        }
        String secondHalf = url.substring(splitPosition);
        return firstHalf + pathSplit + propertyString + "_" + secondHalf;
    }

    /**
     * Builds the image property string that is inserted before the file extension of an image url,
     * e.g. "name._SL150_.jpg". Each property starts with an underscore; some properties take
     * comma separated arguments.
     */
    static class ImageConfigBuilder {
        /**
         * Read once at class load, so ResUtils resources must be ready before this class is first
         * used.
         */
        private static final int SMALL_WIDTH_PX = ResUtils.getResources().getDimensionPixelSize(R.dimen.image_width_small);
        protected static final int MEDIUM_WIDTH_PX = ResUtils.getResources().getDimensionPixelSize(R.dimen.image_width_medium);
        private static final int LARGE_WIDTH_PX = ResUtils.getResources().getDimensionPixelSize(R.dimen.image_width_large);
        /** Corner index setter constants. Use with {@link ImageConfigBuilder#roundedCornerConfig(int, int, int, int, int)}. */
        public static int CORNER_NONE = 0;
        static int CORNER_TOP_LEFT = 1;
        static int CORNER_TOP_RIGHT = 1 << 1;
        static int CORNER_BOTTOM_LEFT = 1 << 2;
        static int CORNER_BOTTOM_RIGHT = 1 << 3;
        /**
         * All four bits set, so CORNER_ALL is 15.
         */
        static int CORNER_ALL = CORNER_TOP_LEFT | CORNER_TOP_RIGHT |
                CORNER_BOTTOM_LEFT | CORNER_BOTTOM_RIGHT;
        private StringBuilder propertyStringBuilder = new StringBuilder();

        ImageConfigBuilder(ImageDownloader.Size size) {
            int resizeWidth;
            switch (size) {
                case SMALL:
                    resizeWidth = SMALL_WIDTH_PX;
                    break;
                case MEDIUM:
                    resizeWidth = MEDIUM_WIDTH_PX;
                    break;
                case LARGE:
                    resizeWidth = LARGE_WIDTH_PX;
                    break;
                default:
                    // Reached only if Size gains a value not listed here; a null size throws
                    // NullPointerException at the switch.
                    resizeWidth = 150;
                    break;
            }
            // SL is the start of the image property.
            propertyStringBuilder.append("_SL");
            propertyStringBuilder.append(resizeWidth);
        }

        /**
         * Appends the blur property to the URL.
         *
         * @param bluramount the blur amount.
         */
        ImageConfigBuilder blurConfig(int bluramount) {
            propertyStringBuilder.append("_BL");
            propertyStringBuilder.append(bluramount);
            return this;
        }

        /**
         * This method applies the rounded corner transform, with the given shape and color for the border.
         *
         * @param corners an integer which specifies which corners to round. OR these together to apply
         *                it to multiple corners.
         */
        public ImageConfigBuilder roundedCornerConfig(int cornerRadius, int cornerBorderWidth,
                                                      int cornerFillColor, int cornerBorderColor,
                                                      int corners) {
            // A zero or negative width is replaced so the ring blends into the fill.
            if (cornerBorderWidth <= 0) {
                // Without a border, use a one pixel border in the fill color.
                cornerBorderWidth = 1;
                cornerBorderColor = cornerFillColor;
            }
            propertyStringBuilder.append("_RO");
            // Argument order is radius, border width, border RGB, fill RGB, corner mask, e.g.
            // "_RO8,1,255,0,0,255,255,255,15".
            propertyStringBuilder.append(cornerRadius).append(",");
            propertyStringBuilder.append(cornerBorderWidth).append(",");
            propertyStringBuilder.append(Color.red(cornerBorderColor)).append(",");
            propertyStringBuilder.append(Color.green(cornerBorderColor)).append(",");
            propertyStringBuilder.append(Color.blue(cornerBorderColor)).append(",");
            propertyStringBuilder.append(Color.red(cornerFillColor)).append(",");
            propertyStringBuilder.append(Color.green(cornerFillColor)).append(",");
            propertyStringBuilder.append(Color.blue(cornerFillColor)).append(",");
            propertyStringBuilder.append(corners);
            return this;
        }

        /**
         * This method applies a custom contrast to the image.
         *
         * @param contrast the contrast value.
         */
        ImageConfigBuilder contrastConfig(int contrast) {
            propertyStringBuilder.append("_CT").append(contrast);
            return this;
        }

        /**
         * This method applies a custom brightness to the image.
         *
         * @param brightness the brightness value.
         */
        ImageConfigBuilder brightnessConfig(int brightness) {
            propertyStringBuilder.append("_BR").append(brightness);
            return this;
        }

        /**
         * The property string is copied at build time, so later calls on the builder do not change
         * this config.
         */
        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
