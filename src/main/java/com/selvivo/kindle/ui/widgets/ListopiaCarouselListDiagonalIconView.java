/*
 * Draws a list icon of three overlapping book covers over a background tinted with a palette color
 * picked at random at construction. init inflates the layout, reads the cover height and
 * middle-cover width limit from dimension resources, saves the right cover's layout size, and
 * fills imageViews in left, right, middle order. When the base loadImage delivers a cover,
 * processImage center-crops wide images within the view's padding and widens the middle cover to
 * match, while other images are stretched to fill.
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

public class ListopiaCarouselListDiagonalIconView extends ListopiaCarouselListCommonIconView {


    ImageView leftBookCover;
    ImageView rightBookCover;
    ImageView middleBookCover;
    /**
     * Matches the middle cover's position, last in imageViews; it must change if that list is
     * reordered.
     */
    int middleBookCoverIndex = 2;

    int originalBookCoverImageViewHeight;
    int originalHeight;
    int originalWidth;
    int originalMargin;

    int maximumMiddleCoverBookWidth;

    View rootView;

    int randomColor;

    public ListopiaCarouselListDiagonalIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        // Inflating with this as root attaches the layout's views to this view.
        rootView = View.inflate(context, R.layout.listopia_list_diagonal_icon, this);

        // An empty palette would make nextInt throw IllegalArgumentException, since its bound must
        // be positive.
        randomColor = colorPalettes.get(ThreadLocalRandom.current().nextInt(colorPalettes.size()));

        originalBookCoverImageViewHeight = (int) getResources().getDimension(R.dimen.listopia_carousel_book_cover_icon_height);
        maximumMiddleCoverBookWidth = (int) getResources().getDimension(R.dimen.listopia_carousel_middle_icon_max_width);

        rootView.findViewById(R.id.listopia_icon_constraint_layout).getBackground().setColorFilter(randomColor, PorterDuff.Mode.SRC_ATOP);

        leftBookCover = rootView.findViewById(R.id.featured_list_diagonal_cover_start);
        middleBookCover = rootView.findViewById(R.id.featured_list_diagonal_cover_middle);
        // Looked up after the middle cover, but the list below still places the right cover
        // second.
        rightBookCover = rootView.findViewById(R.id.featured_list_diagonal_cover_end);

        originalHeight = ((MarginLayoutParams) rightBookCover.getLayoutParams()).height;
        // Saved as the width that portrait images restore on the middle cover.
        originalWidth = ((MarginLayoutParams) rightBookCover.getLayoutParams()).width;
        originalMargin = ((MarginLayoutParams) rightBookCover.getLayoutParams()).topMargin;

        imageViews = new ArrayList<ImageView>(Arrays.asList(leftBookCover, rightBookCover, middleBookCover));
    }

    protected void resizeImage(Drawable resource, int index) {
        float intrinsicWidth = (float) resource.getIntrinsicWidth();
        float intrinsicHeight = (float) resource.getIntrinsicHeight();

        float imageHeight = (float) originalBookCoverImageViewHeight;
        float ratio = intrinsicWidth / intrinsicHeight;
        // Keeps the image aspect at the fixed cover height, already in pixels; e.g.
        // ratio 2 at height 50 gives 100 pixels.
        int imageWidth = (int) (imageHeight * ratio);

        // Cap example: with a limit of 70, a computed width of 100 is set to 70.
        if(imageWidth > maximumMiddleCoverBookWidth) {
            imageViews.get(index).getLayoutParams().width = maximumMiddleCoverBookWidth;
        } else {
            imageViews.get(index).getLayoutParams().width = imageWidth;
        }
    }

    @Override
    protected void processImage(Drawable resource, int index) {
        if(resource.getIntrinsicWidth() > resource.getIntrinsicHeight()) {

            if(index == middleBookCoverIndex) {
                resizeImage(resource, index);
            }

            imageViews.get(index).setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Keeps the center-cropped image inside the padded area instead of drawing into the
            // padding.
            imageViews.get(index).setCropToPadding(true);

        } else {
            // Restores the saved right-cover width, undoing any wider width an earlier landscape
            // image set on this slot.
            if(index == middleBookCoverIndex) {
                imageViews.get(index).getLayoutParams().width = originalWidth;
            }

            imageViews.get(index).setScaleType(ImageView.ScaleType.FIT_XY);
        }

        imageViews.get(index).setImageDrawable(resource);
    }
}
