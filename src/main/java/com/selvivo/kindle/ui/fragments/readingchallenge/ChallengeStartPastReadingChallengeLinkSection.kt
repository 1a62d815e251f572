/*
 * Shows one button that opens the past reading challenges list filtered to a year passed in
 * through arguments. newInstance stores the year and onCreate reads it back. getView builds the
 * view and returns any view it is handed unchanged.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selvivo.kindle.databinding.ChallengeStartPastReadingChallengeLinkSectionLayoutBinding
import com.selvivo.kindle.ui.fragments.sectionlist.StaticViewSection
import com.selvivo.kindle.ui.listeners.NavigationListener
import java.util.Calendar

/**
 * Section for rendering a link that goes to the past reading challenges fragment.
 */
class ChallengeStartPastReadingChallengeLinkSection : StaticViewSection() {

    /**
     * Current year by default; also the fallback when no arguments bundle exists.
     */
    private var year: Long = Calendar.getInstance()[Calendar.YEAR].toLong()

    private var _binding: ChallengeStartPastReadingChallengeLinkSectionLayoutBinding? = null
    /**
     * Throws if read before getView first inflates the layout.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        year = arguments?.getLong("key_challenge_year") ?: Calendar.getInstance()[Calendar.YEAR].toLong()
    }

    override fun getView(convertView: View?, parent: ViewGroup): View {
        // A view handed back already has its click listener, so it is returned unchanged.
        if (convertView != null) {
            return convertView
        }

        _binding =
            ChallengeStartPastReadingChallengeLinkSectionLayoutBinding.inflate(
                LayoutInflater.from(parent.context), parent, false)

        // Reads year at tap time; the cast assumes the hosting activity is a NavigationListener.
        binding.viewPastReadingChallengesButton.setOnClickListener {
            (activity as NavigationListener).navigateTo(PastChallengesYearFilterFragment.newInstance(year.toInt()))
        }

        return binding.root
    }

    companion object{

        /**
         * The key matches the one read in onCreate.
         */
        fun newInstance(year: Long): ChallengeStartPastReadingChallengeLinkSection {
            val section = ChallengeStartPastReadingChallengeLinkSection()
            val args = Bundle()
            args.putLong("key_challenge_year", year)
            section.arguments = args
            return section
        }
    }
}
