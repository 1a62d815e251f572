package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.selvivo.kindle.R;
import com.selvivo.kindle.imagehandler.GoodResourceCallback;
import com.selvivo.kindle.imagehandler.ImageDownloader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Base class for stacked and common icon views.
 */
public abstract class ListopiaStackedListsCommonIconView extends ConstraintLayout {

    /**
     * Never assigned here, so a subclass must fill it
     * before loadImage runs.
     */
    List<ImageView> imageViews;
    public Random rand = new Random();
    public List<Integer> colorPalettes;

    public ListopiaStackedListsCommonIconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Four background colors in a mutable list, available to subclasses through the public
        // field.
        this.colorPalettes = new ArrayList<>(Arrays.asList(
                ContextCompat.getColor(context, R.color.icon_background_color_1),
                ContextCompat.getColor(context, R.color.icon_background_color_2),
                ContextCompat.getColor(context, R.color.icon_background_color_3),
                ContextCompat.getColor(context, R.color.icon_background_color_4)));
    }

    /**
     * Loads images into individual image views from a list of image urls
     *
     * @param context    the context
     * @param imageUrls  the image urls
     * @param downloader the image downloader
     */
    public void loadImage(Context context, List<String> imageUrls, ImageDownloader downloader) {

        // Stops at the shorter of the two lists, so surplus URLs or views are ignored and empty
        // input does nothing.
        for (int i = 0; i < imageViews.size() && i < imageUrls.size(); i++) {
            // Copied into an effectively final local so each callback reports the slot it was
            // started for.
            final int index = i;
            downloader.download(context, imageUrls.get(i), imageViews.get(i), new GoodResourceCallback() {
                @Override
                public void onLoadStarted() {

                }

                @Override
                public void onResourceReady(Drawable resource) {
                    // Only a successful load reaches the subclass; start, error and clear leave
                    // the view as it is.
                    processImage(resource, index);
                }

                @Override
                public void onError() {

                }

                @Override
                public void onLoadCleared(Drawable drawable) {

                }
            });
        }
    }

    protected abstract void processImage(Drawable resource, int index);
}
