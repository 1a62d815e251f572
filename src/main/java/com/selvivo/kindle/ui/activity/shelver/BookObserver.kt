package com.selvivo.kindle.ui.activity.shelver

import androidx.lifecycle.Observer
import com.amazon.kindle.grok.Book
import com.selvivo.kindle.databinding.ShelverBookViewBinding

/**
 * Shows the shelver's book in its card once the view model has loaded it.
 */
class BookObserver(private val binding: ShelverBookViewBinding, private val section: BookViewSection) : Observer<Book?> {
    override fun onChanged(value: Book?) {
        value?.let { binding.bookCardView.updateUI(it, section.imageDownloader) }
    }
}
