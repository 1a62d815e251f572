/*
 * Shows a user's reading-activity card, with a year-in-books entry and links to the reading
 * challenge, genre selection, Amazon import and notes. yearInBooksCount and yearInBooksResource
 * come from the parent YearInBooksSection. onCreate runs injection and reads the goodreadsUserId
 * argument. getView inflates the binding, wires click handlers that navigate through the host
 * activity and fills in the year-in-books values. onDestroyView drops the binding.
 */
package com.selvivo.kindle.ui.sections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selvivo.kindle.R
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.databinding.ReadingActivitySectionBinding
import com.selvivo.kindle.ui.fragments.GenreSelectionFragment
import com.selvivo.kindle.ui.fragments.ImportBookListFragment
import com.selvivo.kindle.ui.fragments.readingchallenge.ReadingChallengeTabbedFragment
import com.selvivo.kindle.ui.listeners.NavigationListener
import javax.inject.Inject

/**
 * Display year in book and reading challenge information for a user.
 *
 */
class ReadingActivitySection : YearInBooksSection() {
    /**
     * Non-null only from inflation in getView until onDestroyView.
     */
    private var _binding: ReadingActivitySectionBinding? = null

    @Inject
    lateinit var currentProfileProvider: ICurrentProfileProvider

    /**
     * Throws a NullPointerException if read outside that window, for example after onDestroyView.
     */
    val readingActivitySectionBinding: ReadingActivitySectionBinding
        get() = _binding!!

    private var goodreadsUserId: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyApplication.getInstance().goodreadsAppComponent.inject(this)
        val uid = arguments
        // If the key is absent the id stays null, so the year-in-books path gets no user suffix.
        // If the key is present but holds null, the id becomes an empty string.
        if (uid != null && uid.containsKey("goodreadsUserId")) {
            goodreadsUserId = arguments?.getString("goodreadsUserId") ?: ""
        }
    }

    override fun getView(convertView: View?, parent: ViewGroup): View {
        // A recycled view is returned unchanged, so its listeners and year-in-books values are not
        // set again.
        if (convertView != null) {
            return convertView
        }

        _binding = ReadingActivitySectionBinding.inflate(LayoutInflater.from(activity), parent, false)
        setUpListeners()
        setUpYearInBookValues()
        // Hide the Amazon books entry when no Amazon account is connected
        val amazonBooksEntryVisibility = if (!currentProfileProvider.isAmazonConnected()) View.INVISIBLE else View.VISIBLE
        readingActivitySectionBinding.addAmazonBooks.visibility = amazonBooksEntryVisibility
        return readingActivitySectionBinding.root
    }

    private fun setUpListeners() {
        val binding = readingActivitySectionBinding
        // Each handler casts the activity to NavigationListener, so a click throws
        // ClassCastException if the host activity does not implement it.
        binding.addAmazonBooks.setOnClickListener {
            (activity as NavigationListener).navigateTo(ImportBookListFragment.newInstance())
        }
        binding.editGenres.setOnClickListener {
            (activity as NavigationListener).navigateTo(GenreSelectionFragment.newInstance())
        }
        binding.readingChallenge.setOnClickListener {
            val fragment = ReadingChallengeTabbedFragment.newInstance()
            (activity as NavigationListener).navigateTo(fragment)
        }
        binding.notesAndHighlights.setOnClickListener {
            (activity as NavigationListener).navigateToSignedInGoodreadsWebView(
                "/notes",
                null
            )
        }
    }

    /**
     * Try to set up book count or no view if unavailable.
     */
    fun setUpYearInBookValues() {
        // With a null count or zero books the empty view is shown and the entry is hidden without
        // a click listener, so the label and count are never filled in.
        if (yearInBooksCount == null || yearInBooksCount!!.numberOfBooks < 1) {
            readingActivitySectionBinding.emptyViewNoHeight.visibility = View.VISIBLE
            readingActivitySectionBinding.yearInBooks.visibility = View.GONE
            return
        }
        updateYearInBooksLabel()
        updateYearInBooksCount()
        // The label and the count are joined as "label - count" so that accessibility services
        // read both as one description.
        readingActivitySectionBinding.yearInBooks.contentDescription = readingActivitySectionBinding.yearInBooksLabel.text.toString() +
            " - " +
            readingActivitySectionBinding.yearInBooksBookCount.text
        readingActivitySectionBinding.emptyViewNoHeight.visibility = View.GONE
        readingActivitySectionBinding.yearInBooks.visibility = View.VISIBLE
        readingActivitySectionBinding.yearInBooks.setOnClickListener {
            // A missing year gives an empty string, which leaves the path ending in a slash.
            val year = yearInBooksResource?.displayYear?.toString() ?: ""
            val goodreadsPath: StringBuilder =
                StringBuilder("/user/year_in_books/" + year)

            // With an id of "42" the path gets "/42" after the year. An empty id still appends a
            // lone slash.
            goodreadsUserId?.apply {
                goodreadsPath.append("/$this")
            }
            (activity as NavigationListener).navigateToSignedInGoodreadsWebView(
                goodreadsPath.toString(),
                null
            )
        }
    }

    private fun updateYearInBooksLabel() {
        // If the section is detached and context is null, the label text is set to null.
        readingActivitySectionBinding.yearInBooksLabel.text = context?.getString(
            R.string.year_in_books_label,
            yearInBooksResource?.displayYear?.toString()
        )
    }

    private fun updateYearInBooksCount() {
        readingActivitySectionBinding.yearInBooksBookCount.text = context?.getString(
            R.string.year_in_books_count,
            yearInBooksCount?.numberOfBooks.toString()
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        /**
         * Both ids go into the arguments bundle, and onCreate reads goodreadsUserId back from it.
         */
        fun newInstance(profileId: String, goodreadsUserId: String): ReadingActivitySection {
            val section = ReadingActivitySection()
            val b = Bundle()
            b.putString("profileId", profileId)
            b.putString("goodreadsUserId", goodreadsUserId)
            section.arguments = b
            return section
        }
    }
}
