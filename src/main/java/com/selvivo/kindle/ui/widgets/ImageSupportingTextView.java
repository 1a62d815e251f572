/*
 * Binds a text that holds images: the text goes through the parent's ellipsizing setText, then
 * each UrlDrawable of the container starts loading through the given downloader, with this view
 * passed in.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.imagehandler.ImageDownloader;

import java.util.function.Consumer;
import com.selvivo.kindle.ui.UrlDrawable;
import com.selvivo.kindle.ui.statecontainers.ImageSupportingTruncatedTextContainer;

public class ImageSupportingTextView extends EllipsizingTextView {
    public ImageSupportingTextView(Context context) {
        super(context);
    }

    public ImageSupportingTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ImageSupportingTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public void setHtml(ImageSupportingTruncatedTextContainer container, IImageDownloader imageDownloader) {
        setHtml(container, urlDrawable -> urlDrawable.loadImage(imageDownloader, this));
    }

    public void setHtml(ImageSupportingTruncatedTextContainer container, ImageDownloader imageDownloader) {
        setHtml(container, urlDrawable -> urlDrawable.loadImage(imageDownloader, this));
    }

    private void setHtml(ImageSupportingTruncatedTextContainer imageSupportingTruncatedTextContainer, Consumer<UrlDrawable> imageLoader) {
        // Text is bound first so the ellipsizing and read-more state are set before any image load
        // starts.
        super.setText(imageSupportingTruncatedTextContainer);

        int maxLines = getMaxLines();
        int asyncLoadedImageCount = 0;
        for (UrlDrawable urlDrawable :
                imageSupportingTruncatedTextContainer.getUrlDrawables()) {
            imageLoader.accept(urlDrawable);
            asyncLoadedImageCount++;
            // Example: with maxLines 3 and five drawables, three loads start and the loop breaks.
            // A negative maxLines means no cap, so every drawable loads.
            if (maxLines >= 0 && asyncLoadedImageCount >= maxLines) {
                // For the sake of performance, don't async load images if they'll never be shown.
                break;
            }
        }
    }
}
