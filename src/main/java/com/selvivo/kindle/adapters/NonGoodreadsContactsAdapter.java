/*
 * Shows contacts in a RecyclerView, each with a name, photo and invite button, and narrows the
 * list with a text filter. Binding marks the button as sent when any of the contact's email
 * addresses has already been invited; pressing it gathers the contact's destinations and passes
 * the chosen one to the ContactInviter, asking through a dialog unless there is exactly one. The
 * filter searches originalData, a copy of the list given to the constructor, and replaces the
 * shown items with the matches, so each search starts from that full set.
 */
package com.selvivo.kindle.adapters;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.selvivo.android.contacts.Contact;
import com.selvivo.android.contacts.Destination;
import com.selvivo.android.recyclerview.RVArrayAdapter;
import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.listeners.ContactInviter;
import com.selvivo.kindle.ui.widgets.CircularProfileProgressView;
import com.selvivo.kindle.utils.ContactsUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class NonGoodreadsContactsAdapter extends RVArrayAdapter implements Filterable {

  private ContactInviter contactInviter;
  /**
   * Snapshot taken once at construction; the filter reads only this copy, so items added to the
   * adapter later are never matched by a search and vanish after the next filter run.
   */
  private List originalData;

  static class ItemViewHolder extends RecyclerView.ViewHolder {
    private CircularProfileProgressView profilePic;
    private TextView tvName;
    private Button inviteButton;

    ItemViewHolder(View itemView) {
      super(itemView);
      profilePic = (CircularProfileProgressView) UiUtils.findViewById(itemView, R.id.profile_thumb);
      tvName = (TextView) UiUtils.findViewById(itemView, R.id.profile_name);
      inviteButton = (Button) UiUtils.findViewById(itemView, R.id.invite_button);
    }
  }

  public NonGoodreadsContactsAdapter(List data, ContactInviter contactInviter) {
    super(data);
    originalData = new ArrayList(data);
    this.contactInviter = contactInviter;
    setNotifyOnChange(true);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // RecyclerView calls this generic overload; the cast holds because onCreateViewHolder only
    // ever creates ItemViewHolder instances.
    onBindViewHolder((ItemViewHolder) holder, position);
  }

  @Override public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    // attachToRoot is false because RecyclerView attaches the row view to the parent itself.
    return new ItemViewHolder(inflater.inflate(R.layout.list_item_non_gr_contact, parent, false));
  }

  public void onBindViewHolder(final ItemViewHolder holder, int position) {
    final Contact contact = (Contact) get(position);

    holder.tvName.setText(contact.getName());
    Bitmap contactPhoto = ContactsUtils.getPhoto(holder.itemView.getContext(), contact);
    if (contactPhoto != null) {
      holder.profilePic.setImageBitmap(contactPhoto);
    } else {
      holder.profilePic.loadDefaultImage();
    }
    // One invited address is enough to show the sent label and black text; the loop stops at the
    // first one found.
    boolean hasBeenInvited = false;
    for (String address : contact.getEmails()) {
      if (ContactsUtils.hasAddressBeenInvited(address)) {
        hasBeenInvited = true;
        break;
      }
    }
    holder.inviteButton.setText(hasBeenInvited ? R.string.contacts_invite_sent : R.string.contacts_invite_ready);
    int color = ResUtils.getColor(hasBeenInvited ? R.color.gr_black : R.color.borderless_text_selector);
    holder.inviteButton.setTextColor(color);
    // The listener is replaced on every bind, so a recycled holder invites the contact it now
    // shows, captured in the final local.
    holder.inviteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final ContactDestinationsAdapter contactDestinationsAdapter = new ContactDestinationsAdapter();
        contactDestinationsAdapter.addAll(ContactsUtils.getDestinations(contact));

        // Exactly one destination sends at once with no dialog; any other count, zero included,
        // opens a single-choice dialog where -1 means no item starts selected.
        if (contactDestinationsAdapter.size() == 1) {
          final Destination destination = (Destination) contactDestinationsAdapter.get(0);
          contactInviter.sendInvite(destination);
        } else {
          AlertDialog dialog = new AlertDialog.Builder(holder.itemView.getContext())
                  .setSingleChoiceItems(contactDestinationsAdapter, -1,
                          new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                              Destination destination = (Destination) contactDestinationsAdapter.get(which);
                              contactInviter.sendInvite(destination);
                              dialog.dismiss();
                            }
                          }).setTitle(R.string.contacts_invite_dialog_title).create();
          dialog.show();
        }
      }
    });
  }

  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected Filter.FilterResults performFiltering(CharSequence constraint) {
        // A null constraint becomes the empty string, which every name starts with, so clearing
        // the search brings back all of originalData.
        if (constraint == null) {
          constraint = "";
        }

        final List matches = new ArrayList();
        for (Contact contact : (List<Contact>) originalData) {
          // Both sides are lower-cased, so typing "jo" matches a contact named "John Smith" by
          // prefix; a name match skips the email check.
          if (contact.getName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
            matches.add(contact);
          } else {
            // if no name matches, check email
            for (String address : contact.getEmails()) {
              if (address.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                matches.add(contact);
                // Stops at the first matching address so a contact with several matching emails is
                // added only once.
                break;
              }
            }
          }
        }
        FilterResults filterResults = new Filter.FilterResults();
        filterResults.values = matches;
        filterResults.count = matches.size();
        return filterResults;
      }

      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
        // Replaces the shown items with the matches; the next search still reads originalData, not
        // these results.
        clear();
        addAll((List) results.values);
      }
    };
  }
}
