/*
 * Renders a section header with an optional divider under it. newInstance stores the title's
 * string resource id and the divider flag in the arguments bundle, and onCreate turns them into
 * fields. getView then applies those fields, together with any click listener set through
 * setOnHeaderClick.
 */
package com.selvivo.kindle.ui.sections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.selvivo.kindle.databinding.HeaderDividerBinding
import com.selvivo.kindle.ui.fragments.sectionlist.StaticViewSection

class HeaderDividerSection : StaticViewSection() {

    private var onHeaderClickListener: View.OnClickListener? = null
    private var hideDivider = false
    private var headerTitle = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.also {
            val arguments = it
            // The stored value is a resource id; without a context the title stays an empty
            // string.
            headerTitle = context?.getString(arguments.getInt("header_title")) ?: ""
        }
        // Missing arguments or a missing key leave the divider visible.
        hideDivider = arguments?.getBoolean("hide_divider") ?: false
    }

    override fun getView(convertView: View?, parent: ViewGroup): View {
        // A fresh view is inflated on every call and convertView is not reused, so the view always
        // reflects the current fields.
        val binding = HeaderDividerBinding.inflate(LayoutInflater.from(context), parent, false)
        binding.bookpageSectionHeader.headerText.setText(headerTitle)
        binding.headerViewDivider.visibility = if (hideDivider) View.GONE else View.VISIBLE
        // The listener is read when the view is built, so setOnHeaderClick must come before
        // getView; if none was set, null is passed.
        binding.root.setOnClickListener(onHeaderClickListener)
        return binding.root
    }

    fun setOnHeaderClick(onClickListener: View.OnClickListener) {
        onHeaderClickListener = onClickListener
    }

    companion object {
        fun newInstance(headerResId: Int, hideDivider: Boolean): HeaderDividerSection {
            val instance = HeaderDividerSection()
            val arguments = bundleOf(
                "header_title" to headerResId,
                "hide_divider" to hideDivider
            )
            instance.arguments = arguments
            return instance
        }
    }
}
