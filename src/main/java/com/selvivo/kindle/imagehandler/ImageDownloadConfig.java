/*
 * Bundles what an image request needs beyond its URL: a size and an optional rounded-corner style.
 * Static getters create shared presets on first use and cache them in static fields: actor
 * thumbnails at SMALL and profile thumbnails at MEDIUM, both pointing to one shared white
 * rounded-corner style. getDefaultRoundedCornersForColor instead builds a new style on every call.
 * The cached presets can still be changed, so calling a setter on one changes it for every caller.
 */
package com.selvivo.kindle.imagehandler;

import android.content.Context;
import android.content.res.Resources;

import com.selvivo.kindle.R;
import com.selvivo.kindle.utils.UiUtils;

/**
 * This class defines the size of the image downloaded and the configuration for displaying
 * the images, currently there is only support for rounded corners.
 *
 */
public class ImageDownloadConfig {
    /**
     * Both constructors assign size, so an instance always keeps the size passed in, even null.
     */
    private IImageDownloader.Size size = SicsImageDownloader.DEFAULT_IMAGE_DOWNLOAD_SIZE;
    /**
     * Null means no rounded corners, as the one-argument constructor sets up.
     */
    private RoundedCornersConfig roundedCornersConfig;

    //Default image sizes
    private static ImageDownloadConfig defaultActorThumbnailConfig;
    /**
     * Stays null until the first call to getDefaultProfileThumbnailConfig.
     */
    private static ImageDownloadConfig defaultProfileThumbnailConfig;
    /**
     * Shared by both thumbnail presets, so they point to the same style object.
     */
    private static RoundedCornersConfig defaultRoundedCornerConfig;

    /**
     * Creates a config without rounded corners.
     * @param displaySize to set image download size
     */
    public ImageDownloadConfig(IImageDownloader.Size displaySize) {
       this(displaySize, null);
    }

    public ImageDownloadConfig(IImageDownloader.Size displaySize, RoundedCornersConfig roundedCornersConfig) {
        this.size = displaySize;
        this.roundedCornersConfig = roundedCornersConfig;
    }

    public IImageDownloader.Size getSize() {
        return size;
    }

    public void setSize(IImageDownloader.Size size) {
        this.size = size;
    }

    public RoundedCornersConfig getRoundedCornersConfig() {
        return roundedCornersConfig;
    }
    public void setRoundedCornersConfig(RoundedCornersConfig roundedCornersConfig) {
        this.roundedCornersConfig = roundedCornersConfig;
    }

    public static ImageDownloadConfig getDefaultActorThumbnailConfig(Context context) {
        // Built on the first call and kept after that; later calls ignore their context argument.
        if(defaultActorThumbnailConfig == null) {
            defaultActorThumbnailConfig = new ImageDownloadConfig(IImageDownloader.Size.SMALL,
                    getDefaultRoundedCorners(context));
        }
        return defaultActorThumbnailConfig;
    }
    public static ImageDownloadConfig getDefaultProfileThumbnailConfig(Context context) {
        if(defaultProfileThumbnailConfig == null) {
            defaultProfileThumbnailConfig = new ImageDownloadConfig(IImageDownloader.Size.MEDIUM,
                    getDefaultRoundedCorners(context));
        }
        return defaultProfileThumbnailConfig;
    }
    /**
     * Shared rounded corners config with a white background, created once and reused.
     */
    public static RoundedCornersConfig getDefaultRoundedCorners(Context context) {
        // Built on the first call, so the first context's resources fix the radius, border width
        // and color for every later caller.
        if(defaultRoundedCornerConfig == null) {
            defaultRoundedCornerConfig = new RoundedCornersConfig();
            final Resources res = context.getResources();
            // getDimension returns a float already in pixels that is cut down to an int; for
            // example, 4.75 becomes 4.
            defaultRoundedCornerConfig.setRadius(
                    (int) res.getDimension(R.dimen.default_rounded_corner_radius)
            );
            defaultRoundedCornerConfig.setBorderWidth(
                    (int) res.getDimension(R.dimen.default_rounded_corner_border_width)
            );
            defaultRoundedCornerConfig.setBackgroundColor(res.getColor(R.color.gr_white));
            // The border uses the same color as the background.
            defaultRoundedCornerConfig.setBorderColor(defaultRoundedCornerConfig.getBackgroundColor());
            // CORNER_ALL is 15, every corner bit set.
            defaultRoundedCornerConfig.setCorners(RoundedCornersConfig.CORNER_ALL);
        }
        return defaultRoundedCornerConfig;
    }

    public static RoundedCornersConfig getDefaultRoundedCornersForColor(Context context, int backgroundColourId) {
        // Unlike the shared default, this style is new on every call, so a caller may change it
        // without touching others; backgroundColourId is a color resource id, resolved here.
        RoundedCornersConfig config = new RoundedCornersConfig();
        final Resources res = context.getResources();
        config.setRadius(
                UiUtils.dpToPx(context, (int) res.getDimension(R.dimen.default_rounded_corner_radius))
        );
        config.setBorderWidth(
                UiUtils.dpToPx(context, (int) res.getDimension(R.dimen.default_rounded_corner_border_width))
        );
        config.setBackgroundColor(res.getColor(backgroundColourId));
        config.setBorderColor(config.getBackgroundColor());
        config.setCorners(RoundedCornersConfig.CORNER_ALL);
        return  config;
    }

    /**
     * Container class for all the different differing possible rounded
     * corners configuration.  Defaults are taken from dimens.xml.
     */
    public static class RoundedCornersConfig{
        private int radius;
        private int borderWidth;
        private int backgroundColor;
        private int borderColor;
        /**
         * A bit mask of CORNER_ flags; a new style rounds no corners until setCorners is called.
         */
        private int corners = CORNER_NONE;

        /**
         * Each corner is its own bit, so corners combine with |; CORNER_ALL is 1|2|4|8 = 15, and
         * top-left plus top-right is 3.
         */
        public static int CORNER_NONE = 0;
        public static int CORNER_TOP_LEFT = 1;
        public static int CORNER_TOP_RIGHT = 2;
        public static int CORNER_BOTTOM_LEFT = 4;
        public static int CORNER_BOTTOM_RIGHT = 8;
        public static int CORNER_ALL = CORNER_TOP_LEFT | CORNER_TOP_RIGHT | CORNER_BOTTOM_LEFT |CORNER_BOTTOM_RIGHT;

        /**
         * The accessors are package-private, so only classes in this package can read or change a
         * style.
         */
        int getRadius() {
            return radius;
        }
        void setRadius(int radius) {
            this.radius = radius;
        }
        int getBorderWidth() {
            return borderWidth;
        }
        void setBorderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
        }
        int getBackgroundColor() {
            return backgroundColor;
        }
        void setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }
        int getBorderColor() {
            return borderColor;
        }
        void setBorderColor(int borderColor) {
            this.borderColor = borderColor;
        }
        int getCorners() {
            return corners;
        }
        void setCorners(int corners) {
            this.corners = corners;
        }
    }

}
