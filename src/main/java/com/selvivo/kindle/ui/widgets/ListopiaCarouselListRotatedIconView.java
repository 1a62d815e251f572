/*
 * Shows three book covers over a randomly tinted background and makes the middle cover wider for
 * landscape art. The constructor runs init, which inflates the layout, tints it, saves the right
 * cover's layout-time size and top margin, and fills the inherited imageViews list as left, right,
 * middle. processImage is then called for each loaded drawable with its slot index. In the middle
 * slot, landscape art goes through resizeImage, which moves the two side covers by half the width
 * change via adjustMargins. Other art restores the saved width, and resetMargins restores the
 * margins.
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

public class ListopiaCarouselListRotatedIconView extends ListopiaCarouselListCommonIconView {

  /**
   * Picked in init from the inherited colorPalettes list, so each call to init can choose a
   * different entry.
   */
  int randomColor;

  ImageView leftBookCover;
  ImageView rightBookCover;
  ImageView middleBookCover;

  View rootView;

  public ListopiaCarouselListRotatedIconView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  /**
   * Read from the right cover in init. originalWidth and originalMargin are the values the middle
   * cover's width and the side covers' margins return to for non-landscape art.
   */
  int originalHeight;
  int originalWidth;
  int originalMargin;
  int originalBookCoverImageViewHeight;

  // Used to resize the middle cover when its image is wider than it is tall
  int maximumMiddleCoverBookWidth;
  /**
   * Must match the middle cover's position in imageViews, which init fills as left, right, middle.
   */
  int middleBookCoverIndex = 2;
  /**
   * Splits the middle cover's width change between the side covers. Growing from 80 to 150 gives
   * each a shift of 35.
   */
  int marginChangeDenominator = 2;

  public void init(Context context) {
    // With this view passed as root, the layout is attached to it, and the returned root is this
    // view itself.
    rootView = inflate(context, R.layout.listopia_list_rotated_icon, this);

    // nextInt needs a positive bound, so an empty colorPalettes throws here.
    randomColor = colorPalettes.get(ThreadLocalRandom.current().nextInt(colorPalettes.size()));
    // getDimension returns pixels as a float, and the cast drops the fraction, so 120.6 becomes
    // 120.
    originalBookCoverImageViewHeight = (int) getResources().getDimension(R.dimen.listopia_stacked_book_cover_icon_height);
    maximumMiddleCoverBookWidth = (int) getResources().getDimension(R.dimen.listopia_carousel_middle_icon_max_width);

    // SRC_ATOP paints the chosen color only over the background's own non-transparent pixels.
    rootView.findViewById(R.id.listopia_icon_constraint_layout)
        .getBackground()
        .setColorFilter(randomColor, PorterDuff.Mode.SRC_ATOP);

    leftBookCover = rootView.findViewById(R.id.featured_list_rotated_cover_start);
    rightBookCover = rootView.findViewById(R.id.featured_list_rotated_cover_end);
    middleBookCover = rootView.findViewById(R.id.featured_list_rotated_cover_middle);

    originalHeight = ((MarginLayoutParams) rightBookCover.getLayoutParams()).height;
    originalWidth = ((MarginLayoutParams) rightBookCover.getLayoutParams()).width;
    originalMargin = ((MarginLayoutParams) rightBookCover.getLayoutParams()).topMargin;
    // This order fixes the indices used by processImage, adjustMargins and resetMargins: 0 is
    // left, 1 is right, 2 is middle.
    imageViews = new ArrayList<>(Arrays.asList(leftBookCover, rightBookCover, middleBookCover));

  }

  /**
   * Width is aspect ratio times the cover height. For example, 300x200 art with a height of 100
   * gives 150, already in pixels.
   */
  protected void resizeImage(Drawable resource, int listPosition) {
    // adjustedHeight holds the target width. With an intrinsic height of 0, float division gives
    // infinity, which exceeds the cap and takes the capped branch.
    float adjustedHeight =
        resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight() * originalBookCoverImageViewHeight;

    // Read before the width is replaced below. The cast truncates the difference before the
    // integer halving, so (150.7 - 80) becomes 70 and then 35.
    int newParamsWidth = (int) (adjustedHeight - imageViews.get(listPosition).getLayoutParams().width) / marginChangeDenominator;

    // Over the cap, the shift is worked out from the cap instead: a cap of 120 and a current width
    // of 80 give (120 - 80) / 2 = 20.
    if (adjustedHeight > maximumMiddleCoverBookWidth) {
      newParamsWidth = (maximumMiddleCoverBookWidth - imageViews.get(listPosition).getLayoutParams().width) / marginChangeDenominator;
      imageViews.get(listPosition).getLayoutParams().width = maximumMiddleCoverBookWidth;
    } else {
      imageViews.get(listPosition).getLayoutParams().width = (int) adjustedHeight;
    }

    // A shrinking cover gives a negative shift, and integer division rounds toward zero, so -7 / 2
    // is -3.
    adjustMargins(newParamsWidth);
  }

  /**
   * Adds the shift to the left cover's bottom margin and the right cover's top margin, on top of
   * their current values. The other sides are passed back unchanged.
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
   * Puts the left cover's bottom margin and the right cover's top margin back to originalMargin,
   * which is the right cover's layout-time top margin.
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

  /**
   * Only art that is strictly wider than tall counts as landscape, so square art takes the else
   * branch. Only the middle slot changes size.
   */
  @Override
  protected void processImage(Drawable resource, int listPosition) {
    if (resource.getIntrinsicWidth() > resource.getIntrinsicHeight()) {
      if (listPosition == middleBookCoverIndex) {
        resizeImage(resource, listPosition);
      }

      // CENTER_CROP keeps the art's proportions and trims whatever overflows the view.
      imageViews.get(listPosition).setScaleType(ImageView.ScaleType.CENTER_CROP);
    } else {
      if (listPosition == middleBookCoverIndex) {
        // Portrait art loaded after landscape art gets back the default width and the original
        // margins.
        imageViews.get(listPosition).getLayoutParams().width = originalWidth;
        resetMargins();
      }
      // FIT_XY stretches the art to the view's exact bounds, which can distort it.
      imageViews.get(listPosition).setScaleType(ImageView.ScaleType.FIT_XY);
    }

    imageViews.get(listPosition).setImageDrawable(resource);
  }
}
