/*
 * Shows a first-run tutorial for the want-to-read and rating widget as a chain of two modal alert
 * dialogs. Each public entry point checks that the profile is connected and consumes a one-time
 * preference flag, then shows the first step, whose positive button opens the second.
 * showTutorialDialog builds every step from a TutorialDialog constant, which supplies the layout,
 * sample rating and texts, then sets the arrow fonts and positions. Both flows share one flag, so
 * whichever runs first uses up the tutorial for the other.
 */
package com.selvivo.kindle.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.ui.widgets.WtrAndRatingWidget;
import com.selvivo.kindle.utils.UiUtils;

public class TutorialDialogManager {
    /**
     * These are ratings for the display-only rating bar: 0 leaves it empty and 4 shows a sample
     * rating. WTR_RATING_NONE is also passed below as a negative-button id of 0, which suppresses
     * that button.
     */
    private static final int WTR_RATING_NONE = 0;
    private static final int WTR_RATING_EXAMPLE = 4;
    
    // COMMANDS
    
    public static void startWtrTutorial(final Context context,
            ICurrentProfileProvider currentProfileProvider) {
        // The flag is read and set only after the null and connection checks pass, because &&
        // stops early, so a user who is not connected keeps the tutorial for later. The dialog
        // shows only if the flag had read false.
        if (context != null && currentProfileProvider.isGoodreadsConnected()
                && !MyApplication.getPreferenceManager(context).getAndSetBoolean(
                        "FirstTimeBookAddedShown")) {
            // Skip has a null listener, so it just closes the dialog. Continue opens the rating
            // step, whose negative id of 0 leaves it with only a Continue button.
            showTutorialDialog(context, TutorialDialog.WTR_SHELVE, R.string.skip, null, R.string.continue_text,
                    new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showTutorialDialog(context, TutorialDialog.WTR_RATE, WTR_RATING_NONE, null, R.string.continue_text, null);
                            }
                        });
        }
    }

    public static void startWtrTutorialForImport(final Context context,
            ICurrentProfileProvider currentProfileProvider) {
        if (currentProfileProvider.isGoodreadsConnected()
                && !MyApplication.getPreferenceManager(context).getAndSetBoolean(
                        "FirstTimeBookAddedShown")) {
            // The import flow runs the steps in reverse order: rating first, then shelving with a
            // Done button and no negative button.
            showTutorialDialog(context, TutorialDialog.WTR_FOR_IMPORT_RATE, R.string.skip, null, R.string.continue_text,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showTutorialDialog(context, TutorialDialog.WTR_FOR_IMPORT_SHELVE, WTR_RATING_NONE, null, R.string.done, null);
                        }
                    });
        }
    }
    
    // PRIVATE
    
    private static void showTutorialDialog(final Context context, TutorialDialog type,
            int negativeButtonTextId, DialogInterface.OnClickListener negativeButtonListener,
            int positiveButtonTextId, DialogInterface.OnClickListener positiveButtonListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        // Set layout.
        final View layout = View.inflate(context, type.layout, null);
        builder.setView(layout);
        
        // Set title.
        builder.setTitle(context.getString(type.titleTextId));

        // Back and outside touches can't dismiss the dialog, so the user must press a button and
        // the chain can't be dropped midway.
        builder.setCancelable(false);
        
        final WtrAndRatingWidget wtrWidget = UiUtils.findViewById(layout, R.id.read_status_wrapper);
        // The widget is only an illustration: it shows the step's sample rating and is fully
        // disabled, so taps do nothing.
        wtrWidget.ratingBar.setRating(type.rating);
        wtrWidget.updateAccessibilityForTutorial();
        wtrWidget.setTotallyDisabled(true);

        // Set text.
        UiUtils.setText(layout, R.id.top_text, type.topTextId);
        // A bottom text id of 0 means the step has none; the view is filled and made visible only
        // when an id is given.
        if (type.bottomTextId > 0) {
            UiUtils.setTextAndVisible(layout, R.id.bottom_text, type.bottomTextId);
        }
        
        // Set arrows.
        if (type.layout == R.layout.jit_rating_books) {
            TextView tv = UiUtils.findViewById(layout, R.id.bottom_arrow_text);
            setTutorialArrowText(context, tv);
        } else {
            TextView tv = UiUtils.findViewById(layout, R.id.top_left_arrow_text);
            setTutorialArrowText(context, tv);
            
            tv = UiUtils.findViewById(layout, R.id.top_right_arrow_text);
            setTutorialArrowText(context, tv);
            
            final ImageView booksButton = UiUtils.findViewById(wtrWidget, R.id.wtr_booksButton);
            // The books button has no width until layout, so the shift waits for the first global
            // layout. The listener removes itself after the first run so later passes don't shift
            // again; for example, a button 80 px wide moves the arrow 40 px left exactly once.
            booksButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Need to move top right arrow over by half the width of the books button.
                    ImageView topRightArrow = UiUtils.findViewById(layout, R.id.top_right_arrow);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topRightArrow.getLayoutParams();
                    int leftMarginDelta = booksButton.getWidth() / 2;
                    params.setMargins(params.leftMargin - leftMarginDelta, params.topMargin, params.rightMargin, params.bottomMargin);
                    topRightArrow.setLayoutParams(params);
                    booksButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        
        if (negativeButtonTextId > 0) {
            builder.setNegativeButton(negativeButtonTextId, negativeButtonListener);
        }
        builder.setPositiveButton(positiveButtonTextId, positiveButtonListener);

        builder.show();        
    }
    
    private static void setTutorialArrowText(Context context, TextView tv) {
        Typeface typeFace = TypefaceManager.get(context, TypefaceManager.FONT_WILD_WORDS);
        tv.setTypeface(typeFace);
    }
    
    /**
     * Each constant describes one step, with constructor arguments in this order: layout, sample
     * rating, title, top text, bottom text (0 for none).
     */
    private enum TutorialDialog {
        WTR_FOR_IMPORT_RATE(R.layout.jit_rating_books, WTR_RATING_EXAMPLE, R.string.tutorial_wtr_title_gettingStarted, R.string.tutorial_wtr_youCanRateBooks, R.string.tutorial_wtr_booksAddedArePublic),
        WTR_FOR_IMPORT_SHELVE(R.layout.jit_shelving_books, WTR_RATING_NONE, R.string.tutorial_wtr_title_addingBooks, R.string.tutorial_wtr_alsoKeepTrack, 0),
        WTR_SHELVE(R.layout.jit_shelving_books, WTR_RATING_NONE, R.string.tutorial_wtr_title_addingBooks, R.string.tutorial_wtr_keepTrack, R.string.tutorial_wtr_booksAddedArePublic),
        WTR_RATE(R.layout.jit_rating_books, WTR_RATING_EXAMPLE, R.string.tutorial_wtr_title_ratingBooks, R.string.tutorial_wtr_alsoRateBooks, 0);
        
        private final int layout;
        private final int rating;
        private final int titleTextId;
        private final int topTextId;
        private final int bottomTextId;
        
        TutorialDialog(int layout, int rating, int titleTextId, int topTextId, int bottomTextId) {
            this.layout = layout;  
            this.rating = rating;
            this.titleTextId = titleTextId;
            this.topTextId = topTextId;
            this.bottomTextId = bottomTextId;
        }
    }
}
