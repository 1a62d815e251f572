/*
 * Draws a list icon of four covers, left, right, top and bottom, over a background tinted with a
 * randomly chosen palette color. No view sizes change here: processImage only picks a scale type,
 * center-cropping wide images and stretching others to fill, then shows the drawable.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.selvivo.kindle.R;

import java.util.concurrent.ThreadLocalRandom;

import java.util.ArrayList;
import java.util.Arrays;

public class ListopiaCarouselListDiamondIconView extends ListopiaCarouselListCommonIconView {

    View rootView;

    ImageView leftBookCover;
    ImageView rightBookCover;
    ImageView topBookCover;
    ImageView bottomBookCover;

    Integer randomColor;

    public ListopiaCarouselListDiamondIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        rootView = View.inflate(context, R.layout.listopia_list_diamond_icon, this);

        randomColor = colorPalettes.get(ThreadLocalRandom.current().nextInt(colorPalettes.size()));
        // SRC_ATOP tints only the background's opaque pixels, and the boxed color is unboxed for
        // this call.
        rootView.findViewById(R.id.listopia_icon_constraint_layout).getBackground().setColorFilter(randomColor, PorterDuff.Mode.SRC_ATOP);

        leftBookCover = rootView.findViewById(R.id.featured_list_diamond_icon_cover_start);
        rightBookCover = rootView.findViewById(R.id.featured_list_diamond_icon_cover_end);
        topBookCover = rootView.findViewById(R.id.featured_list_diamond_icon_cover_top);
        bottomBookCover = rootView.findViewById(R.id.featured_list_diamond_icon_cover_bottom);

        // This order sets the slot indexes, so the first four URLs go to left, right, top and
        // bottom in turn.
        imageViews = new ArrayList<ImageView>(Arrays.asList(leftBookCover, rightBookCover, topBookCover, bottomBookCover));
    }

    @Override
    protected void processImage(Drawable resource, int index) {
        // Equal width and height counts as not wide, so square covers are stretched with FIT_XY.
        if(resource.getIntrinsicWidth() > resource.getIntrinsicHeight()) {
            imageViews.get(index).setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageViews.get(index).setScaleType(ImageView.ScaleType.FIT_XY);
        }

        imageViews.get(index).setImageDrawable(resource);
    }

}
