/*
 * Builds and shows a text line naming the series a book belongs to. populateSeriesTitleInfo and
 * populateSeriesPlacementInfo fill one shared map keyed by series key; each creates a SeriesModel
 * with the other field empty when a key is new, so the two calls can run in either order and still
 * merge into one entry. getSeriesText turns the map into a comma-joined string, and
 * showSeriesInfoIfValid shows or hides a TextView based on that string.
 */
package com.selvivo.kindle.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.amazon.kindle.grok.BookSeries;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.SeriesPlacement;
import com.amazon.kindle.grok.SeriesPlacements;
import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.sections.SeriesModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class SeriesUtils {

    /**
     * Title and placement merge only when seriesKey equals the key that
     * populateSeriesPlacementInfo builds from BOOK_SERIES_KEY_FORMAT and the series id.
     */
    public static void populateSeriesTitleInfo(final BookSeries series, final String seriesKey, final Map<String, SeriesModel> seriesModels) {
        final String seriesTitle = series.getTitle().toString();
        if (seriesModels.containsKey(seriesKey)) {
            seriesModels.get(seriesKey).setTitle(seriesTitle);
        } else {
            // A new entry starts with an empty placement, which a later placement call can fill
            // in.
            seriesModels.put(seriesKey, new SeriesModel(seriesTitle, ""));
        }
    }

    public static void populateSeriesPlacementInfo(final SeriesPlacements seriesPlacements, final Map<String, SeriesModel> seriesModels) {
        //iterate through all series that a book is a part of
        for (final SeriesPlacement placement : seriesPlacements.getSeriesPlacements()) {
            // The key comes from the series id, in the same format callers must use for the title
            // entries.
            final String currentSeriesKey = GrokResourceUtils.BOOK_SERIES_KEY_FORMAT.format(new Object[] { placement.getSeriesId() });
            final String seriesPlacement = placement.getPlacement();

            if (seriesModels.containsKey(currentSeriesKey)) {
                seriesModels.get(currentSeriesKey).setSeriesPlacement(seriesPlacement);
            } else {
                seriesModels.put(currentSeriesKey, new SeriesModel("", seriesPlacement));
            }
        }
    }

    public static String getSeriesText(final Context context, final Map<String, SeriesModel> seriesModels) {
        // A null map yields null, not an empty string.
        String seriesText = null;
        if (seriesModels != null) {
            //build the text of all series that a book is a part of given the series models map
            final List<String> seriesTextList = new ArrayList<String>();
            for (Map.Entry<String, SeriesModel> entry : seriesModels.entrySet()) {
                SeriesModel seriesModel = entry.getValue();
                // Entries with a blank title are skipped even if they have a placement; an entry
                // made only by populateSeriesPlacementInfo stays hidden until its title is set.
                if (!StringUtils.isBlank(seriesModel.getTitle())) {
                    String seriesTextEntry;
                    // For example, title "Dune" with placement "1" uses the with-placement string,
                    // while a blank placement uses the title-only one. Entries appear in the map's
                    // iteration order.
                    if (StringUtils.isBlank(seriesModel.getPlacement())) {
                        seriesTextEntry = context.getString(R.string.book_series_title,
                                seriesModel.getTitle());
                    } else {
                        seriesTextEntry = context.getString(R.string.book_series_title_with_placement,
                                seriesModel.getTitle(), seriesModel.getPlacement());
                    }
                    seriesTextList.add(seriesTextEntry);
                }
            }
            seriesText = StringUtils.join(", ", seriesTextList);
        }
        return seriesText;
    }

    public static void showSeriesInfoIfValid(final TextView seriesTitleTextView, final String seriesText) {
        // Blank text hides the view and clears it, so older series text cannot reappear.
        if (StringUtils.isBlank(seriesText)) {
            seriesTitleTextView.setVisibility(View.GONE);
            seriesTitleTextView.setText("");
        } else {
            seriesTitleTextView.setText(seriesText);
            seriesTitleTextView.setVisibility(View.VISIBLE);
        }
    }
}
