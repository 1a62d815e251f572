/*
 * Updates the More menu reading-challenge tile from an optional challenge. With no challenge, the
 * book image is anchored to the tile's top and the progress bar is hidden. With a challenge, it
 * computes a whole-number percentage and shows it in both the text and the bar. It then re-anchors
 * the book under the percentage text and sets a spoken description. String and dimension lookups
 * come in as functions, so this class holds no resources.
 */
package com.selvivo.kindle.ui

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.amazon.kindle.grok.UserChallenge
import com.selvivo.kindle.R
import com.selvivo.kindle.utils.addRippleBackground

internal class MoreMenuReadingChallengeUpdater(
    private val getString: (Int) -> String,
    private val getStringWithParameters: (Int, String) -> String,
    private val getDimensionPixelSize: (Int) -> Number,
) {

    fun updateMoreMenuReadingChallengeIcon(challenge: UserChallenge?, backgroundLayout: ConstraintLayout?) {
        if (backgroundLayout == null) return
        // The layout must contain these views; a missing one throws here.
        val progressBar = backgroundLayout.findViewById<ProgressBar>(R.id.rc_progress_bar)!!
        if (challenge == null) {
            constraintBookImageToParent(backgroundLayout)
            progressBar.visibility = View.GONE
        } else {
            backgroundLayout.addRippleBackground()
            constraintBookImageToProgressPercent(backgroundLayout)
            val numeratorInt = challenge.numerator
            val denominatorInt = challenge.denominator
            // Integer division truncates: 3 of 7 gives 300 / 7 = 42. A zero denominator throws
            // ArithmeticException. Numerators above the denominator give values over 100.
            val progressPercent = (numeratorInt * 100) / denominatorInt
            val progressPercentView = backgroundLayout.findViewById<TextView>(R.id.reading_challenge_percentage_progress)!!
            progressPercentView.text = getStringWithParameters(R.string.progress_percent, progressPercent.toString())
            progressBar.visibility = View.VISIBLE
            progressBar.progress = progressPercent
            backgroundLayout.contentDescription = getStringWithParameters(
                R.string.more_menu_reading_challenge_percent_progress_accessibility_text,
                progressPercent.toString())
        }
    }

    private fun constraintBookImageToProgressPercent(backgroundLayout: ConstraintLayout?) {
        if (backgroundLayout == null) return
        val book = backgroundLayout.findViewById<View>(R.id.reading_challenge_book)!!
        // The book must sit directly in a ConstraintLayout for this cast to hold, and its params
        // are changed in place.
        val layoutParams = book.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.apply {
            // Clearing topToTop lets the topToBottom constraint place the book below the
            // percentage text.
            topToTop = ConstraintLayout.LayoutParams.UNSET
            topToBottom = R.id.reading_challenge_percentage_progress
            bottomToBottom = R.id.reading_challenge_background
            topMargin = 0
        }
    }

    private fun constraintBookImageToParent(backgroundLayout: ConstraintLayout) {
        val book = backgroundLayout.findViewById<View>(R.id.reading_challenge_book)!!
        val layoutParams = book.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.apply {
            // Undoes the progress layout so the book hangs from the tile's top again.
            topToTop = R.id.reading_challenge_background
            topToBottom = ConstraintLayout.LayoutParams.UNSET
            topMargin = getDimensionPixelSize(R.dimen.spacing_xxsmall).toInt()
            bottomMargin = 0
        }
        // The no-challenge description is set here, while the challenge branch sets its own
        // percentage description.
        backgroundLayout.contentDescription = getString(R.string.reading_challenge)
    }
}
