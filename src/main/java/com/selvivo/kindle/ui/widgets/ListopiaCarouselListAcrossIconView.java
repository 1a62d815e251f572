/*
 * Draws a list icon of three book covers over a background tinted with a palette color picked at
 * random at construction. init inflates the layout, caches the cover height and middle-cover width
 * limit from dimension resources, records the right cover's layout size, and fills the shared
 * imageViews list in left, right, middle order. The base class's loadImage then calls processImage
 * once per downloaded cover; it picks a scale type from the image's shape and sets the view width
 * for the middle cover only.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.selvivo.kindle.R;

import java.util.concurrent.ThreadLocalRandom;

import java.util.ArrayList;
import java.util.Arrays;

public class ListopiaCarouselListAcrossIconView extends ListopiaCarouselListCommonIconView {

    ImageView leftBookCover;
    ImageView rightBookCover;
    ImageView middleBookCover;
    /**
     * This is 2 because imageViews lists the middle cover last; reordering that list means
     * changing this value too.
     */
    int middleBookCoverIndex = 2;

    int originalBookCoverImageViewHeight;
    int originalHeight;
    int originalWidth;
    int originalMargin;

    int maximumMiddleCoverBookWidth;

    View rootView;

    int randomColor;

    public ListopiaCarouselListAcrossIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        rootView = View.inflate(context, R.layout.listopia_list_across_icon, this);

        // nextInt is bounded by the palette size, so an empty palette makes it throw
        // IllegalArgumentException.
        randomColor = colorPalettes.get(ThreadLocalRandom.current().nextInt(colorPalettes.size()));

        originalBookCoverImageViewHeight = (int) getResources().getDimension(R.dimen.listopia_carousel_book_cover_icon_height);
        maximumMiddleCoverBookWidth = (int) getResources().getDimension(R.dimen.listopia_carousel_middle_icon_max_width);

        // SRC_ATOP tints only the background's opaque pixels, so its shape is kept.
        rootView.findViewById(R.id.listopia_icon_constraint_layout).getBackground().setColorFilter(randomColor, PorterDuff.Mode.SRC_ATOP);

        leftBookCover = rootView.findViewById(R.id.featured_list_across_cover_start);
        rightBookCover = rootView.findViewById(R.id.featured_list_across_cover_end);
        middleBookCover = rootView.findViewById(R.id.featured_list_across_cover_middle);

        originalHeight = ((MarginLayoutParams) rightBookCover.getLayoutParams()).height;
        // The right cover's layout width is the width the middle cover goes back to for portrait
        // images.
        originalWidth = ((MarginLayoutParams) rightBookCover.getLayoutParams()).width;
        originalMargin = ((MarginLayoutParams) rightBookCover.getLayoutParams()).topMargin;

        imageViews = new ArrayList<ImageView>(Arrays.asList(leftBookCover, rightBookCover, middleBookCover));
    }

    protected void resizeImage(Drawable resource, int index) {
        float intrinsicWidth = (float) resource.getIntrinsicWidth();
        float intrinsicHeight = (float) resource.getIntrinsicHeight();

        float imageHeight = (float) originalBookCoverImageViewHeight;
        float ratio = intrinsicWidth / intrinsicHeight;
        // Width keeps the image's aspect ratio at the fixed cover height, capped below; e.g.
        // 150x100 at 60 gives ratio 1.5, so 90 pixels.
        int imageWidth = (int) (imageHeight * ratio);

        // Cap example: with a limit of 80, a computed width of 90 becomes 80.
        if(imageWidth > maximumMiddleCoverBookWidth) {
            imageViews.get(index).getLayoutParams().width = maximumMiddleCoverBookWidth;
        } else {
            imageViews.get(index).getLayoutParams().width = imageWidth;
        }
    }

    @Override
    protected void processImage(Drawable resource, int index) {
        // An image with equal sides counts as not wide and takes the portrait branch.
        if(resource.getIntrinsicWidth() > resource.getIntrinsicHeight()) {

            if(index == middleBookCoverIndex) {
                resizeImage(resource, index);
            }

            imageViews.get(index).setScaleType(ImageView.ScaleType.CENTER_CROP);

        } else {
            if(index == middleBookCoverIndex) {
                imageViews.get(index).getLayoutParams().width = originalWidth;
            }

            imageViews.get(index).setScaleType(ImageView.ScaleType.FIT_XY);
        }

        imageViews.get(index).setImageDrawable(resource);
    }
}
