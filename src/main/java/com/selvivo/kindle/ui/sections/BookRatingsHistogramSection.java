/*
 * Shows a rating breakdown for one work as five star rows, each with a bar and a percentage.
 * startDataLoad fetches aggregate stats for the work id in the arguments, keeps them in
 * aggregateStats, and reports whether there is anything to show. getView later reads that stored
 * object directly, so it must run only after a load that found data. The average and total shown
 * at the top come from the fragment arguments rather than from the fetched stats, so the two
 * sources can disagree.
 */
package com.selvivo.kindle.ui.sections;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.amazon.kindle.grok.AggregateStats;
import com.amazon.kindle.restricted.webservices.grok.GetAggregateStats;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection;
import com.selvivo.kindle.utils.AndroidUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ResUtils;

public class BookRatingsHistogramSection extends SingleViewSection {

    /**
     * Set only by the success callback in startDataLoad; getView and every helper below
     * dereference it without a null check.
     */
    private AggregateStats aggregateStats;

    /**
     * The average and the count are stored for display only; the work id is the only value sent to
     * the service.
     */
    public static BookRatingsHistogramSection newInstance(int ratingsCount, float avgRating, String workUri) {
        Bundle arguments = new Bundle();
        arguments.putInt("book_num_ratings", ratingsCount);
        arguments.putFloat("book_avg_rating", avgRating);
        arguments.putString("work_id", workUri);
        BookRatingsHistogramSection ratingHistogramSection = new BookRatingsHistogramSection();
        ratingHistogramSection.setArguments(arguments);
        return ratingHistogramSection;
    }

    @Override
    protected void startDataLoad(Section.SectionTaskService sectionTaskService) {
        GrokServiceRequest aggregateStatsRequest = new GetAggregateStats(getArguments().getString("work_id"));
        aggregateStatsRequest.setSectionName(getClass().getSimpleName());
        sectionTaskService.execute(new SingleTask(aggregateStatsRequest) {
            @Override
            public BaseTask.TaskChainResult onSuccess(KcaResponse response) {
                // A null resource is treated as "no data" instead of being dereferenced by the
                // checks below.
                aggregateStats = (AggregateStats) response.getGrokResource();
                if (aggregateStats == null) {
                    onSectionDataLoaded(false);
                } else {
                    // Both tests must pass: the buckets must sum above zero and the total count
                    // must be positive, which also keeps getPercentage from dividing by zero.
                    onSectionDataLoaded(ratingsStatsAreNotBlank() && totalNumberOfRatingsIsNotZero());
                }
                return null;
            }
        });
    }

    @Override
    protected View getView(View convertView, ViewGroup parent) {
        View aggregatesView = LayoutInflater.from(getActivity()).inflate(R.layout.ratings_histogram, parent, false);
        View header = UiUtils.findViewById(aggregatesView, R.id.book_page_section_header);
        TextView headerText = UiUtils.findViewById(header, R.id.header_text);
        headerText.setText(ResUtils.getStringByResId(R.string.rating_details));

        TextView avgRatingTextView = UiUtils.findViewById(aggregatesView, R.id.avg_rating);
        // The float is passed as a format argument, so its rounding is decided by the string
        // resource.
        avgRatingTextView.setText(getString(R.string.avg_rating_out_of_five, getArguments().getFloat("book_avg_rating")));

        TextView totalRatingsTextView = UiUtils.findViewById(aggregatesView, R.id.total_ratings);
        int numRatings = getArguments().getInt("book_num_ratings");
        // numRatings is passed twice: once to pick the plural form, and once as the format
        // argument shown in the text.
        totalRatingsTextView.setText(getResources().getQuantityString(R.plurals.ratings, numRatings, numRatings));

        // Rows are filled from five stars down to one. Each row pairs a fixed star value with its
        // own bucket count.
        populateRatingStats(aggregatesView, R.id.rating_5, 5.0f, getPercentage(aggregateStats.getRatingsDist5()));
        populateRatingStats(aggregatesView, R.id.rating_4, 4.0f, getPercentage(aggregateStats.getRatingsDist4()));
        populateRatingStats(aggregatesView, R.id.rating_3, 3.0f, getPercentage(aggregateStats.getRatingsDist3()));
        populateRatingStats(aggregatesView, R.id.rating_2, 2.0f, getPercentage(aggregateStats.getRatingsDist2()));
        populateRatingStats(aggregatesView, R.id.rating_1, 1.0f, getPercentage(aggregateStats.getRatingsDist1()));

        return aggregatesView;
    }

    /**
     * Looks up the views inside the given row, so the same child ids can repeat across all five
     * rows. The hardware-acceleration helper is called before the rating is set on the bar.
     */
    private void populateRatingStats(View aggregatesView, int ratingRowResId, float rating, int percent) {
        View statsRow = aggregatesView.findViewById(ratingRowResId);
        AppCompatRatingBar stars5RatingBar = UiUtils.findViewById(statsRow, R.id.histogram_stats_rating);
        AndroidUtils.disableHardwareAccelerationForRatingBar(stars5RatingBar);
        stars5RatingBar.setRating(rating);
        ProgressBar stars5ProgressBar = UiUtils.findViewById(statsRow, R.id.progress_bar);
        stars5ProgressBar.setProgress(percent);
        TextView stars5ProgressPercent = UiUtils.findViewById(statsRow, R.id.progress_percent);
        stars5ProgressPercent.setText(ResUtils.getStringByResId(R.string.challenge_progress, percent));
    }

    /**
     * Divides by the service's total count, not by the sum of the buckets, and the int cast
     * truncates. For example, 30 of 120 gives 0.25 × 100 = 25, and 1 of 3 gives 33.33, which
     * becomes 33. Because of this, the five rows need not add up to 100.
     */
    private int getPercentage(long statPart) {
        return (int) (statPart / (float) aggregateStats.getRatingsCount() * 100);
    }

    private boolean totalNumberOfRatingsIsNotZero() {
        return aggregateStats.getRatingsCount() > 0;
    }

    /**
     * Guards against stats whose total count is positive but whose buckets are all empty, which
     * would draw five 0% rows.
     */
    private boolean ratingsStatsAreNotBlank() {
        return aggregateStats.getRatingsDist1() +
                aggregateStats.getRatingsDist2() +
                aggregateStats.getRatingsDist3() +
                aggregateStats.getRatingsDist4() +
                aggregateStats.getRatingsDist5()>0;
    }
}
