/*
 * Shows past reading challenges, one row per item, from a list that only grows. Each row is bound
 * with its item and the click callback.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selvivo.kindle.R

class PastChallengesYearAdapter(
	    private val onPastChallengeClicked: (PastReadingChallenge) -> Unit
) : RecyclerView.Adapter<PastChallengesYearViewHolder>() {
	private val pastReadingChallenges = ArrayList<PastReadingChallenge>()

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PastChallengesYearViewHolder {
		val view = LayoutInflater.from(parent.context)
				.inflate(R.layout.past_reading_challenge_year_row, parent, false)

		return PastChallengesYearViewHolder(view)
	}

	override fun onBindViewHolder(holder: PastChallengesYearViewHolder, position: Int) {
		holder.bind(pastReadingChallenges[position], onPastChallengeClicked)
	}

	override fun getItemCount(): Int {
		return pastReadingChallenges.size
	}

	/**
	 * Appends to the current items and does not replace them, so passing the same list twice
	 * duplicates its rows. notifyDataSetChanged then rebinds every row.
	 */
	fun addPastReadingChallenges(pastReadingChallenges: List<PastReadingChallenge>) {
		this.pastReadingChallenges.addAll(pastReadingChallenges)
		this.notifyDataSetChanged()
	}
}
