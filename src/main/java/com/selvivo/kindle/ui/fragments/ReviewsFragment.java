/*
 * Shows one auto-paginating list of reviews for a single book. newInstance packs the book URI, web
 * book id, work id, review type and a flag for hiding likes and comments into the fragment
 * arguments. onAttach reads them back and throws when the book URI, work id or review type is
 * absent. doAddSections then builds the only section from those fields. The hide flag is also kept
 * in the saved instance state, and the web book id only feeds the analytics page metric.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsSubPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.ReviewType;
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment;
import com.selvivo.kindle.ui.sections.ReviewAutoPaginatingSection;

public class ReviewsFragment extends SectionListFragment {

    private String webBookId;
    private String bookUri;
    private String workId;
    private ReviewType reviewType;
    private boolean hideLikesAndComments;

    public ReviewsFragment() {
    }

    /**
     * The keys written here must match the ones read in onAttach; a null review type is left out
     * of the bundle, so onAttach then throws for it.
     */
    public static ReviewsFragment newInstance(String webBookId, String bookUri, String workId, ReviewType reviewType,
            Boolean hideLikesAndComments) {
        ReviewsFragment fragment = new ReviewsFragment();
        Bundle args = new Bundle();
        args.putString("book_uri", bookUri);
        args.putString("web_book_id", webBookId);
        args.putBoolean("hide_likes_and_comments", hideLikesAndComments);
        args.putString("work_id", workId);
        if (reviewType != null) {
            args.putSerializable("review_type", reviewType);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle data = getArguments();
        if (data != null) {
            bookUri = data.getString("book_uri");
            webBookId = data.getString("web_book_id");
            hideLikesAndComments = data.getBoolean("hide_likes_and_comments");
            workId = data.getString("work_id");
        }
        // The checks run right after the arguments are read, so a fragment missing a book URI or
        // work id fails on attach rather than later while building its section.
        if (bookUri == null) {
            throw new IllegalArgumentException("Book Uri is missing for ReviewsFragment");
        }
        if (workId == null) {
            throw new IllegalArgumentException("Work id is missing for ReviewsFragment");
        }
        // The review type is read on its own because it is stored as a Serializable rather than a
        // string.
        reviewType = (ReviewType) data.getSerializable("review_type");
        if (reviewType == null) {
            throw new IllegalArgumentException("ReviewType is missing for ReviewsFragment");
        }
    }

    @Override
    protected void doAddSections(LoadingTaskService loadingTaskService) {
        // Uses the fields filled in onAttach, then signals that section adding is done so the list
        // base class can go on.
        addSection(ReviewAutoPaginatingSection.newInstance(bookUri, workId, reviewType, hideLikesAndComments), true);
        onSectionAddingFinished();
    }

    @Override
    public PageMetric getAnalyticsPageMetric() {
        return new PageMetricBuilder(AnalyticsPage.REVIEW)
                .subPage(AnalyticsSubPage.LIST)
                .pageTypeID(webBookId)
                .build();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the hide flag is saved; the other fields come back from the arguments on the next
        // attach.
        outState.putBoolean("hide_likes_and_comments", hideLikesAndComments);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // A saved value overrides the one onAttach read from the arguments.
            hideLikesAndComments = savedInstanceState.getBoolean("hide_likes_and_comments");
        }
    }

    @Override
    public String getAnalyticsPageName() {
        return "review/list";
    }
}
