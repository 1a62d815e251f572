/*
 * Supplies a single header row whose text acts as a link; the text and listener from the
 * constructor are applied once in onCreateViewHolder, so onBindViewHolder has nothing to do.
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

public class HeaderLinkAdapter extends RecyclerView.Adapter<ConcreteViewHolder> {

    private String text;
    private View.OnClickListener onClickListener;

    public HeaderLinkAdapter(String text, View.OnClickListener onClickListener) {
        this.text = text;
        this.onClickListener = onClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ConcreteViewHolder holder, int position) {
    }

    @NonNull
    @Override
    public ConcreteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View headerDivider = layoutInflater.inflate(R.layout.header_link, parent, false);

        TextView title = UiUtils.findViewById(headerDivider, R.id.header_text);
        title.setText(text);
        // The content description repeats the visible text for screen readers.
        title.setContentDescription(text);
        // Only the title text receives clicks, not the whole row.
        title.setOnClickListener(onClickListener);
        return new ConcreteViewHolder(headerDivider);
    }

    /**
     * Always a single row.
     */
    @Override
    public int getItemCount() {
        return 1;
    }
}
