/*
 * Reads device contacts with their email addresses and phone numbers, turns them into send
 * destinations, loads contact photos, and sends email invites through a batch task. Invite state
 * is static and shared. invitedAddresses is filled before requests are sent and trimmed when
 * responses or exceptions report failures, so hasAddressBeenInvited answers optimistically while
 * requests are in flight. Invite metadata is fetched once through the KCA service and cached in a
 * static field. getInviteMetadata reads that field and returns null until the fetch succeeds.
 */
package com.selvivo.kindle.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.amazon.kindle.grok.InviteMetadata;
import com.amazon.kindle.restricted.webservices.grok.GetInviteMetadataRequest;
import com.amazon.kindle.restricted.webservices.grok.PostInviteEmail;
import com.amazon.security.DataClassification;
import com.selvivo.android.contacts.Contact;
import com.selvivo.android.contacts.Destination;
import com.selvivo.android.log.Log;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.platform.ActionTaskService;
import com.selvivo.kindle.ui.listeners.InviteListener;
import com.selvivo.kindle.ui.viewstatemanagers.ProgressViewStateManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ContactsUtils {

  private static final Log LOG = new Log(ContactsUtils.class.getSimpleName());

  /**
   * Stays null until a metadata request succeeds. After that, fetchInviteMetadata sends no further
   * requests.
   */
  private static InviteMetadata inviteMetadata;
  /**
   * Addresses treated as invited across all calls. sendEmailInvites adds them up front and removes
   * them again when their invite fails.
   */
  private static Set<String> invitedAddresses = new HashSet<String>();

  private static final int MAX_VISIBLE_EMAILS_PER_CONTACT = 4;
  private static ArrayList<Contact> mockContacts = null;

  /**
   * Returns every email destination followed by every phone destination, each in the contact's
   * array order. A null contact gives an empty list rather than null.
   */
  public static List<Destination> getDestinations(Contact contact) {
    List<Destination> destinations = new ArrayList<Destination>();

    if (contact == null) {
      return destinations;
    }

    String[] emails = contact.getEmails();
    for (String email : emails) {
      destinations.add(new Destination(email, Destination.Type.EMAIL));
    }

    String[] phoneNumbers = contact.getPhoneNumbers();
    for (String number : phoneNumbers) {
      destinations.add(new Destination(number, Destination.Type.PHONE));
    }

    return destinations;
  }

  /**
   * Returns null when the contact has no photo stream. BitmapFactory also returns null when the
   * stream can't be decoded.
   */
  public static Bitmap getPhoto(Context context, Contact contact) {
    InputStream inputStream =
        ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
            contact.getUri());
    if (inputStream == null) {
      return null;
    }

    // The stream is closed once decoded.
    try {
      return BitmapFactory.decodeStream(inputStream);
    } finally {
      try {
        inputStream.close();
      } catch (IOException e) {
        // Nothing to do if closing fails.
      }
    }
  }
  /**
   * Queries the content provider for contact info and returns the results.
   */
  public static ArrayList<Contact> queryForContacts(Activity activity) {
    // When this list is set, it is returned as is, and the permission check and all provider
    // queries are skipped.
    if (mockContacts != null) {
      return mockContacts;
    }

    ArrayList<Contact> contacts = new ArrayList<Contact>();

    // The contacts query needs this permission, so without it an empty list is returned and a
    // warning is logged.
    if (!RuntimePermissionUtils.havePermission(activity, Manifest.permission.READ_CONTACTS)) {
      LOG.w(DataClassification.NONE, false, "Attempted to query contacts without READ_CONTACTS permission.");
      return contacts;
    }

    Context applicationContext = activity.getApplicationContext();
    // Only the ID and display name are read here, sorted case-insensitively by name so the result
    // is alphabetical regardless of letter case. Emails and phones then take one extra query each
    // per contact.
    Cursor people =
        applicationContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
            new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
            null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE ASC");

    int idColumn = people.getColumnIndex(ContactsContract.Contacts._ID);
    int nameColumn = people.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

    while (people.moveToNext()) {
      int id = people.getInt(idColumn);
      String name = people.getString(nameColumn);

      // Emails
      List<String> possibleEmails = new ArrayList<String>(MAX_VISIBLE_EMAILS_PER_CONTACT);
      Cursor emails = queryForEmails(applicationContext, id);
      int emailColumn = emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);

      while (emails.moveToNext()) {
        possibleEmails.add(emails.getString(emailColumn));
      }
      // Each per-contact cursor is closed before moving to the next person, so cursors do not stay
      // open across the whole contact list.
      emails.close();

      // Phones
      List<String> possiblePhones = new ArrayList<String>(4);
      // Phone numbers are read only on devices that can send SMS. On other devices each contact
      // gets an empty phone array.
      if (DeviceUtils.hasSmsCapabilities(applicationContext)) {
        Cursor phones = queryForPhones(applicationContext, id);
        int phoneColumn = phones.getColumnIndex(Phone.DATA);
        // The moveToNext check runs first, so at most four rows are read. For a contact with seven
        // numbers, only the first four in cursor order are kept.
        for (int i = 0; phones.moveToNext() && i < 4; ++i) {
          possiblePhones.add(phones.getString(phoneColumn));
        }
        phones.close();
      }

      // Empty lists become zero-length arrays, never null, so getDestinations can iterate them
      // directly.
      contacts.add(new Contact(id, name,
          possibleEmails.toArray(new String[] {}),
          possiblePhones.toArray(new String[] {})));
    }
    people.close();

    return contacts;
  }

  private static Cursor queryForEmails(Context context, int id) {
    // The id is bound as a string argument through the ? placeholder rather than concatenated into
    // the selection.
    return context.getContentResolver().query(
        ContactsContract.CommonDataKinds.Email.CONTENT_URI,
        new String[] { ContactsContract.CommonDataKinds.Email.DATA },
        ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?",
        new String[] { Integer.toString(id) }, null);
  }

  private static Cursor queryForPhones(Context context, int id) {
    return context.getContentResolver().query(
        Phone.CONTENT_URI,
        new String[] { Phone.DATA },
        Phone.CONTACT_ID + "=?",
        new String[] {Integer.toString(id)}, null);
  }

  /**
   * Calls made before the first response each send a request, because the field is set only in
   * onSuccess. A failed request leaves the field null, so a later call tries again.
   */
  public static void fetchInviteMetadata(KcaService kcaService) {
    if (inviteMetadata != null) {
      return;
    }
    GetInviteMetadataRequest request = new GetInviteMetadataRequest();
    kcaService.execute(new KcaSingleTask(request) {
      @Override
      public void onSuccess(KcaResponse response) {
        inviteMetadata = (InviteMetadata) response.getGrokResource();
      }
    });
  }

  public static void sendEmailInvites(ActionTaskService actionTaskService,
      ProgressViewStateManager progressViewStateManager, final Collection<String> emails,
      final InviteListener inviteListener, String scheme) {
    final List<PostInviteEmail> requests = new ArrayList<PostInviteEmail>(emails.size());
    for (String email : emails) {
      requests.add(new PostInviteEmail(email));
    }

    // Addresses are marked invited and the listener is told before any request runs. The response
    // handler below takes failures back out.
    invitedAddresses.addAll(emails);
    if (inviteListener != null) {
      inviteListener.onInviteSent(emails);
    }
    actionTaskService.execute(new BatchTask(requests) {
      @Override
      public BaseTask.TaskChainResult onResponse(Map responses, boolean allSucceeded) {
        List<String> failedEmails = new ArrayList<String>();
        // Each entry maps a PostInviteEmail request to its response. A missing response, or any
        // status other than 202, counts as a failure. For emails a and b, where a gets 202 and b
        // gets 500, a stays invited and b is removed. onInviteError then receives both emails plus
        // a list holding b.
        for (Map.Entry e : (Set<Map.Entry>) responses.entrySet()) {
          KcaResponse r = (KcaResponse) e.getValue();
          // 202 Accepted means the invite was queued
          if (!(r != null && r.getHttpStatusCode() == 202)) {
            PostInviteEmail request = (PostInviteEmail) e.getKey();
            failedEmails.add(request.getEmail());
          }
        }
        if (failedEmails.size() > 0) {
          invitedAddresses.removeAll(failedEmails);
          if (inviteListener != null) {
            inviteListener.onInviteError(emails, failedEmails);
          }
        } else {
          if (inviteListener != null) {
            inviteListener.onInviteSuccess(emails);
          }
        }
        return null;
      }

      @Override
      public boolean handleException(Exception exception) {
        // When the whole batch throws, every address in this call is removed and all of them are
        // reported as failed.
        invitedAddresses.removeAll(emails);
        if (inviteListener != null) {
          inviteListener.onInviteError(emails, emails);
        }
        return true;
      }
    }, progressViewStateManager, scheme);
  }

  /**
   * True from the moment sendEmailInvites starts until a failure is reported for that address.
   * Matching is exact string equality.
   */
  public static boolean hasAddressBeenInvited(String address) {
    return invitedAddresses.contains(address);
  }

  public static int getMaxVisibleEmailsPerContact() {
    return MAX_VISIBLE_EMAILS_PER_CONTACT;
  }

  public static InviteMetadata getInviteMetadata() {
    return inviteMetadata;
  }
}
