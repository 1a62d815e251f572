/*
 * Binds one past challenge row: it shows the year through a format string and a stats line whose
 * plural form follows the goal, and it passes the bound challenge back on click.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selvivo.kindle.R
import com.selvivo.kindle.utils.UiUtils

class PastChallengesYearViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val yearTextView = UiUtils.findViewById(itemView, R.id.past_reading_challenge_year) as TextView
    private val statsTextView = UiUtils.findViewById(itemView, R.id.past_reading_challenge_stats) as TextView

    fun bind(pastReadingChallenge: PastReadingChallenge, onPastChallengeClicked: (PastReadingChallenge) -> Unit) {
        yearTextView.text = this.itemView.context.getString(R.string.past_reading_challenge_year, pastReadingChallenge.year)
        // The denominator is read as the goal and the numerator as progress; the goal picks the
        // plural form, and both fill the format with progress first.
        val goodreadsGoal = pastReadingChallenge.userChallenge.denominator
        val goodreadsGoalProgress = pastReadingChallenge.userChallenge.numerator
        statsTextView.text = this.itemView.context.resources.getQuantityString(
            R.plurals.past_reading_challenge_stats,
            goodreadsGoal,
            goodreadsGoalProgress,
            goodreadsGoal
        )
        // Set again on every bind, so a recycled row reports the challenge it now shows.
        itemView.setOnClickListener {
            onPastChallengeClicked.invoke(pastReadingChallenge)
        }
    }
}
