/*
 * Builds a static list section that inflates the book view and, if a view model was supplied,
 * watches its book data through a BookObserver tied to that fresh binding. setViewModel must be
 * called before getView, or the view is returned unbound.
 */
package com.selvivo.kindle.ui.activity.shelver

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selvivo.kindle.databinding.ShelverBookViewBinding
import com.selvivo.kindle.ui.fragments.sectionlist.StaticViewSection
import com.selvivo.kindle.viewmodel.ShelvingViewModel

class BookViewSection : StaticViewSection(){

    override fun getView(
        convertView: View?,
        parent: ViewGroup,
    ): View {
        val layoutInflater = LayoutInflater.from(parent.context)

        val binding: ShelverBookViewBinding = ShelverBookViewBinding.inflate(layoutInflater, parent, false)

        // Each getView call inflates a new binding and registers one more observer on the book
        // data.
        shelvingViewModel?.let { viewModel ->
            viewModel.book?.observe(this, BookObserver(binding, this))
        }

        return binding.root
    }
    
    companion object {
        fun newInstance(): BookViewSection {
            return BookViewSection();
        }
    }

    private var shelvingViewModel: ShelvingViewModel? = null

    fun setViewModel(viewModel: ShelvingViewModel) {
        this.shelvingViewModel = viewModel
    }
}
