/*
 * A reading-summary section loads a user's yearly book data on a coroutine, then shows either a
 * tappable card with the year and book count or an empty placeholder. onCreate reads the arguments
 * and creates the Job that scopes every launched block. startDataLoad stores the fetched pair and
 * renders it, and getView renders again on inflation so stored values appear there too.
 * onDestroyView drops the binding and cancels the job.
 */
package com.selvivo.kindle.ui.sections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.amazon.kindle.grok.YearInBooks
import com.amazon.kindle.grok.YearInBooksCount
import com.selvivo.kindle.R
import com.selvivo.kindle.databinding.YearInBooksBinding
import com.selvivo.kindle.ui.YearInBooksFetcher
import com.selvivo.kindle.ui.fragments.sectionlist.Section
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection
import com.selvivo.kindle.ui.listeners.NavigationListener
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class YearInBooksSection() : SingleViewSection(), CoroutineScope {

	private var _binding: YearInBooksBinding? = null
	private val yearInBooksFetcher: YearInBooksFetcher by lazy { YearInBooksFetcher() }

	private lateinit var profileId: String
	private lateinit var job: Job
	private var goodreadsUserId: String? = null
	/**
	 * Launched blocks run on the main thread and stop when onDestroyView cancels the job.
	 */
	override val coroutineContext: CoroutineContext
		get() = job + Dispatchers.Main
	var yearInBooksResource: YearInBooks? = null
	var yearInBooksCount: YearInBooksCount? = null


	public val binding get() = _binding!!

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The job must exist before startDataLoad launches, because coroutineContext reads the
		// lateinit field.
		job = Job()
		arguments?.let {
			if (it.containsKey("profileId")) {
				// profileId is set only when the key exists; newInstance always supplies both
				// keys.
				profileId = it.getString("profileId")!!
			}

			if (it.containsKey("goodreadsUserId")) {
				goodreadsUserId = it.getString("goodreadsUserId")!!
			}
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
		_binding = null
		job.cancel()
	}


	override fun startDataLoad(sectionTaskService: Section.SectionTaskService) {
		launch {
			try {
				val yearInBooksResponse =
					yearInBooksFetcher.getYearInBooksAsync(
						sectionTaskService,
						profileId,
						YearInBooksSection::class.java.simpleName
					)
				// The fetcher returns a pair: first holds the year resource, second the book
				// count.
				yearInBooksResource = yearInBooksResponse.first
				yearInBooksCount = yearInBooksResponse.second
				onSectionDataLoaded(true)
				setYearInBookValues()
			} catch (ex: CancellationException) {
				// Cancelled along with the view; nothing to report
			} catch (ex: Exception) {
				// Other failures still mark the section as loaded, but only while the fragment is
				// attached.
				if (isAdded)
					onSectionDataLoaded(true)
			}
		}
	}

	override fun getView(convertView: View?, parent: ViewGroup): View {
		if (convertView != null) {
			// A recycled view is returned without re-applying the values.
			return convertView
		} else {
			_binding = YearInBooksBinding.inflate(LayoutInflater.from(parent.context), parent, false)

			binding.yearInBooks.setOnClickListener {
				// With displayYear Y and user id U the path becomes /user/year_in_books/Y/U; a
				// null year leaves the year segment empty.
				val year = yearInBooksResource?.displayYear?.toString() ?: ""
				var url = StringBuilder()
				url.append("/user/year_in_books/${year}")

				goodreadsUserId?.let {
					url.append("/${it}")
				}

				(activity as NavigationListener).navigateToSignedInGoodreadsWebView(
					url.toString(),
					null
				)
			}
			setYearInBookValues()

			return binding.root
		}
	}

	internal fun setYearInBookValues() {
		// The card shows only for a count of one or more; a null or zero count shows the
		// placeholder instead.
		if (yearInBooksCount != null && yearInBooksCount!!.numberOfBooks >= 1) {

			updateYearInBooksLabel()
			updateYearInBooksCount()

			// This joins the texts just written, so both update calls must run first.
			binding.yearInBooks.contentDescription =
				"${binding.yearInBooksLabel.text} - ${binding.yearInBooksBookCount.text}"
			binding.emptyViewNoHeight.visibility = View.GONE
			binding.yearInBooks.visibility = View.VISIBLE
		} else {
			binding.emptyViewNoHeight.visibility = View.VISIBLE
			binding.yearInBooks.visibility = View.GONE
		}
	}

	private fun updateYearInBooksLabel() {
		binding.yearInBooksLabel.text =
			context?.getString(
				R.string.year_in_books_label,
				yearInBooksResource?.displayYear?.toString()
			)
	}

	private fun updateYearInBooksCount() {
		binding.yearInBooksBookCount.text =
			context?.getString(
				R.string.year_in_books_count,
				yearInBooksCount?.numberOfBooks.toString()
			)
	}

	companion object {
		fun newInstance(profileId: String, goodreadsUserId: String) = YearInBooksSection().apply {
			arguments = Bundle().apply {
				putString("profileId", profileId)
				putString("goodreadsUserId", goodreadsUserId)
			}
		}

	}
}
