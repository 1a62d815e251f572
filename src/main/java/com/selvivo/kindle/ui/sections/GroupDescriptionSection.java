/*
 * Shows a group description, given as HTML, in a single text view with tappable links, taking the
 * text from the fragment arguments.
 */
package com.selvivo.kindle.ui.sections;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.Html;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection;
import com.selvivo.kindle.utils.BundleUtils;

/**
 * The group's HTML description; shown only when there is one.
 */
public class GroupDescriptionSection extends SingleViewSection {

    public static GroupDescriptionSection newInstance(String description) {
        GroupDescriptionSection section = new GroupDescriptionSection();
        section.setArguments(BundleUtils.singletonBundle("group_description", description));
        return section;
    }

    @Override
    protected View getView(View convertView, ViewGroup parent) {
        if (convertView != null) return convertView;

        TextView view = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.group_text_section, parent, false);
        // The HTML is rendered without an image getter, and the link movement method lets taps on
        // its links be handled.
        view.setText(Html.fromHtmlWithNullImageGetter(getArguments().getString("group_description")));
        view.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

    @Override
    protected void startDataLoad(Section.SectionTaskService taskService) {
        // Reports false for a null or empty description and true otherwise; it is a plain string
        // check, so markup that renders to nothing still counts as content.
        onSectionDataLoaded(!TextUtils.isEmpty(getArguments().getString("group_description")));
    }
}
