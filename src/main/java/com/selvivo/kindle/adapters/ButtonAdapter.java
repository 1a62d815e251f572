/*
 * Shows a single button cell in a RecyclerView, built from a layout resource
 * (R.layout.button_adapter by default), with a string-resource title, an optional right-hand
 * drawable and a click listener. Because getItemCount is fixed at 1, each bind sets up that one
 * button, and the holder finds its Button through UiUtils.findFirstView.
 */
package com.selvivo.kindle.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.utils.UiUtils;

public class ButtonAdapter extends RecyclerView.Adapter<ButtonAdapter.ButtonAdapterViewHolder> {

    /**
     * Boxed so that null can mean no icon.
     */
    private final Integer rightIcon;
    private final int buttonLayout;
    private final int buttonTitle;
    private final View.OnClickListener onClickListener;

    /**
     * Uses the default button layout.
     */
    public ButtonAdapter(@StringRes int buttonTitle, Integer rightIcon, View.OnClickListener onClickListener) {
        this(R.layout.button_adapter, buttonTitle, rightIcon, onClickListener);
    }

    public ButtonAdapter(@LayoutRes int buttonLayout, @StringRes int buttonTitle, Integer rightIcon, View.OnClickListener onClickListener) {
        this.buttonLayout = buttonLayout;
        this.buttonTitle = buttonTitle;
        this.rightIcon = rightIcon;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ButtonAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new ButtonAdapterViewHolder(layoutInflater.inflate(buttonLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(ButtonAdapterViewHolder holder, int position) {
        holder.button.setText(buttonTitle);
        // When no icon is given, the button's compound drawables are left as the layout defines
        // them.
        if (rightIcon != null) {
            holder.button.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightIcon, 0);
        }
        holder.button.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        // Always exactly one cell, whatever the data.
        return 1;
    }

    static class ButtonAdapterViewHolder extends RecyclerView.ViewHolder {

        private Button button;

        private ButtonAdapterViewHolder(View itemView) {
            super(itemView);
            button = UiUtils.findFirstView(itemView, Button.class);
        }
    }

}
