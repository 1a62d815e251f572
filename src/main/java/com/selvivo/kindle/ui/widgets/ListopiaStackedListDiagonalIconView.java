/*
 * Shows three book covers in a diagonal over a randomly tinted background and widens the middle
 * cover when its art is landscape. The constructor calls init, which inflates the layout, tints
 * it, keeps the right cover's layout width as the default, and lists the covers as left, right,
 * middle, so index 2 is the middle slot. processImage receives each loaded drawable with its slot.
 * Landscape art in the middle slot is widened by resizeImage up to a maximum, and other art in
 * that slot returns to the default width.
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

public class ListopiaStackedListDiagonalIconView extends ListopiaStackedListsCommonIconView {

  int randomColor;

  ImageView leftBookCover;
  ImageView rightBookCover;
  ImageView middleBookCover;

  View rootView;

  public ListopiaStackedListDiagonalIconView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  int originalHeight;
  int originalWidth;
  int originalMargin;
  int originalBookCoverImageViewHeight;

  // Used to resize the middle cover when its image is wider than it is tall
  int maximumMiddleCoverBookWidth;
  /**
   * Must match the middle cover's position in the imageViews list built by init.
   */
  int middleBookCoverIndex = 2;

  public void init(Context context) {
    rootView = inflate(context, R.layout.listopia_stacked_list_diagonal_icon, this);

    // nextInt throws for a bound of 0, so colorPalettes must not be empty.
    randomColor = colorPalettes.get(ThreadLocalRandom.current().nextInt(colorPalettes.size()));
    originalBookCoverImageViewHeight = (int) getResources().getDimension(R.dimen.listopia_stacked_book_cover_icon_height);
    maximumMiddleCoverBookWidth = (int) getResources().getDimension(R.dimen.listopia_stacked_middle_icon_max_width);

    rootView.findViewById(R.id.listopia_icon_constraint_layout)
        .getBackground()
        .setColorFilter(randomColor, PorterDuff.Mode.SRC_ATOP);

    leftBookCover = rootView.findViewById(R.id.featured_list_diagonal_cover_start);
    rightBookCover = rootView.findViewById(R.id.featured_list_diagonal_cover_end);
    middleBookCover = rootView.findViewById(R.id.featured_list_diagonal_cover_middle);

    originalHeight = ((MarginLayoutParams) rightBookCover.getLayoutParams()).height;
    // The default width the middle cover goes back to for square or portrait art.
    originalWidth = ((MarginLayoutParams) rightBookCover.getLayoutParams()).width;
    originalMargin = ((MarginLayoutParams) rightBookCover.getLayoutParams()).topMargin;
    imageViews = new ArrayList<>(Arrays.asList(leftBookCover, rightBookCover, middleBookCover));
  }

  /**
   * Width is the aspect ratio times the cover height, in pixels, so 300x200 art at height 100
   * gives 150. Casting the width to float keeps the ratio from being cut to a whole number.
   */
  protected void resizeImage(Drawable resource, int listPosition) {
    float adjustedHeight =
        (float) resource.getIntrinsicWidth() / resource.getIntrinsicHeight() * originalBookCoverImageViewHeight;

    // Clamps the width: with a cap of 120, a computed 150 becomes 120, while 110 is kept as 110
    // after truncation.
    if (adjustedHeight > maximumMiddleCoverBookWidth) {
      imageViews.get(listPosition).getLayoutParams().width = maximumMiddleCoverBookWidth;
    } else {
      imageViews.get(listPosition).getLayoutParams().width = (int) adjustedHeight;
    }
  }

  @Override
  protected void processImage(Drawable resource, int listPosition) {

    if (resource.getIntrinsicWidth() > resource.getIntrinsicHeight()) {
      if (listPosition == middleBookCoverIndex) {
        resizeImage(resource, listPosition);
      }
      // CENTER_CROP keeps the art's proportions and trims what overflows. FIT_XY below stretches
      // the art to the exact bounds instead.
      imageViews.get(listPosition).setScaleType(ImageView.ScaleType.CENTER_CROP);
    } else {
      if (listPosition == middleBookCoverIndex) {
        imageViews.get(listPosition).getLayoutParams().width = originalWidth;
      }

      imageViews.get(listPosition).setScaleType(ImageView.ScaleType.FIT_XY);
    }

    imageViews.get(listPosition).setImageDrawable(resource);
  }
}
