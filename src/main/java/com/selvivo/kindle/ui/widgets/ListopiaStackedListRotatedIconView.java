/*
 * Shows three book covers over a randomly tinted background and widens the middle cover for
 * landscape art, moving the side covers to make room. The constructor runs init, which inflates
 * the layout, tints it, saves the right cover's layout-time width and top margin, and fills the
 * inherited imageViews list as left, right, middle. processImage is called for each loaded
 * drawable. In slot 2, landscape art goes through resizeImage, which widens the cover and shifts
 * the side covers by half the change through adjustMargins. Other art restores the saved width
 * and, through resetMargins, the saved margins.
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

public class ListopiaStackedListRotatedIconView extends ListopiaStackedListsCommonIconView {

  /**
   * Chosen in init from the inherited colorPalettes list and used only to tint the background.
   */
  int randomColor;

  ImageView leftBookCover;
  ImageView rightBookCover;
  ImageView middleBookCover;

  View rootView;

  public ListopiaStackedListRotatedIconView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  /**
   * Taken from the right cover in init. originalWidth and originalMargin are the defaults restored
   * for non-landscape middle art.
   */
  int originalHeight;
  int originalWidth;
  int originalMargin;
  int originalBookCoverImageViewHeight;

  // Used to resize the middle cover when its image is wider than it is tall
  int maximumMiddleCoverBookWidth;
  /**
   * Must stay in step with the middle cover's position in imageViews, set in init.
   */
  int middleBookCoverIndex = 2;
  /**
   * Each side cover takes half of the middle cover's width change.
   */
  int marginChangeDenominator = 2;

  public void init(Context context) {
    // Attaches the layout to this view, so rootView refers to this view itself.
    rootView = inflate(context, R.layout.listopia_stacked_list_rotated_icon, this);

    // An empty colorPalettes makes nextInt throw here.
    randomColor = colorPalettes.get(ThreadLocalRandom.current().nextInt(colorPalettes.size()));
    originalBookCoverImageViewHeight = (int) getResources().getDimension(R.dimen.listopia_stacked_book_cover_icon_height);
    // Truncated to whole pixels and used as the width cap in resizeImage.
    maximumMiddleCoverBookWidth = (int) getResources().getDimension(R.dimen.listopia_stacked_middle_icon_max_width);

    rootView.findViewById(R.id.listopia_icon_constraint_layout)
        .getBackground()
        .setColorFilter(randomColor, PorterDuff.Mode.SRC_ATOP);

    leftBookCover = rootView.findViewById(R.id.featured_list_rotated_cover_start);
    rightBookCover = rootView.findViewById(R.id.featured_list_rotated_cover_end);
    middleBookCover = rootView.findViewById(R.id.featured_list_rotated_cover_middle);

    originalHeight = ((MarginLayoutParams) rightBookCover.getLayoutParams()).height;
    originalWidth = ((MarginLayoutParams) rightBookCover.getLayoutParams()).width;
    originalMargin = ((MarginLayoutParams) rightBookCover.getLayoutParams()).topMargin;
    // Fixes indices 0, 1 and 2 as left, right and middle for every method below.
    imageViews = new ArrayList<>(Arrays.asList(leftBookCover, rightBookCover, middleBookCover));

  }

  protected void resizeImage(Drawable resource, int listPosition) {
    // Width is aspect ratio times the cover height, in pixels. For example, 300x200 art with
    // height 100 gives 150.
    float adjustedHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
        resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight() * originalBookCoverImageViewHeight,
        getResources().getDisplayMetrics());

    // Uses the middle cover's current width, so this line must run before the width is
    // overwritten. (150 - 80) / 2 gives a shift of 35.
    int newParamsWidth = (int) (adjustedHeight - imageViews.get(listPosition).getLayoutParams().width) / marginChangeDenominator;

    // Past the cap, the shift is based on the cap instead: a cap of 120 and a width of 80 give 20.
    if (adjustedHeight > maximumMiddleCoverBookWidth) {
      newParamsWidth = (maximumMiddleCoverBookWidth - imageViews.get(listPosition).getLayoutParams().width) / marginChangeDenominator;
      imageViews.get(listPosition).getLayoutParams().width = maximumMiddleCoverBookWidth;
    } else {
      imageViews.get(listPosition).getLayoutParams().width = (int) adjustedHeight;
    }

    // The shift is negative when the middle cover shrinks, and it is added to the current margins
    // rather than replacing them.
    adjustMargins(newParamsWidth);
  }

  /**
   * Raises the left cover's bottom margin and the right cover's top margin by the shift. Their
   * other margins are written back unchanged.
   */
  protected void adjustMargins(int newParamsWidth) {
    ((MarginLayoutParams) imageViews.get(0).getLayoutParams()).setMargins(
        ((MarginLayoutParams) imageViews.get(0).getLayoutParams()).leftMargin,
        ((MarginLayoutParams) imageViews.get(0).getLayoutParams()).topMargin,
        ((MarginLayoutParams) imageViews.get(0).getLayoutParams()).rightMargin,
        ((MarginLayoutParams) imageViews.get(0).getLayoutParams()).bottomMargin + newParamsWidth
    );

    ((MarginLayoutParams) imageViews.get(1).getLayoutParams()).setMargins(
        ((MarginLayoutParams) imageViews.get(1).getLayoutParams()).leftMargin,
        ((MarginLayoutParams) imageViews.get(1).getLayoutParams()).topMargin + newParamsWidth,
        ((MarginLayoutParams) imageViews.get(1).getLayoutParams()).rightMargin,
        ((MarginLayoutParams) imageViews.get(1).getLayoutParams()).bottomMargin
    );
  }

  /**
   * Restores the left cover's bottom margin and the right cover's top margin to originalMargin.
   * Both take the right cover's layout-time top margin.
   */
  protected void resetMargins() {
    ((MarginLayoutParams) imageViews.get(0).getLayoutParams()).setMargins(
        ((MarginLayoutParams) imageViews.get(0).getLayoutParams()).leftMargin,
        ((MarginLayoutParams) imageViews.get(0).getLayoutParams()).topMargin,
        ((MarginLayoutParams) imageViews.get(0).getLayoutParams()).rightMargin,
        originalMargin
    );

    ((MarginLayoutParams) imageViews.get(1).getLayoutParams()).setMargins(
        ((MarginLayoutParams) imageViews.get(1).getLayoutParams()).leftMargin,
        originalMargin,
        ((MarginLayoutParams) imageViews.get(1).getLayoutParams()).rightMargin,
        ((MarginLayoutParams) imageViews.get(1).getLayoutParams()).bottomMargin
    );
  }

  @Override
  protected void processImage(Drawable resource, int listPosition) {
    // Landscape means strictly wider than tall, so square art follows the portrait path.
    if (resource.getIntrinsicWidth() > resource.getIntrinsicHeight()) {
      if (listPosition == middleBookCoverIndex) {
        resizeImage(resource, listPosition);
      }

      // CENTER_CROP fills the cover and trims the overflow while keeping proportions.
      imageViews.get(listPosition).setScaleType(ImageView.ScaleType.CENTER_CROP);
    } else {
      if (listPosition == middleBookCoverIndex) {
        imageViews.get(listPosition).getLayoutParams().width = originalWidth;
        // Follows the width reset, so a middle cover widened by earlier landscape art returns to
        // its default size and position.
        resetMargins();
      }

      // FIT_XY stretches the art to the cover's exact bounds.
      imageViews.get(listPosition).setScaleType(ImageView.ScaleType.FIT_XY);
    }

    imageViews.get(listPosition).setImageDrawable(resource);
  }
}
