/*
 * Holds one device contact's name, email and phone arrays, a content URI built from its numeric
 * ID, and an optional Profile that is attached later through setProfile. It implements Parcelable
 * so it can be passed between Android components. The parcel carries the URI, name and both
 * arrays, and the Parcel constructor reads them back in that same order. equals compares all five
 * fields and compares the arrays element by element.
 */
package com.selvivo.android.contacts;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;

import com.amazon.kindle.grok.Profile;

import java.util.Arrays;

/**
 * A representation of an Android Contact, including name, emails, and phone numbers, and optionally profile data from Grok
 */
public class Contact implements Parcelable {
    private final String name;
    private final String[] emails;
    private final String[] phoneNumbers;
    /**
     * This is the only mutable field. It stays null until setProfile is called and is not written
     * to the parcel, so a contact rebuilt through CREATOR always has a null profile.
     */
    private Profile profile;
    private final Uri uri;

    public Contact(int id, String name, String[] emails, String[] phoneNumbers) {
        uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
        this.name = name;
        // The arrays are stored as given, and the getters return these same references, so
        // changing an element outside this class also changes equals and hashCode.
        this.emails = emails;
        this.phoneNumbers = phoneNumbers;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing the order on
     * either side would put values into the wrong fields.
     */
    protected Contact(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        name = in.readString();
        emails = in.createStringArray();
        phoneNumbers = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flag 0 writes the Uri with no special write flags. This must remain the first value
        // written, to match the constructor.
        dest.writeParcelable(uri, 0);
        dest.writeString(name);
        dest.writeStringArray(emails);
        dest.writeStringArray(phoneNumbers);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild contacts, and arrays of contacts, from
     * a Parcel.
     */
    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    public String[] getEmails() {
        return emails;
    }

    public String getName() {
        return name;
    }

    public String[] getPhoneNumbers() {
        return phoneNumbers;
    }

    public Profile getProfile() {
        return profile;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Add profile data from Grok
     *
     * @param profile Profile to be set
     */
    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof Contact))
            return false;

        Contact contact = (Contact) obj;

        // This null check, and the one for name, treats two null values as equal and a null and a
        // non-null value as different.
        if (uri == null && contact.uri != null) {
            return false;
        }
        else if (uri != null && !uri.equals(contact.uri)) {
            return false;
        }

        if (name == null && contact.name != null) {
            return false;
        }
        else if (name != null && !name.equals(contact.name)) {
            return false;
        }

        // Arrays.equals treats two null arrays as equal and compares elements in order, so the
        // same emails listed in a different order make two contacts unequal.
        if (!Arrays.equals(emails, contact.emails)) {
            return false;
        }

        if (!Arrays.equals(phoneNumbers, contact.phoneNumbers)) {
            return false;
        }

        if (profile == null && contact.profile != null) {
            return false;
        }
        else if (profile != null && !profile.equals(contact.profile)) {
            return false;
        }

        return true;
    }

    /**
     * Built from URI, name and both arrays; the profile is left out so the hash does not depend on
     * how Profile hashes or on a later setProfile. Equal contacts still hash alike.
     */
    @Override
    public int hashCode() {
        // Each field is folded in with the usual multiplier of 31, and a null URI or name
        // contributes 0.
        int result = uri != null ? uri.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(emails);
        result = 31 * result + Arrays.hashCode(phoneNumbers);
        return result;
    }
}
