/*
 * A RatingBar that, when accessibility services are on at construction, becomes an indicator the
 * user cannot drag, and instead opens a popup list of ratings on a tap or click. The indicator
 * flag doubles as the mode switch. onTouchEvent turns a down-then-up pair into performClick,
 * performClick opens the popup, and choosing an item in the popup sets the rating and dismisses
 * it. Scroll accessibility actions are refused, so in this mode the rating changes only through
 * the popup.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.RatingStarsPopupAdapter;
import com.selvivo.kindle.utils.UiUtils;

public class AccessibilityRatingBar extends RatingBar {
	
	// Touch down event yet to be processed marker for rating bar
	private boolean downTouch = false;

	/**
	 * Passed to UiUtils.updatePopupPosition when placing the popup; null until setViewport is
	 * called.
	 */
	private View viewport;
	
	public AccessibilityRatingBar(Context context) {
		super(context);
		initialize(context);
	}

	public AccessibilityRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	
	public AccessibilityRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	private void initialize(Context context) {
		AccessibilityManager manager = (AccessibilityManager)context.getSystemService(Context.ACCESSIBILITY_SERVICE);
		// Read once here. isAccessibilityEnabled reports this flag, so later changes to the
		// accessibility setting do not switch modes unless setIsIndicator is called again.
		setIsIndicator(manager.isEnabled());
	}
	
	private boolean isAccessibilityEnabled() {
		return isIndicator();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isAccessibilityEnabled()) {
			return super.onTouchEvent(event);
		}
		
		// The parent RatingBar still handles every touch event so its usual
		// logic, like updating the UI, runs; a completed tap opens the popup.
		super.onTouchEvent(event);
		
		// A down is consumed and remembered; the next up after it counts as a tap, clears the flag
		// and clicks. Any other action, or an up with no recorded down, returns false.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downTouch = true;
			return true;
		case MotionEvent.ACTION_UP:
	        if (downTouch) {
	        	downTouch = false;
	        	return performClick();
	        }
		}
		
		// Nothing else is handled here
		return false;
	}
	
	@Override
	public boolean performAccessibilityAction(int action, Bundle arguments) {
		// Scroll actions are refused by returning false, so accessibility services cannot step the
		// rating; all other actions go to RatingBar.
		switch (action) {
		case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD:
			return false;
		case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD:
			return false;
		default:
			return super.performAccessibilityAction(action, arguments);
		}
	}
	
	@Override
	public boolean performClick() {
		if (!isAccessibilityEnabled()) {
			return super.performClick();
		}
		
		showRatingBarAccessibilityPopup();
		return true;
	}
	
	public void setViewport(View viewport) {
		this.viewport = viewport;
	}
	
	private void showRatingBarAccessibilityPopup() {
		final int width = getResources().getDimensionPixelSize(R.dimen.wtr_accessibility_rating_bar_width);

		final DismissablePopupWindow popup = new DismissablePopupWindow(
				this, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		ListView star_list = new ListView(getContext(), null, 0, R.style.Gr_List);
		RatingStarsPopupAdapter adapter = new RatingStarsPopupAdapter(getContext());
		
		star_list.setDivider(getResources().getDrawable(R.drawable.wtr_list_divider));
		star_list.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.popup_divider_height));
		star_list.setFooterDividersEnabled(false);
		star_list.setAdapter(adapter);
		star_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// The adapter's items are Integers, and the chosen one replaces the current rating
				// outright.
				Integer additionalRating = (Integer) (parent.getItemAtPosition(position));
			
				AccessibilityRatingBar.this.setRating(additionalRating);
				popup.dismiss();
			}
		});

		popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.wtr_dropdown_background));
		popup.setFocusable(true);
		popup.setContentView(star_list);
		
		// Positioned after setContentView so the content is known.
		UiUtils.updatePopupPosition(getLeft(), 0, viewport, this, star_list, popup);
		
		// Dropped below this bar and offset horizontally by its left edge, the same offset used
		// for positioning above.
		popup.showAsDropDown(this, getLeft(), 0);
		
		// Focus moves into the list so accessibility navigation starts on the rating choices.
		star_list.requestFocus();
	}
}
