/*
 * Builds a static section whose giveaways view, when tapped, asks the hosting activity to open the
 * giveaway path in a signed-in web view titled with the app name. The inflated binding is kept in
 * a field until onDestroy clears it.
 */
package com.selvivo.kindle.ui.sections.discover

import android.view.View
import android.view.ViewGroup
import com.selvivo.kindle.R
import com.selvivo.kindle.databinding.KeepExploringSectionBinding
import com.selvivo.kindle.ui.fragments.sectionlist.StaticViewSection
import com.selvivo.kindle.ui.listeners.NavigationListener

class KeepExploringSection: StaticViewSection() {
    private var binding: KeepExploringSectionBinding? = null
    companion object {
        fun newInstance(): KeepExploringSection {
            return KeepExploringSection()
        }
    }

    override fun getView(convertView: View?, parent: ViewGroup): View {
        val binding = KeepExploringSectionBinding.inflate(layoutInflater, parent, false)
        this.binding = binding
        binding.giveaways.setOnClickListener {
            // A host that does not implement NavigationListener makes the safe cast yield null, so
            // the tap does nothing.
            val listener = activity as? NavigationListener
            listener?.let {
                navigateToGiveawaysPage(it)
            }
        }
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }
    fun navigateToGiveawaysPage(navigationListener: NavigationListener) {
        navigationListener.navigateToSignedInGoodreadsWebView("/giveaway?ref=app_and_disc", getString(R.string.app_name))
    }
}
