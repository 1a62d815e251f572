/*
 * Custom layout that shows how many books the user has rated, as a plural text line and a meter
 * image with five states. The constructor inflates quality_meter into itself, looks up both views,
 * loads all five drawables once, and draws the text for the starting count. After that,
 * setNumberOfBooksRated is the only way to change the count, and it refreshes both the text and
 * the image.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.Html;

/**
 * The quality meter in the Review & Rate flow that shows how many books the user has rated.
 */
public class QualityMeter extends RelativeLayout {

    private int booksRated;
    private TextView booksRatedTextView;
    private ImageView meter_bar;
    private Drawable meter_empty;
    private Drawable meter_full;
    private Drawable meter_red;
    private Drawable meter_yellow_2;
    private Drawable meter_yellow_3;

    /**
     * Count ranges: 0 is empty, 1–5 red, 6–10 two yellow, 11–15 three yellow, and 16 or more full.
     * For example, 11 fails 11 < 11 but passes 11 < 16, so it shows three yellow.
     */
    private static final int EMPTY_METER_THRESHOLD = 0;
    private static final int ONE_BAR_METER_THRESHOLD = 6;
    private static final int TWO_BARS_METER_THRESHOLD = 11;
    private static final int THREE_BARS_METER_THRESHOLD = 16;

    public QualityMeter(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.quality_meter, this);

        meter_bar = (ImageView) findViewById(R.id.meter_bar);
        meter_empty = getResources().getDrawable(R.drawable.quality_meter_empty);
        meter_full = getResources().getDrawable(R.drawable.quality_meter_full);
        meter_red = getResources().getDrawable(R.drawable.quality_meter_red);
        meter_yellow_2 = getResources().getDrawable(R.drawable.quality_meter_2_yellow);
        meter_yellow_3 = getResources().getDrawable(R.drawable.quality_meter_3_yellow);
        booksRatedTextView = (TextView) findViewById(R.id.rated_books_text_view);

        // booksRated still holds its default 0 here, so the text shows the zero form. The meter
        // image is only chosen once setNumberOfBooksRated runs.
        updateString();
    }
    
    private void updateString() {
        // The count is passed twice: once to choose the plural form and once as the format
        // argument. The result is parsed as HTML.
        final String booksRatingString = getResources().getQuantityString(R.plurals.rnr_quality_rated_books, this.booksRated, this.booksRated);
        booksRatedTextView.setText(Html.fromHtml(booksRatingString));
    }

    public void setNumberOfBooksRated(final int booksRated) {
        this.booksRated = booksRated;
        updateString();
        updateMeter();
    }

    private void updateMeter() {
        // A negative count skips the empty case and lands in the red branch, because it is below
        // 6.
        if (this.booksRated == EMPTY_METER_THRESHOLD) {
            meter_bar.setImageDrawable(meter_empty);
        } else if (this.booksRated < ONE_BAR_METER_THRESHOLD) {
            meter_bar.setImageDrawable(meter_red);
        } else if (this.booksRated < TWO_BARS_METER_THRESHOLD) {
            meter_bar.setImageDrawable(meter_yellow_2);
        } else if (this.booksRated < THREE_BARS_METER_THRESHOLD) {
            meter_bar.setImageDrawable(meter_yellow_3);
        } else {
            meter_bar.setImageDrawable(meter_full);
        }
    }

    /**
     * Returns whether the quality meter represents a "poor-quality" state, i.e. fewer books rated
     * than needed for one full bar.
     */
    public boolean isPoorQuality() {
        // True for counts 0 through 5, the empty and red states.
        return this.booksRated < ONE_BAR_METER_THRESHOLD;
    }

}
