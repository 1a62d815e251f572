/*
 * Shows a list of contacts, each with up to a fixed number of email checkboxes, and tracks the
 * checked addresses in one set shared by all rows. The constructor preselects the first address of
 * every contact that has one. makeEmailSelections adds more addresses and clearSelections empties
 * the set, and both force a full rebind. Checkbox toggles made during binding update the set and
 * then report its new size to each registered listener.
 */
package com.selvivo.kindle.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvivo.android.contacts.Contact;
import com.selvivo.android.recyclerview.RVArrayAdapter;
import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.widgets.CircularProfileProgressView;
import com.selvivo.kindle.utils.ContactsUtils;
import com.selvivo.kindle.utils.UiUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectContactsAdapter extends RVArrayAdapter<Contact, SelectContactsAdapter.ItemViewHolder> {

    /**
     * Selection is keyed by the address string, not by contact or row. An address listed under two
     * contacts is therefore checked or unchecked for both after the next bind, and adding an
     * address already present changes nothing.
     */
    private Set selectedEmails = new HashSet();
    /**
     * Listeners are kept in a set, so a listener registered twice is still called once per change.
     */
    private Set selectionListeners = new HashSet();

    public SelectContactsAdapter(List contacts) {
        super(contacts);
        // Example: contacts with emails [a1, a2] and [] leave only a1 selected, for a count of 1.
        // Contacts whose email array is null or empty are skipped.
        for (Contact contact : (List<Contact>) contacts) {
            String[] emails = contact.getEmails();
            if (emails != null && emails.length > 0) {
                selectedEmails.add(emails[0]);
            }
        }
    }

    public void addItemSelectionChangeListener(ItemSelectionChangeListener listener) {
        selectionListeners.add(listener);
    }

    public void clearItemSelectionChangeListener(){
        selectionListeners.clear();
    }

    /**
     * Only the checkbox toggles bound in onBindViewHolder call this; makeEmailSelections and
     * clearSelections change the set without notifying listeners.
     */
    private void fireItemSelectionChange(int count){
        for (ItemSelectionChangeListener selectionListener : (Set<ItemSelectionChangeListener>) selectionListeners) {
            selectionListener.onItemSelectionChanged(count);
        }
    }

    public void makeEmailSelections(List contacts) {
        for (Contact contact : (List<Contact>) contacts) {
            String[] emails = contact.getEmails();
            if (emails != null && emails.length > 0) {
                selectedEmails.add(emails[0]);
            }
        }
        // A full rebind makes each visible checkbox re-read the set, because the added addresses
        // are not tied to any single position.
        notifyDataSetChanged();
    }

    public void clearSelections() {
        selectedEmails.clear();
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ItemViewHolder(inflater.inflate(R.layout.list_item_contact_emails, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        Contact contact = get(position);
        holder.tvName.setText(contact.getName());
        Bitmap photo = ContactsUtils.getPhoto(holder.itemView.getContext(), contact);

        if (photo != null) {
            holder.profilePic.setImageBitmap(photo);
        }else{
            holder.profilePic.loadDefaultImage();
        }

        final String[] emails = contact.getEmails();

        // bind email views or hide if no more emails
        for ( int i = 0; i < ContactsUtils.getMaxVisibleEmailsPerContact(); i++) {
            // Assumes the inflated container holds at least getMaxVisibleEmailsPerContact children
            // and that each one is a CheckBox.
            CheckBox emailView = (CheckBox) holder.emailsContainer.getChildAt(i);
            // The recycled row's old listener is removed first so that the setChecked call below
            // cannot fire it and add or remove an address from another contact.
            emailView.setOnCheckedChangeListener(null);

            // A contact whose emails are null is treated as having no emails, as in the
            // constructor.
            if (emails != null && i < emails.length) {
                final String email = emails[i];
                emailView.setVisibility(View.VISIBLE);
                emailView.setText(email);
                emailView.setChecked(selectedEmails.contains(email));
                emailView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton b, boolean state) {
                        if (state) {
                            selectedEmails.add(email);
                        } else {
                            selectedEmails.remove(email);
                        }
                        //notify of the change.
                        fireItemSelectionChange(selectedEmails.size());
                    }
                });
            } else {
                emailView.setVisibility(View.GONE);
            }
        }
    }

    public int getSelectedCount(){
        return (selectedEmails == null) ? 0 : selectedEmails.size();
    }

    /**
     * Returns the adapter's own set, so changes made through it alter what rows show at the next
     * bind and what getSelectedCount reports.
     */
    public Set getSelectedEmails(){
        return selectedEmails;
    }

    /**
     * Holds the photo view, the name and the container whose children are the email checkboxes,
     * all looked up once per inflated row.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        private final CircularProfileProgressView profilePic;
        private final TextView tvName;
        private final LinearLayout emailsContainer;

        ItemViewHolder(View view) {
            super(view);
            tvName = UiUtils.findViewById(view, R.id.profile_name);
            profilePic = UiUtils.findViewById(view, R.id.profile_thumb);
            emailsContainer = UiUtils.findViewById(view, R.id.emails_container);
        }
    }

    public interface ItemSelectionChangeListener{
        public void onItemSelectionChanged(int count);
    }

}
