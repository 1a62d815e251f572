package com.selvivo.kindle.ui.sections.selfreview.detail

import android.widget.TextView

import com.selvivo.kindle.ui.listeners.ReadMoreListener

/**
 * Read-more handler that swallows clicks, for text that must not open any further view.
 */
class NoOpReadMoreListener(view: TextView) : ReadMoreListener(view) {
    override fun onReadMoreClicked() {
        // NoOp
        return
    }
}
