/*
 * Shows four book covers in a diamond over a randomly tinted background, and no cover is ever
 * resized. init, called from the constructor, fills the inherited imageViews list as left, right,
 * top, bottom, so processImage's listPosition must be 0 to 3 in that order. processImage picks a
 * scale type from the art's shape and then sets the drawable.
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

public class ListopiaStackedListDiamondIconView extends ListopiaStackedListsCommonIconView {
  /**
   * Boxed here and unboxed when passed to setColorFilter.
   */
  Integer randomColor;

  ImageView leftBookCover;
  ImageView rightBookCover;
  ImageView topBookCover;
  ImageView bottomBookCover;

  View rootView;

  public ListopiaStackedListDiamondIconView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public void init(Context context) {
    rootView = inflate(context, R.layout.listopia_stacked_list_diamond_icon, this);

    // Throws if colorPalettes is empty, because nextInt needs a positive bound.
    randomColor = colorPalettes.get(ThreadLocalRandom.current().nextInt(colorPalettes.size()));

    rootView.findViewById(R.id.listopia_icon_constraint_layout)
        .getBackground()
        .setColorFilter(randomColor, PorterDuff.Mode.SRC_ATOP);

    leftBookCover = rootView.findViewById(R.id.top_list_diamond_icon_cover_start);
    rightBookCover = rootView.findViewById(R.id.top_list_diamond_icon_cover_end);
    topBookCover = rootView.findViewById(R.id.top_list_diamond_icon_cover_top);
    bottomBookCover = rootView.findViewById(R.id.top_list_diamond_icon_cover_bottom);

    // This order decides which cover each listPosition index reaches.
    imageViews = new ArrayList<>(Arrays.asList(leftBookCover, rightBookCover, topBookCover, bottomBookCover));
  }

  @Override
  protected void processImage(Drawable resource, int listPosition) {
    // Only the scale type depends on shape here. Strictly wider art is cropped to fill, and square
    // or taller art is stretched with FIT_XY.
    if (resource.getIntrinsicWidth() > resource.getIntrinsicHeight()) {
      imageViews.get(listPosition).setScaleType(ImageView.ScaleType.CENTER_CROP);
    } else {
      imageViews.get(listPosition).setScaleType(ImageView.ScaleType.FIT_XY);
    }

    imageViews.get(listPosition).setImageDrawable(resource);
  }
}
