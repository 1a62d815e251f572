/*
 * Copies a group's title, image URL and member count into the fragment arguments, then builds the
 * header view from them the first time getView runs. A recycled view is returned untouched, and
 * loading is reported as done at once.
 */
package com.selvivo.kindle.ui.sections;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.kindle.grok.Group;
import com.selvivo.kindle.R;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection;
import com.selvivo.kindle.ui.widgets.GroupProgressView;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ResUtils;

/**
 * Head of the group page: the group's image, title and member count, from the fetched group.
 */
public class GroupInfoSection extends SingleViewSection {

    public static GroupInfoSection newInstance(Group group) {
        GroupInfoSection section = new GroupInfoSection();
        Bundle args = new Bundle();
        args.putString("group_title", group.getTitle());
        args.putString("group_image_url", group.getImageUrl());
        args.putLong("group_member_count", group.getMemberCount());
        section.setArguments(args);
        return section;
    }

    @Override
    protected View getView(View convertView, ViewGroup parent) {
        if (convertView != null) return convertView;

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.group_info_section, parent, false);
        Bundle args = getArguments();
        GroupProgressView image = UiUtils.findViewById(view, R.id.group_image);
        // The image is fetched through the section's image downloader with the standard image
        // config; the view loads it itself.
        image.loadImage(getActivity(), args.getString("group_image_url"), getImageDownloader(),
                ImageConfigFactory.STANDARD.imageConfig);
        ((TextView) UiUtils.findViewById(view, R.id.title)).setText(args.getString("group_title"));
        // The count is stored as a long, but the plural lookup takes an int. It is passed twice,
        // once to choose the plural form and once as the format argument, so 1 gives the singular
        // text and 2 the plural.
        int memberCount = (int) args.getLong("group_member_count");
        ((TextView) UiUtils.findViewById(view, R.id.member_count)).setText(
                ResUtils.getQuantityString(R.plurals.groups_member_count, memberCount, memberCount));
        return view;
    }

    @Override
    protected void startDataLoad(Section.SectionTaskService taskService) {
        // The group was fetched by the page, so there is nothing to load.
        onSectionDataLoaded(true);
    }
}
