/*
 * Supplies a single header row to a RecyclerView: a title, a message, an optional top divider and
 * an optional button. Fixed content is set once in onCreateViewHolder. The button's enabled state,
 * text and check icon are rebound in onBindViewHolder from buttonEnabled, which setButtonEnabled
 * changes before refreshing item 0. Filtering with a non-blank query hides the header by making
 * the item count zero; a blank or null query brings it back.
 */
package com.selvivo.kindle.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.utils.StringUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ResUtils;

public class ContactsHeaderAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * Starts false, so the header first shows the disabled text with the check icon.
     */
    private boolean buttonEnabled;
    private String headerTitle;
    private String headerMessage;
    private String buttonEnabledText;
    private String buttonDisabledText;
    /**
     * Written by the filter and read by getItemCount to decide between zero and one row.
     */
    private boolean isFiltering;
    private View.OnClickListener clickListener;
    private boolean showTopBorder;
    private boolean showButton;

    class ButtonViewHolder extends RecyclerView.ViewHolder {
        private Button button;

        ButtonViewHolder(View itemView) {
            super(itemView);
            this.button = itemView.findViewById(R.id.header_button);
        }
    }

    public ContactsHeaderAdapter(String headerTitle,
                                 String headerMessage,
                                 String buttonEnabledText,
                                 String buttonDisabledText,
                                 View.OnClickListener clickListener,
                                 boolean showTopBorder,
                                 boolean showButton) {
        this.headerTitle = headerTitle;
        this.headerMessage = headerMessage;
        this.buttonEnabledText = buttonEnabledText;
        this.buttonDisabledText = buttonDisabledText;
        this.clickListener = clickListener;
        this.showTopBorder = showTopBorder;
        this.showButton = showButton;
    }

    @Override
    public ButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View result = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.contacts_add_friends_header, parent, false);

        // The title, message, listener and visibility flags never change after construction, so
        // they are bound once here rather than on every bind.
        UiUtils.setText(result,  R.id.add_friends_title, headerTitle);
        UiUtils.setText(result,  R.id.add_friends_message, headerMessage);

        final Button button = UiUtils.findViewById(result, R.id.header_button);

        button.setOnClickListener(clickListener);
        button.setVisibility(showButton ? View.VISIBLE : View.GONE);

        final View divider = UiUtils.findViewById(result, R.id.static_divider);
        divider.setVisibility(showTopBorder ? View.VISIBLE : View.GONE);

        return new ButtonViewHolder(result);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ButtonViewHolder.
        onBindViewHolder((ButtonViewHolder) holder, position);
    }

    public void onBindViewHolder(ButtonViewHolder buttonViewHolder, int position) {

        buttonViewHolder.button.setEnabled(buttonEnabled);
        buttonViewHolder.button.setText(buttonEnabled ? buttonEnabledText : buttonDisabledText);
        // The disabled state shows the check icon on the left; the enabled state shows no icon.
        buttonViewHolder.button.setCompoundDrawables(buttonEnabled ? null : ResUtils.getDrawable(R.drawable.ic_check),
                null, null, null);
    }

    public void setButtonEnabled(boolean buttonEnabled) {

        // Skips the notification when the value is unchanged, avoiding a needless rebind.
        if(this.buttonEnabled != buttonEnabled) {

            this.buttonEnabled = buttonEnabled;
            // Position 0 is the only possible item.
            notifyItemChanged(0);
        }
    }

    @Override
    public Filter getFilter() {

        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null query is treated as empty, so it clears filtering.
                if(constraint == null) constraint = "";
                // Example: "  " is blank, so isFiltering becomes false and the count is 1. "ann"
                // sets it true and the count becomes 0.
                final FilterResults results = new FilterResults();
                // The results carry only the flag, which publishResults applies on the main thread.
                results.values = !StringUtils.isBlank(constraint.toString());
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                isFiltering = Boolean.TRUE.equals(results.values);
                // A full refresh makes RecyclerView read the new item count of 0 or 1.
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return isFiltering ? 0 : 1;
    }
}
