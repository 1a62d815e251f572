package com.selvivo.kindle.ui.sections

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selvivo.kindle.R
import com.selvivo.kindle.ui.fragments.sectionlist.StaticViewSection

/**
 * Section shown to users querying profile, to let them know the profile cannot be viewed.
 */
class ProfilePrivateDescSection : StaticViewSection() {

    override fun getView(convertView: View?, parent: ViewGroup): View {
        // Inflated fresh on every call; convertView is never reused.
        return LayoutInflater.from(activity).inflate(R.layout.profile_blocked_desc_section, parent, false)
    }

    /**
     * Takes no arguments; the layout is fixed.
     */
    companion object {
        fun newInstance(): ProfilePrivateDescSection {
            return ProfilePrivateDescSection()
        }
    }
}
