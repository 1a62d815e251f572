/*
 * Shows a list of groups in a RecyclerView, with one row per Group held by the RVArrayAdapter
 * base. onCreateViewHolder inflates the row, and the holder looks up its five views once.
 * onBindViewHolder then fills those views from the Group at that position and makes the area
 * around the image open that group's section list. The hosting context must implement
 * NavigationListener, because every bind casts it.
 */
package com.selvivo.kindle.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.kindle.grok.Group;
import com.selvivo.android.recyclerview.RVArrayAdapter;
import com.selvivo.kindle.R;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.ui.fragments.GroupSectionListFragment;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.widgets.GroupProgressView;
import com.selvivo.kindle.utils.DateUtils;
import com.selvivo.kindle.utils.GoodDateFormat;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ResUtils;

public class GroupsAdapter extends RVArrayAdapter<Group, GroupsAdapter.GroupViewHolder> {
    /**
     * Shared by every row for image loading; the caller supplies it and it is never replaced.
     */
    private final ImageDownloader imageDownloader;

    public GroupsAdapter(ImageDownloader imageDownloader) {
        this.imageDownloader = imageDownloader;
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View groupsView = inflater.inflate(R.layout.group_list_item, parent, false);
        return new GroupViewHolder(groupsView);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        // get comes from the base adapter and returns the Group at this adapter position.
        final Group group = get(position);

        holder.groupImage.loadImage(holder.itemView.getContext(),
                group.getImageUrl(),
                imageDownloader,
                ImageConfigFactory.STANDARD.imageConfig);

        // The member count is passed twice: once to pick the plural form and once as the format
        // argument, so a count of 1 gives the singular text with 1 inserted. Both values are
        // narrowed to int.
        holder.memberCount.setText(ResUtils.getQuantityString(R.plurals.groups_member_count,
                (int) group.getMemberCount(),
                (int) group.getMemberCount()));

        // The last-activity timestamp is formatted for this context, and only its date part goes
        // into the label.
        final GoodDateFormat.FormattedDate lastActivity = DateUtils.getTimestamp(holder.itemView.getContext(),
                group.getLastActivity());
        holder.lastActivity.setText(ResUtils.getStringByResId(R.string.group_last_active,
                lastActivity.getDate()));
        holder.title.setText(group.getTitle());
        holder.description.setText(group.getDescription());

        // Throws ClassCastException at bind time if the row's context is not a NavigationListener.
        final NavigationListener navigationListener = (NavigationListener) holder.itemView.getContext();
        ((View)holder.groupImage.getParent()).setOnClickListener(new View.OnClickListener() {
            // The listener sits on the image's parent view and is replaced on every bind, so a
            // recycled row always opens the group it currently shows.
            @Override public void onClick(View v) {
                navigationListener.navigateTo(GroupSectionListFragment.newInstance(group.getGroupUri()));
            }
        });
    }

    /**
     * Caches the row's views so binding does not search the layout each time.
     */
    static class GroupViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView memberCount;
        private TextView lastActivity;
        private TextView description;
        private GroupProgressView groupImage;

        private GroupViewHolder(@NonNull View itemView) {
            super(itemView);

            groupImage = UiUtils.findViewById(itemView, R.id.group_image);
            title = UiUtils.findViewById(itemView, R.id.title);
            memberCount = UiUtils.findViewById(itemView, R.id.member_count);
            lastActivity = UiUtils.findViewById(itemView, R.id.last_activity);
            description = UiUtils.findViewById(itemView, R.id.description);
        }
    }
}
