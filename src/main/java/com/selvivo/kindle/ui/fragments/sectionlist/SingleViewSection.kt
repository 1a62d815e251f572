/*
 * Wraps one view supplied by a subclass in a one-item RecyclerView adapter. The adapter builds its
 * only holder from getView with no recycled view. When the section also implements
 * VisibilityTracker, the adapter calls onBecameVisible the first time a position is bound.
 */
package com.selvivo.kindle.ui.fragments.sectionlist

import android.view.View
import android.view.ViewGroup

import androidx.annotation.UiThread
import androidx.recyclerview.widget.RecyclerView

import com.selvivo.android.recyclerview.ConcreteViewHolder
import com.selvivo.kindle.ui.sections.VisibilityTracker

/**
 * A section that displays a simple item using a view.
 */
abstract class SingleViewSection: Section<SingleViewSection.SingleViewAdapter>() {
    /**
     * These are positions already reported. With one item this holds at most position 0, so
     * rebinding never reports twice.
     */
    private val trackedVisibleItems = linkedSetOf<Int>()
    private val adapter =  SingleViewAdapter()
    override fun getAdapter(): SingleViewAdapter = adapter

    @UiThread
    protected abstract fun getView(convertView: View?, parent: ViewGroup): View

    inner class SingleViewAdapter: RecyclerView.Adapter<ConcreteViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConcreteViewHolder {
            // convertView is always null here, so getView must inflate or build a fresh view.
            return ConcreteViewHolder(this@SingleViewSection.getView(null, parent))
        }

        override fun onBindViewHolder(holder: ConcreteViewHolder, position: Int) {
            if (this@SingleViewSection !is VisibilityTracker)  {
                return
            }

            if (!trackedVisibleItems.contains(position)) {
                (this@SingleViewSection as VisibilityTracker).onBecameVisible()
                trackedVisibleItems.add(position)
            }
        }

        override fun getItemCount(): Int {
            return 1
        }
    }
}
