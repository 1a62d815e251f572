/*
 * Shows a star rating bar and a single want-to-read toggle for one book, backed by a
 * WtrRatingNoShelfSelectorAdapter that supplies the shelf and rating and receives user changes.
 * The adapter calls onDataChanged when its data moves, and the widget pulls fresh values through
 * update. While the toggle is selected with the want-to-read label, the rating bar stays disabled.
 * With accessibility on, each change is spoken and focus is returned afterwards.
 */
package com.selvivo.kindle.ui.widgets.wtr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.ebook.util.text.LString;
import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.widgets.AccessibilityRatingBar;
import com.selvivo.kindle.ui.widgets.Toast;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.UiUtils;

/**
 * This view lets the user assign a rating and toggle the book on the want-to-read shelf.
 *
 * Rating is disabled while the book is shelved as want to read.
 */
public class WtrRatingNoShelfSelectorWidget extends RelativeLayout {
  /**
   * Set by setAdapter; the click and rating listeners dereference it, so it must be set before the
   * user can interact.
   */
  private WtrRatingNoShelfSelectorAdapter mAdapter;
  private AccessibilityRatingBar ratingBar;
  private TextView shelfCheckable;

  public WtrRatingNoShelfSelectorWidget(Context context, AttributeSet attrs) {
    this(context, attrs, R.layout.wtr_no_shelf_selector);
  }
  
  public WtrRatingNoShelfSelectorWidget(Context context, AttributeSet attrs, int custom_layout_id) {
    super(context, attrs); 

    LayoutInflater.from(context).inflate(custom_layout_id, this);
    ratingBar = (AccessibilityRatingBar) findViewById(R.id.book_rating_bar);
    setupRatingBarTouchListener(ratingBar);
    setupRatingBarChangeListener(ratingBar);
    shelfCheckable = (TextView) UiUtils.findViewById(this, R.id.wtr_shelve_button);
    setupShelfView(shelfCheckable);
    // The widget stays disabled until setAdapter enables it.
    setEnabled(false);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    String want_to_read = getResources().getString(R.string.wtr_list_item_want_to_read);
    // Counts as shelved only when the toggle is both selected and showing the want-to-read label.
    boolean shelvedAsWTR = shelfCheckable.isSelected() && shelfCheckable.getText().equals(want_to_read);
    // Rating is allowed only if the whole widget is enabled and the book is not shelved as want to
    // read.
    ratingBar.setEnabled(enabled && !shelvedAsWTR);
    shelfCheckable.setEnabled(enabled);
  }

  private void setupShelfView(View shelfCheckable) {
    shelfCheckable.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        shelfCheckable.setSelected(!shelfCheckable.isSelected());
        // Zero means no shelf, so deselecting removes the book from the shelf.
        int newShelfNameId = 0;
        if (shelfCheckable.isSelected()) {
          newShelfNameId = R.string.wtr_list_item_want_to_read;
        }
        messageShelfChange(newShelfNameId);
        mAdapter.onShelfChanged(newShelfNameId);
      }
    });
  }
  
  void messageShelfChange(int newShelfNameId) {
    // The announcement is only built and shown when accessibility is on.
    if (AccessibilityUtils.isAccessibilityEnabled(getContext())) {
      String bookName = LString.getSafeDisplay(mAdapter.getBook().getTitle());
      String message;
      if (newShelfNameId != 0) {
        String shelfName = getContext().getString(newShelfNameId);
        message = getContext().getString(
            R.string.wtr_shelf_change_announcement_accessibility,
            bookName,
            shelfName);
      } else {
        message = getContext().getString(
            R.string.wtr_removed_from_shelf_announcement_accessibility,
            bookName);
      }

      // After the message is done, focus is moved back to this widget.
      AccessibilityUtils.Callback accessibilityCallback = new AccessibilityUtils.Callback() {
        @Override
        public void onDone() {
          UiUtils.setFocusDelayed(WtrRatingNoShelfSelectorWidget.this);
        }
      };
      Toast.show(getContext(), message, Toast.LENGTH_LONG, accessibilityCallback);
    }
  }

  private void setupRatingBarChangeListener(final AccessibilityRatingBar ratingBar) {
    ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
      @Override
      public void onRatingChanged(RatingBar rb, float rating_float, boolean fromUser) {
        // The fractional rating is truncated, so 3.5 is reported as 3.
        int rating = (int)rating_float;
        String stars = getResources().getQuantityString(R.plurals.stars, rating, Integer.valueOf(rating));
        String msg = getContext().getString(R.string.wtr_ratingbar_rated_announcement_accessibility, stars);

        AccessibilityUtils.Callback callback = new AccessibilityUtils.Callback() {
          @Override
          public void onDone() {
            UiUtils.setFocusDelayed(ratingBar);
          }
        };

        AccessibilityUtils.alert(getContext(), msg, callback);
        // The announcement is queued before the adapter learns of the rating.
        mAdapter.onRatingChanged(rating); 
      }
    });
  }
  
  
  private void setupRatingBarTouchListener(final AccessibilityRatingBar ratingBar) {
    // This is the largest horizontal drift between down and up that still counts as a tap.
    int scaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    ratingBar.setOnTouchListener(new OnTouchListener() {
      private int originalRating;
      private float originalX;

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        if (AccessibilityUtils.isAccessibilityEnabled(getContext())) {
          // With accessibility on, the rating bar handles the touch itself.
          handled = v.onTouchEvent(event);
        } else {
          RatingBar ratingBar = (RatingBar)v;
          if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.originalX = event.getX();
            this.originalRating = (int)ratingBar.getRating();
          } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float eventX = event.getX();

            // only update if the touch slop was small enough to be considered the user trying to click
            if (Math.abs(eventX - originalX) < scaledTouchSlop) {

              // tapping the current rating again clears it
              int ratingNonAccessibility =  (int) ((eventX / ratingBar.getWidth()) * ratingBar.getNumStars()) + 1;
              // Keeps the result between 0 and the star count, so a tap past the right edge still
              // gives the top rating.
              ratingNonAccessibility = Math.max(Math.min(ratingNonAccessibility, ratingBar.getNumStars()), 0);
              if (ratingNonAccessibility != originalRating) {
                ratingBar.setRating(ratingNonAccessibility);
              } else {
                ratingBar.setRating(0);
              }
            }
          }
          // Every event is consumed, so the bar's own drag-to-rate never runs without
          // accessibility.
          handled = true;
        }
        return handled;
      }});
  }
  
  public void setAdapter(WtrRatingNoShelfSelectorAdapter adapter) {
    // Only one adapter holds this view at a time, so the old one is unregistered first.
    if (this.mAdapter != null) {
      this.mAdapter.unregisterView();
    }
    this.mAdapter = adapter;
    this.mAdapter.registerView(this);
    this.update(mAdapter.getShelfNameId(), mAdapter.getUserRating());
    this.setEnabled(true);
  }
  
  private void update(int newShelfId, int newRating) {
    int shelfNameId = R.string.wtr_list_item_want_to_read;
    if (newShelfId != 0) {
      shelfNameId = newShelfId;
    }
    
    // The listener is detached while setting the rating so that loading a value neither makes an
    // announcement nor reports a user change back to the adapter.
    RatingBar.OnRatingBarChangeListener temp = ratingBar.getOnRatingBarChangeListener();
    ratingBar.setOnRatingBarChangeListener(null);
    ratingBar.setRating((float) newRating);
    ratingBar.setOnRatingBarChangeListener(temp);
    String description;
    if (newRating != 0) {
      String rating = getResources().getQuantityString(R.plurals.stars, newRating, Integer.valueOf(newRating));
      description = getContext().getString(R.string.my_rating_accessibility, rating);
    } else {
      description = getResources().getString(R.string.rate_this_book);
    }
    
    ratingBar.setContentDescription(description);
    // This can only turn the bar off, never on; setEnabled is what re-enables it.
    ratingBar.setEnabled(ratingBar.isEnabled() && newShelfId != R.string.wtr_list_item_want_to_read);
    shelfCheckable.setSelected(newShelfId != 0);
    // With no shelf the toggle still shows the want-to-read label, but unselected.
    shelfCheckable.setText(shelfNameId);
  }
  
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (this.mAdapter != null) {
      // The view is registered again on reattach and refreshed, since the data may have changed
      // while it was detached.
      this.mAdapter.registerView(this);
      this.update(mAdapter.getShelfNameId(), mAdapter.getUserRating());
      this.setEnabled(isEnabled());
    }
  }
  
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (this.mAdapter != null) {
      // The adapter keeps its reference to this view only while the view is attached.
      this.mAdapter.unregisterView();
    }
  }
  
  void onDataChanged() {
    this.update(mAdapter.getShelfNameId(), mAdapter.getUserRating());
    // This comes after update so that the rating bar's enabled state is computed from the toggle
    // state update just set.
    this.setEnabled(mAdapter.getEnabled());
  }
}
