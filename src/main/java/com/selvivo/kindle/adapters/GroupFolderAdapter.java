/*
 * Shows a group's topic folders as rows, each with the folder name, a plural-formatted topic count
 * and, when the total is known, a comment count after a dot separator. Folders come from the
 * RVArrayAdapter base class through get. Tapping a row opens a topics fragment built from the
 * group URI and name given to the constructor plus the folder's topic URI and name. The hosting
 * context must implement NavigationListener to perform that navigation.
 */
package com.selvivo.kindle.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.kindle.grok.TopicFolder;
import com.selvivo.android.recyclerview.RVArrayAdapter;
import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.fragments.GroupTopicsSectionListFragment;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ResUtils;

/**
 * Adapter for topic section list
 */
public class GroupFolderAdapter extends RVArrayAdapter<TopicFolder, GroupFolderAdapter.FolderRowViewHolder> {

    /**
     * Passed unchanged to every folder's topics fragment when a row is tapped.
     */
    private final String groupUri;
    private final String groupName;

    public GroupFolderAdapter(String groupUri, String groupName) {
        this.groupUri = groupUri;
        this.groupName = groupName;
    }

    @NonNull
    @Override
    public FolderRowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.folder_list_item, parent, false);
        return new FolderRowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final FolderRowViewHolder holder, int position) {
        final TopicFolder folder = get(position);
        holder.name.setText(folder.getName());

        // The count is cast to int for the plural lookup, and the same number is both the quantity
        // and the format argument, so 3 topics passes 3 twice.
        final int numTopics = (int)folder.getTopicsCount();
        holder.topics.setText(ResUtils.getQuantityString(
            R.plurals.folder_topics, numTopics, numTopics));

        final int numComments = (int)folder.getTotalCommentCount();
        // A total of -1 hides both the comment count and the separator; INVISIBLE rather than GONE
        // keeps their space in the row.
        if (numComments == -1) {
            holder.comments.setVisibility(View.INVISIBLE);
            holder.dotSeparator.setVisibility(View.INVISIBLE);    
        } else {
            // Both views must be made visible again because a reused holder may have last shown a
            // folder whose total was -1.
            holder.comments.setVisibility(View.VISIBLE);
            holder.dotSeparator.setVisibility(View.VISIBLE);
            holder.comments.setText(ResUtils.getQuantityString(
                R.plurals.folder_comments, numComments, numComments));
        }

        ((View) holder.name.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the context to implement NavigationListener.
                final NavigationListener navListener = (NavigationListener)v.getContext();
                // Arguments go in the order group name, group URI, folder topic URI, folder name.
                navListener.navigateTo(GroupTopicsSectionListFragment.newInstance(
                    groupName, groupUri, folder.getTopicURI(), folder.getName()));
            }
        });
    }

    /**
     * Looks up the four row views once for each inflated row.
     */
    static class FolderRowViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView topics;
        private TextView comments;
        private View dotSeparator;

        private FolderRowViewHolder(View v) {
            super(v);
            this.name = UiUtils.findViewById(v, R.id.topic_folder_name);
            this.topics = UiUtils.findViewById(v, R.id.num_topics);
            this.comments = UiUtils.findViewById(v, R.id.num_comments);
            this.dotSeparator = UiUtils.findViewById(v, R.id.dot_separator);
        }
    }
}
