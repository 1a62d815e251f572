/*
 * Shared base for the three-step content reporting flow, where each step is a section list with
 * swipe-to-refresh off and constrained width. Each step calls setupToolbar with its step number;
 * all three shown steps do this from onResume. The activity is reached only through
 * ContentReportingToolbarController, so every toolbar method here does nothing if the activity
 * doesn't implement it. The toolbar listeners call the subclass's onNextPressed or onBackPressed.
 */
package com.selvivo.kindle.ui.fragments.contentreporting

import android.view.MenuItem

import com.selvivo.kindle.R
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment

abstract class ContentReportingBaseFragment : SectionListFragment(
    SectionListFragment.Builder()
        .swipeToRefreshEnabled(false)
        .constrainWidth(true)
) {
    abstract fun onNextPressed()
    abstract fun onBackPressed()

    fun setupToolbar(stepNum: Int) {
        (activity as? ContentReportingToolbarController)?.apply {
            // 1. Set Navigation Icon click listener
            setNavigationOnClickListener {
                // The step's own back handling runs first, so it can clear its state before the
                // activity pops or closes the flow.
                onBackPressed()
                activity?.onBackPressed()
            }

            // Step 1 gets a close icon and any other step gets a back arrow; for example,
            // setupToolbar(2) sets ic_arrow_left with the go_back description.
            if (isFirstStep(stepNum)) {
                setNavigationIcon(R.drawable.ic_close)
                setNavigationContentDescription(R.string.close)
            } else {
                setNavigationIcon(R.drawable.ic_arrow_left)
                setNavigationContentDescription(R.string.go_back)
            }

            // 2. Setting Toolbar menu items
            if (isLastStep(stepNum)) {
                getMenuItem(R.id.go_next)?.isVisible = false
                getMenuItem(R.id.finish_and_close)?.isVisible = true

                getMenuItem(R.id.finish_and_close)?.setOnMenuItemClickListener {
                    activity?.finish()
                    // Returning false leaves the click unconsumed, so normal menu dispatch still
                    // runs after this listener.
                    false
                }
            } else {
                getMenuItem(R.id.go_next)?.isVisible = true
                getMenuItem(R.id.finish_and_close)?.isVisible = false

                getMenuItem(R.id.go_next)?.setOnMenuItemClickListener {
                    onNextPressed()
                    false
                }
            }
        }
    }

    fun disableNavIconGoNext() {
        with(activity as? ContentReportingToolbarController) {
            // Both items are switched together because only one of them is visible at a time.
            this?.getMenuItem(R.id.go_next)?.isEnabled = false
            this?.getMenuItem(R.id.finish_and_close)?.isEnabled = false
        }
    }

    fun enableNavIconGoNext() {
        with(activity as? ContentReportingToolbarController) {
            this?.getMenuItem(R.id.go_next)?.isEnabled = true
            this?.getMenuItem(R.id.finish_and_close)?.isEnabled = true
        }
    }

    // Returns the "go next" item whenever either toolbar item exists
    fun getNavIconGoNext(): MenuItem? =
        with(activity as? ContentReportingToolbarController) {
            if (this?.getMenuItem(R.id.go_next)?.isVisible != null ||
                this?.getMenuItem(R.id.finish_and_close)?.isVisible != null
            ) this?.getMenuItem(R.id.go_next)
            else null
        }

    fun hideGoBackIcon() {
        with(activity as? ContentReportingToolbarController) {
            this?.hideGoBackNavIcon()
        }
    }

    private fun isFirstStep(stepNum: Int) = stepNum == 1
    private fun isLastStep(stepNum: Int) = stepNum == 3

    companion object
}
