/*
 * Shows each Destination as one row labelled with its address, with a mail icon for email
 * destinations and a message icon for every other type. Recycled rows are reused, but the label
 * view is looked up again on each bind.
 */
package com.selvivo.kindle.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvivo.android.contacts.Destination;
import com.selvivo.kindle.R;
import com.selvivo.kindle.utils.UiUtils;

/**
 * Adapter for a destinations (contact email and/or sms).
 */
public class ContactDestinationsAdapter extends NoContextArrayAdapter {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Destination destination = (Destination) getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_contact_destination, parent, false);
        }

        TextView destinationAddress = UiUtils.findViewById(convertView, R.id.label);
        destinationAddress.setText(destination.getAddress());
        // Any type other than EMAIL gets the message icon, always on the left side only.
        destinationAddress.setCompoundDrawablesWithIntrinsicBounds(destination.getType() == Destination.Type.EMAIL ?
                R.drawable.ic_mail : R.drawable.ic_message, 0, 0, 0);

        return convertView;
    }
}
