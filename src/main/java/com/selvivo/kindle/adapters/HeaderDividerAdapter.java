/*
 * Supplies a single header row, with an optional divider, meant to sit above other list content.
 * All content is applied when the view is created and onBindViewHolder does nothing, so the text,
 * divider flag and listener given at construction stay fixed for the view's life. Only the
 * clickableHeader factory attaches a click listener; the public constructor leaves it null.
 */
package com.selvivo.kindle.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvivo.android.recyclerview.ConcreteViewHolder;
import com.selvivo.kindle.R;
import com.selvivo.kindle.utils.UiUtils;

public class HeaderDividerAdapter extends RecyclerView.Adapter<ConcreteViewHolder> {

    private View.OnClickListener onClickListener;
    private String text; // header at the top
    private boolean displayDivider;

    public HeaderDividerAdapter(String text, boolean displayDivider) {
        this.text = text;
        this.displayDivider = displayDivider;
    }

    private HeaderDividerAdapter(String text, boolean displayDivider, View.OnClickListener onClickListener) {
        this.text = text;
        this.displayDivider = displayDivider;
        this.onClickListener = onClickListener;
    }

    /**
     * Creates a header whose whole view is clickable.
     * @param displayDivider display divider
     */
    public static HeaderDividerAdapter clickableHeader(String headerText, boolean displayDivider,
                                            View.OnClickListener onClickListener) {
        return new HeaderDividerAdapter(headerText, displayDivider, onClickListener);
    }

    /**
     * Nothing to bind, because the single view already received its text and divider in
     * onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull ConcreteViewHolder holder, int position) {
    }

    @NonNull
    @Override
    public ConcreteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View headerDivider = layoutInflater.inflate(R.layout.header_divider, parent, false);

        // The listener is null when the adapter was built through the public constructor, and the
        // row is then left without one.
        if (onClickListener != null) {
            headerDivider.setOnClickListener(onClickListener);
        }

        // Uses GONE rather than INVISIBLE, so a hidden divider takes no space.
        UiUtils.findViewById(headerDivider, R.id.header_view_divider).setVisibility(displayDivider ? View.VISIBLE : View.GONE);

        View sectionHeader = UiUtils.findViewById(headerDivider, R.id.bookpage_section_header);
        // The title is looked up inside the section header view, not in the root layout.
        TextView title = UiUtils.findViewById(sectionHeader, R.id.header_text);
        title.setText(text);
        title.setContentDescription(text);
        return new ConcreteViewHolder(headerDivider);
    }

    /**
     * Always exactly one row.
     */
    @Override
    public int getItemCount() {
        return 1;
    }
}
