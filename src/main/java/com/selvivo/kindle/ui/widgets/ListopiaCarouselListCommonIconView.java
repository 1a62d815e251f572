/*
 * Base for list icon views that hold a fixed set of cover ImageViews and fill them from image
 * URLs. Subclasses build a tinted background from colorPalettes and must assign imageViews before
 * loadImage runs. loadImage starts one download per slot, and each successful result goes to the
 * subclass's processImage with that slot's index.
 */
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

public abstract class ListopiaCarouselListCommonIconView extends ConstraintLayout {

    List<ImageView> imageViews;
    public List<Integer> colorPalettes;

    public Random rand = new Random();

    public ListopiaCarouselListCommonIconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        colorPalettes = new ArrayList<Integer>(Arrays.asList(
                ContextCompat.getColor(context, R.color.icon_background_color_1),
                ContextCompat.getColor(context, R.color.icon_background_color_2),
                ContextCompat.getColor(context, R.color.icon_background_color_3),
                ContextCompat.getColor(context, R.color.icon_background_color_4)
                ));

    }

    public void loadImage(Context context, List bitmapURLs, ImageDownloader imageDownloader) {
        // Stops at the shorter of the two lists, so extra URLs are ignored and extra views keep
        // whatever they already showed.
        for (int i = 0; (i < imageViews.size() && i < bitmapURLs.size()); i++) {
            // An effectively final copy of i, so the anonymous callback captures this slot's index
            // rather than the loop variable.
            int index = i;

            imageDownloader.download(context, (String) bitmapURLs.get(i), imageViews.get(i), new GoodResourceCallback() {

                @Override
                public void onResourceReady(Drawable resource) {
                    processImage(resource, index);
                }

                // Errors, cleared loads and load starts are all ignored, so a failed slot keeps
                // its previous image and layout.
                @Override
                public void onError() {

                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }

                @Override
                public void onLoadStarted() {
                }
            });
        }
    }

    protected abstract void processImage(Drawable resource, int index);
}
