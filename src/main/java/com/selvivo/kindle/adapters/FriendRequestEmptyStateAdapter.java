/*
 * Shows a single empty-state view whose layout and message both come from the given
 * EmptyViewContainer. createView inflates that layout and, if it has a header_text view, puts the
 * container's message in it.
 */
package com.selvivo.kindle.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvivo.android.recyclerview.SingleViewAdapter;
import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.fragments.GoodFragment;
import com.selvivo.kindle.utils.UiUtils;

/**
 * Shows the empty-state view for the friend requests list.
 */
public class FriendRequestEmptyStateAdapter extends SingleViewAdapter {
    private final GoodFragment goodFragment;
    /**
     * Supplies both the layout resource to inflate and the text for the header.
     */
    private final EmptyViewContainer emptyViewContainer;

    public FriendRequestEmptyStateAdapter(final GoodFragment goodFragment, final EmptyViewContainer emptyViewContainer) {
        this.goodFragment = goodFragment;
        this.emptyViewContainer = emptyViewContainer;
    }

    @Override
    protected View createView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(emptyViewContainer.getLayoutResourceId(), parent, false);
        TextView mainText = UiUtils.findViewById(itemView, R.id.header_text);
        // Layouts without a header_text view are still returned, just without the message.
        if (mainText != null) {
            mainText.setText(emptyViewContainer.getMessage());
        }
        return itemView;
    }
}
