/*
 * Shows one encouragement message toward a yearly reading goal. The read count, goal and profile
 * name come in through the fragment arguments set by newInstance and are read in onCreate. getView
 * inflates the layout and fills its text from getProgressText. getProgressText divides the books
 * still to read by the days left in the year and picks a per-day, per-week or per-month wording.
 * The number is rounded to the nearest half by roundToHalf and formatted by getDecimalDisplay.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.selvivo.kindle.R
import com.selvivo.kindle.databinding.EncouragementSectionBinding
import com.selvivo.kindle.ui.fragments.sectionlist.StaticViewSection
import com.selvivo.kindle.utils.AccessibilityUtils
import com.selvivo.util.ResUtils
import java.util.Calendar
import kotlin.math.roundToInt

class EncouragementSection : StaticViewSection() {
    private var encouragementSectionBinding: EncouragementSectionBinding? = null
    /**
     * Stays -1 with goal -1 when no arguments were set, which gives zero books left and the finish
     * message.
     */
    private var booksRead = -1
    private var booksGoal = -1
    private var profileName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.apply {
            booksRead = getInt("books_read")
            booksGoal = getInt("books_goal")
            profileName = getString("profile_name","")
        }
    }

    override fun getView(convertView: View?, parent: ViewGroup): View {
        val binding = EncouragementSectionBinding.inflate(layoutInflater, parent, false)
        encouragementSectionBinding = binding

        binding.encouragementText.text = getProgressText(AccessibilityUtils.getCalendar().get(Calendar.DAY_OF_YEAR))

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        // Drops the binding reference that getView stored.
        encouragementSectionBinding = null
    }

    private fun getProgressText(today: Int): String {
        val booksLeft = booksGoal - booksRead
        // Days left after today; on the last day of the year this is 0.
        val daysLeft = AccessibilityUtils.getCalendar().getActualMaximum(Calendar.DAY_OF_YEAR) - today

        return if (booksLeft <= 0) {
            ResUtils.getStringByResId(R.string.encouragement_progress_finish)
        } else if (daysLeft == 0) {
            ResUtils.getStringByResId(R.string.encouragement_text_progress_books_per_day, booksLeft,
                ResUtils.getQuantityString(R.plurals.num_books, booksLeft))
        } else {
            // Example: goal 20, read 10, day 300 of 365 gives 10 / 65 ≈ 0.154 books per day.
            val booksPerDay = booksLeft.toFloat() / daysLeft

            // select right string for progress based on books/day * days
            val (displayNum, progressStringId) = when {
                // Branches are checked in order: at least 1 per day uses days, above 0.1 uses
                // weeks (0.154 × 7 ≈ 1.08 rounds to 1.0), else months of about 30.42 days.
                booksPerDay >= 1.0F -> roundToHalf(booksPerDay) to R.string.encouragement_text_progress_books_per_day
                booksPerDay > 0.1F -> roundToHalf(booksPerDay * 7) to R.string.encouragement_text_progress_books_per_week
                else -> roundToHalf(booksPerDay * 30.42F) to R.string.encouragement_text_progress_books_per_month
            }

            // last step: set the appropriate plural for books for display strings
            return ResUtils.getStringByResId(progressStringId, getDecimalDisplay(displayNum),
                ResUtils.getQuantityString(R.plurals.num_books, if (displayNum == 1.0F) 1 else 2))
        }
    }

    /**
     * This function rounds to the nearest .5; a result of 0 becomes 0.5.
     * Examples:
     * 3.1 -> 3.0
     * 2.7 -> 2.5
     * 2.3 -> 2.5
     *
     * @param num float to round
     * @return num rounded to the nearest .5
     */
    private fun roundToHalf(num: Float): Float {
        // double, round to an integer, then halve
        var round = (num * 2).roundToInt() / 2.0F

        // Keeps small rates from showing as zero: 0.2 doubles to 0.4, rounds to 0, and is shown as
        // 0.5.
        if (round == 0.0F) {
            round = 0.5F
        }

        return round
    }

    /**
     * Remove the decimal if it exists by using number % 1 and an integer check
     *
     * @param num float to return as a string
     */
    private fun getDecimalDisplay(num: Float): String {
        // A whole value such as 2.0 prints as "2"; 2.5 keeps its decimal.
        return if (num % 1 == 0.0F) {
            num.toInt().toString()
        } else {
            num.toString()
        }
    }

    companion object {
        /**
         * The bundle keys must match the ones onCreate reads.
         */
        fun newInstance(booksRead: Int, booksGoal: Int, profileName: String): EncouragementSection = EncouragementSection().apply {
            arguments = bundleOf(
                "books_read" to booksRead,
                "books_goal" to booksGoal,
                "profile_name" to profileName,
            )
        }
    }
}
