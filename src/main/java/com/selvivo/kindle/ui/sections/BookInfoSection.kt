/*
 * Shows a book's title, authors, rating summary and series links as one section view, built from
 * values that newInstance packs into the fragment arguments. Series data arrives separately.
 * startDataLoad sends one batch of series requests and merges the book-series titles and the
 * work-series placements into seriesIdModelMap before reporting the data loaded. getView reads
 * that map through addSeries and adds one link per titled series, and if the map is still null at
 * that point the series row is hidden. The binding exists from getView until onDestroyView clears
 * it.
 */
package com.selvivo.kindle.ui.sections

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.amazon.kindle.content.catalog.Credit
import com.amazon.kindle.grok.Book
import com.amazon.kindle.grok.BookSeries
import com.amazon.kindle.grok.GrokResourceUtils
import com.amazon.kindle.grok.SeriesPlacements
import com.amazon.kindle.restricted.webservices.grok.GetBookSeriesRequest
import com.amazon.kindle.restricted.webservices.grok.GetWorkSeriesRequest
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest
import com.selvivo.kca.BaseTask
import com.selvivo.kca.BatchTask
import com.selvivo.kca.KcaResponse
import com.selvivo.kindle.R
import com.selvivo.kindle.databinding.BookpageInformationBinding
import com.selvivo.kindle.ui.BookUtils
import com.selvivo.kindle.ui.fragments.BookSeriesSectionListFragment
import com.selvivo.kindle.ui.fragments.sectionlist.Section
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection
import com.selvivo.kindle.ui.listeners.NavigationListener
import com.selvivo.kindle.ui.listeners.ResourceUriOnClickListener
import com.selvivo.kindle.utils.AccessibilityUtils
import com.selvivo.kindle.utils.AndroidUtils
import com.selvivo.kindle.utils.StringUtils
import java.text.NumberFormat

class BookInfoSection : SingleViewSection() {
    /**
     * Set in getView and cleared in onDestroyView; the non-null accessor below throws
     * IllegalStateException if it is used outside that span.
     */
    private var _bookpageInformationBinding: BookpageInformationBinding? = null
    private val bookpageInformationBinding get() = checkNotNull(_bookpageInformationBinding)

    /**
     * Maps a series key to its merged title and placement; stays null until startDataLoad runs,
     * and a null map makes addSeries hide the series row.
     */
    private var seriesIdModelMap: MutableMap<String, SeriesModel>? = null
    override fun getView(convertView: View?, parent: ViewGroup): View {
        // A recycled view is returned unchanged, so the fields below are filled only when the view
        // is first inflated.
        if (convertView != null) {
            return convertView
        }

        val mInflater = LayoutInflater.from(activity)
        _bookpageInformationBinding = BookpageInformationBinding.inflate(mInflater, parent, false)

        bookpageInformationBinding.bookInfoTitle.text = arguments?.getString(BOOK_TITLE_KEY)
        bookpageInformationBinding.bookInfoTitle.contentDescription = arguments?.getString(BOOK_TITLE_KEY)
        // Credits were stored with putSerializable and come back untyped; filterIsInstance keeps
        // only Credit elements, and a missing entry leaves creditsArray null.
        val credits = arguments?.getSerializable(BOOK_CREDITS_KEY) as Array<*>?
        val creditsArray: Array<Credit>? = credits?.filterIsInstance<Credit>()?.toTypedArray()
        val disableAuthor = arguments?.getBoolean(BOOK_DISABLE_AUTHOR, /* defaultValue= */ false) ?: false
        // When the author link is disabled, no click listener is passed, and the link
        // accessibility setup below is also skipped.
        val authorOnClickListener = if (!disableAuthor) activity as ResourceUriOnClickListener? else null
        val byAuthors = BookUtils.getByAuthorsWithRolesEtAlNoLinkStyled(activity, creditsArray,
                authorOnClickListener, resources.getInteger(R.integer.authors_to_truncate_to))
        bookpageInformationBinding.bookInfoAuthor.text = byAuthors
        if (!disableAuthor) {
            AccessibilityUtils.setContentDescriptionAsLink(bookpageInformationBinding.bookInfoAuthor, byAuthors)
            AccessibilityUtils.handleViewClickSpansAccessibility(bookpageInformationBinding.bookInfoAuthor,
                getString(R.string.select_spans_link_accessibility),
            )
        }
        // Bundle.getFloat returns 0 for a missing key, and null arguments also give 0, so an
        // unrated book shows an empty bar and the text 0.
        val rating = arguments?.getFloat(BOOK_AVG_RATING_KEY) ?: 0.0f
        val ratingsAverageAccessibilityStr = getString(R.string.txt_stats_rating_average_accessibility, rating)
        AndroidUtils.disableHardwareAccelerationForRatingBar(
            bookpageInformationBinding.reviewSummary.statsRating,
        )
        bookpageInformationBinding.reviewSummary.statsRating.rating = rating
        // NumberFormat uses the default locale, so 3.5 may show as 3,5.
        bookpageInformationBinding.reviewSummary.statsRatingAverage.text = NumberFormat.getInstance().format(rating)
        // Series links come from whatever seriesIdModelMap holds at this moment; later changes to
        // the map do not reach this view.
        addSeries()
        val ratingsCount = arguments?.getInt(BOOK_NUM_RATINGS_KEY, /* defaultValue= */ 0) ?: 0
        // getQuantityString picks the plural form by count and also formats the count into it, so
        // a count of 1 gets the singular form.
        val ratingsCountStr = resources.getQuantityString(R.plurals.ratings, ratingsCount, ratingsCount)
        bookpageInformationBinding.reviewSummary.statsRatingsTotal.text = ratingsCountStr
        val reviewsCount = arguments?.getInt(BOOK_NUM_REVIEWS_KEY, /* defaultValue= */ 0) ?: 0
        val reviewsCountStr = resources.getQuantityString(R.plurals.reviews, reviewsCount, reviewsCount)
        bookpageInformationBinding.reviewSummary.statsReviewsTotal.text = reviewsCountStr
        // One description covers the whole rating block, so accessibility services read the
        // average, rating count and review count together.
        bookpageInformationBinding.reviewSummary.avgRatingContainer.contentDescription = (
            ratingsAverageAccessibilityStr + ratingsCountStr + reviewsCountStr
            )

        return bookpageInformationBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the section does not keep the destroyed view hierarchy.
        _bookpageInformationBinding = null
    }

    /**
     * Only entries with a non-blank title are counted as shown, so the last visible link gets no
     * comma.
     */
    private fun notLastInSeries(index: Int): Boolean {
        // With three titled entries the count is 3, so indices 0 and 1 get a comma and index 2
        // does not; an absent map counts as 0, which makes every index false.
        return index < (seriesIdModelMap?.values?.count { !StringUtils.isBlank(it.title) } ?: 0) - 1
    }

    private fun addSeries() {
        // An empty map means the book has no series. A non-empty map whose titles are all blank
        // leaves the container visible but with no children.
        if (seriesIdModelMap != null) {
            bookpageInformationBinding.seriesContainer.visibility =
                if (seriesIdModelMap?.isEmpty() == true) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            // index counts only the links actually added, so it lines up with the titled-entry
            // count that notLastInSeries uses.
            var index = 0
            for ((key, value) in checkNotNull(seriesIdModelMap)) {
                if (!StringUtils.isBlank(value.title)) {
                    bookpageInformationBinding.seriesContainer.addView(
                        createSeriesTextView(value.title, value.placement, key, notLastInSeries(index)),
                    )
                    index++
                }
            }
        } else {
            bookpageInformationBinding.seriesContainer.visibility = View.GONE
        }
    }

    private fun createSeriesTextView(
        seriesName: String,
        seriesPlacement: String,
        seriesUri: String,
        appendComma: Boolean,
    ): TextView {
        // The theme wrapper applies the body_link style to the new TextView.
        val seriesTextView = TextView(ContextThemeWrapper(activity, R.style.body_link), null, 0)
        // A blank placement, such as the empty one set by populateSeriesTitleInfo, selects the
        // format without a position.
        var seriesTitleString = if (StringUtils.isBlank(seriesPlacement)) {
            getString(R.string.book_series_title, seriesName)
        } else {
            getString(R.string.book_series_title_with_placement, seriesName, seriesPlacement)
        }
        if (appendComma) {
            seriesTitleString += ", "
        }
        seriesTextView.text = seriesTitleString
        // A click opens the series list for this URI through the host activity's navigation.
        seriesTextView.setOnClickListener {
            val navigationListener = activity as NavigationListener?
            navigationListener?.navigateTo(BookSeriesSectionListFragment.newInstance(seriesUri))
        }
        return seriesTextView
    }

    override fun startDataLoad(taskService: Section.SectionTaskService) {
        // checkNotNull fails when the arguments or the series array are missing.
        val seriesUris = checkNotNull(arguments?.getStringArray(BOOK_SERIES_URI))
        // Each load starts a fresh map, so any earlier series data is discarded.
        seriesIdModelMap = HashMap(seriesUris.size)

        // With no series, loading ends at once and addSeries later hides the empty container.
        if (seriesUris.isEmpty()) {
            this.onSectionDataLoaded(true)
        } else {
            // Capacity covers one work-series request plus one book-series request per URI; two
            // URIs give three requests.
            val requests = ArrayList<GrokServiceRequest>(seriesUris.size + 1)

            val sectionName = BookInfoSection::class.java.simpleName

            val getWorkSeriesRequest = GetWorkSeriesRequest(arguments?.getString("work_id"))
            getWorkSeriesRequest.sectionName = sectionName
            requests.add(getWorkSeriesRequest)

            for (uri in seriesUris) {
                val getBookSeriesRequest = GetBookSeriesRequest(uri)
                getBookSeriesRequest.sectionName = sectionName
                requests.add(getBookSeriesRequest)
            }

            taskService.execute(
                object : BatchTask<Any?, Any?>(requests) {
                    override fun onResponse(responses: Map<GrokServiceRequest, KcaResponse>, successful: Boolean): BaseTask.TaskChainResult<Any?, Any?>? {
                        // The responses come back as a map with no set order, so each populate
                        // method creates or updates an entry whichever half arrives first; a
                        // missing response or a resource of another type is skipped.
                        for ((key, value) in responses) {
                            val kcaResponse = value as KcaResponse?
                            if (key is GetBookSeriesRequest) {
                                (kcaResponse?.grokResource as? BookSeries)?.let {
                                    populateSeriesTitleInfo(it, key.uri)
                                }
                            } else if (key is GetWorkSeriesRequest) {
                                (kcaResponse?.grokResource as? SeriesPlacements)?.let {
                                    populateSeriesPlacementInfo(it)
                                }
                            }
                        }
                        // Called with true whatever the batch's successful flag says, so partial
                        // results are still shown.
                        onSectionDataLoaded(true)

                        return null
                    }
                },
            )
        }
    }

    internal fun populateSeriesTitleInfo(bookSeries: BookSeries, seriesUri: String) {
        val title = bookSeries.title.toString()
        if (seriesIdModelMap != null) {
            // If a placement already created the entry, only its title is filled in; otherwise a
            // new entry starts with an empty placement.
            if (checkNotNull(seriesIdModelMap).containsKey(seriesUri)) {
                checkNotNull(seriesIdModelMap?.get(seriesUri)).title = title
            } else {
                checkNotNull(seriesIdModelMap)[seriesUri] = SeriesModel(title, "")
            }
        }
    }

    internal fun populateSeriesPlacementInfo(seriesPlacements: SeriesPlacements) {
        for (seriesPlacement in seriesPlacements.seriesPlacements) {
            // The key is built from the series id with the shared format so it can match the URI
            // keys written by populateSeriesTitleInfo; an unmatched key stays an entry with a
            // blank title, which addSeries never shows.
            val key = GrokResourceUtils.BOOK_SERIES_KEY_FORMAT.format(arrayOf(seriesPlacement.seriesId))
            val placement = seriesPlacement.placement
            if (seriesIdModelMap != null) {
                if (checkNotNull(seriesIdModelMap).containsKey(key)) {
                    seriesIdModelMap?.get(key)?.setSeriesPlacement(placement)
                } else {
                    checkNotNull(seriesIdModelMap)[key] = SeriesModel("", placement)
                }
            }
        }
    }

    companion object {
        /**
         * Copies the needed Book fields into the arguments, so the section is built from its
         * Bundle alone.
         */
        fun newInstance(book: Book, bookTitle: String?): BookInfoSection {
            val args = Bundle()
            args.putString(BOOK_TITLE_KEY, bookTitle)
            args.putFloat(BOOK_AVG_RATING_KEY, book.avgRating)
            args.putInt(BOOK_NUM_RATINGS_KEY, book.numRatings)
            args.putInt(BOOK_NUM_REVIEWS_KEY, book.numReviews)
            args.putSerializable(BOOK_CREDITS_KEY, book.credits)
            args.putStringArray(BOOK_SERIES_URI, book.series)
            args.putString("book_uri", book.uri)
            args.putString("work_id", book.workId)
            args.putBoolean(BOOK_DISABLE_AUTHOR, book.disableAuthorLink())

            val fragment = BookInfoSection()
            fragment.arguments = args
            return fragment
        }

        private const val BOOK_AVG_RATING_KEY = "book_avg_rating"
        private const val BOOK_TITLE_KEY = "book_title"
        private const val BOOK_CREDITS_KEY = "book_credits"
        private const val BOOK_NUM_RATINGS_KEY = "book_num_ratings"
        private const val BOOK_NUM_REVIEWS_KEY = "book_num_reviews"
        private const val BOOK_SERIES_URI = "series_uri"
        private const val BOOK_DISABLE_AUTHOR = "disable_author"
    }
}
