/*
 * Builds one text block about a group from values copied into the fragment arguments at creation,
 * so the Group object itself is not kept. getView joins up to three lines (privacy, adults-only
 * and last activity), and the section reports itself loaded right away.
 */
package com.selvivo.kindle.ui.sections;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.kindle.grok.Group;
import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection;
import com.selvivo.kindle.utils.DateUtils;
import com.selvivo.util.ResUtils;

import java.util.Date;

/**
 * Facts about the group: its privacy, whether it is for adults only, and when it was last active.
 */
public class GroupAboutSection extends SingleViewSection {

    public static GroupAboutSection newInstance(Group group) {
        GroupAboutSection section = new GroupAboutSection();
        Bundle args = new Bundle();
        // Privacy is stored as its string form, or as null when the group has none, which getView
        // reads as skip the privacy line.
        args.putString("group_privacy", group.getPrivacyAccessType() != null ? group.getPrivacyAccessType().toString() : null);
        args.putBoolean("adults_only", group.isAdultsOnly());
        args.putSerializable("last_activity", group.getLastActivity());
        section.setArguments(args);
        return section;
    }

    @Override
    protected View getView(View convertView, ViewGroup parent) {
        // A recycled view is returned as it is; its text was set when it was first inflated.
        if (convertView != null) return convertView;

        TextView view = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.group_text_section, parent, false);
        Bundle args = getArguments();
        StringBuilder text = new StringBuilder();
        if (args.getString("group_privacy") != null) {
            text.append(ResUtils.getStringByResId(R.string.group_about_privacy, args.getString("group_privacy")));
        }
        // Lines after the first get a leading newline; when privacy is missing the text starts
        // with a newline, which trim removes.
        if (args.getBoolean("adults_only")) {
            text.append('\n').append(ResUtils.getStringByResId(R.string.group_about_adults_only));
        }
        Date lastActivity = (Date) args.getSerializable("last_activity");
        if (lastActivity != null) {
            text.append('\n').append(ResUtils.getStringByResId(R.string.group_last_active,
                    DateUtils.getTimestamp(getActivity(), lastActivity).getDate()));
        }
        view.setText(text.toString().trim());
        return view;
    }

    @Override
    protected void startDataLoad(Section.SectionTaskService taskService) {
        onSectionDataLoaded(true);
    }
}
