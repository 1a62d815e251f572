/*
 * Holds prebuilt ImageConfig values for common image uses. Each is assembled once from
 * ImageConfigBuilder when the enum loads and is exposed through imageConfig. The size sets the SL
 * width. The thumbnail and profile entries add beige rounded corners on all four corners, and the
 * blurred cover adds blur, contrast and brightness read from integer resources.
 */
package com.selvivo.kindle.imagehandler;

import com.selvivo.kindle.R;
import com.selvivo.util.ResUtils;

/**
 * This enum groups together image configurations that are expected to be commonly used. For example,
 * book cover images.
 */
public enum ImageConfigFactory {
    SMALL(new ImageConfig.ImageConfigBuilder(ImageDownloader.Size.SMALL).build()),
    STANDARD(new ImageConfig.ImageConfigBuilder(ImageDownloader.Size.MEDIUM).build()),
    LARGE(new ImageConfig.ImageConfigBuilder(ImageDownloader.Size.LARGE).build()),
    /**
     * Fill and border use the same color, so the frame blends into the corner fill.
     */
    ACTORTHUMBNAIL(new ImageConfig.ImageConfigBuilder(ImageDownloader.Size.SMALL).roundedCornerConfig(ResUtils.getDimenPixelOffset(R.dimen.rounded_corner_radius), ResUtils.getDimenPixelOffset(R.dimen.rounded_corner_border_width), ResUtils.getColor(R.color.gr_beige), ResUtils.getColor(R.color.gr_beige), ImageConfig.ImageConfigBuilder.CORNER_ALL).build()),
    PROFILE(new ImageConfig.ImageConfigBuilder(ImageDownloader.Size.MEDIUM).roundedCornerConfig(ResUtils.getDimenPixelOffset(R.dimen.rounded_corner_radius), ResUtils.getDimenPixelOffset(R.dimen.rounded_corner_border_width), ResUtils.getColor(R.color.gr_beige), ResUtils.getColor(R.color.gr_beige), ImageConfig.ImageConfigBuilder.CORNER_ALL).build()),
    /**
     * Properties are appended in call order, giving
     * _SL{large}_BL{blur}_CT{contrast}_BR{brightness}.
     */
    BOOKCOVERBLUR(new ImageConfig.ImageConfigBuilder(ImageDownloader.Size.LARGE).blurConfig(ResUtils.getInteger(R.integer.book_cover_blur_percentage)).contrastConfig(ResUtils.getInteger(R.integer.book_cover_blur_contrast)).brightnessConfig(ResUtils.getInteger(R.integer.book_cover_blur_brightness)).build());

    /**
     * Callers read it directly, e.g. STANDARD.imageConfig.returnModifiedUrl(url).
     */
    public ImageConfig imageConfig;

    ImageConfigFactory(ImageConfig defaultConfig) {
        imageConfig = defaultConfig;
    }
}
