/*
 * Supplies a single header row above the contact selection list that reflects how many addresses
 * are selected. The owner pushes the count with setSelectedCount, which rebinds position 0.
 * Binding then sets the plural message and enables the send button only for a positive count. It
 * shows the reset link when the count is zero and the clear link for any other count. The three
 * click listeners come from the constructor and are attached again on every bind.
 */
package com.selvivo.kindle.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ResUtils;

public class SelectContactsHeaderAdapter extends RecyclerView.Adapter<SelectContactsHeaderAdapter.HeaderViewHolder>{

    /**
     * Starts at zero, so until setSelectedCount is called the header shows the zero message, a
     * disabled send button and the reset link.
     */
    private int selectedCount = 0;

    private View.OnClickListener sendClickListener;
    private View.OnClickListener clearClickListener;
    private View.OnClickListener resetClickListener;

    static class HeaderViewHolder extends RecyclerView.ViewHolder{

        private TextView tvMessage;
        private TextView tvClearLink;
        private TextView tvResetLink;
        private Button btnSend;

        HeaderViewHolder(View view) {
            super(view);
            tvMessage = UiUtils.findViewById(view, R.id.header_message);
            tvClearLink = UiUtils.findViewById(view, R.id.clear_link);
            tvResetLink = UiUtils.findViewById(view, R.id.reset_link);
            btnSend = UiUtils.findViewById(view, R.id.send_invite_button);
        }
    }

    public SelectContactsHeaderAdapter(View.OnClickListener sendClick, View.OnClickListener clearClick, View.OnClickListener resetClick ){
        sendClickListener = sendClick;
        clearClickListener = clearClick;
        resetClickListener = resetClick;
    }

    public void setSelectedCount(int count){
        selectedCount = count;
        // Position 0 is the only row, since getItemCount always returns 1.
        notifyItemChanged(0);
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new HeaderViewHolder(inflater.inflate(R.layout.contacts_invite_multiple_header, parent, false));
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, int position) {

        // set heading and send button
        holder.tvMessage.setText(ResUtils.getQuantityString(R.plurals.contacts_invite_multiple_message, selectedCount, selectedCount));
        // Example: with selectedCount 3, send is enabled, the clear link shows and reset is
        // hidden. With 0, send is disabled and only the reset link shows.
        setupSendButton(holder.btnSend);

        if (selectedCount == 0) {
            // when nothing is selected, there is nothing to clear, but you can reset to the defaults
            holder.tvResetLink.setVisibility(View.VISIBLE);
            holder.tvClearLink.setVisibility(View.GONE);
        } else {
            // when something is selected, show the clear link
            holder.tvResetLink.setVisibility(View.GONE);
            holder.tvClearLink.setVisibility(View.VISIBLE);
        }
        holder.tvResetLink.setOnClickListener(resetClickListener);
        holder.tvClearLink.setOnClickListener(clearClickListener);
    }

    private void setupSendButton(Button sendButton) {
        // A negative count also leaves the button disabled, because only values above zero enable
        // it.
        sendButton.setEnabled(selectedCount > 0);
        sendButton.setOnClickListener(sendClickListener);
        sendButton.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
