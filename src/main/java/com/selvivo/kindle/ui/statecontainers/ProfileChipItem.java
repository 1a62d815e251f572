/*
 * Represents one profile as a checkable chip item that can be written to and rebuilt from an
 * Android Parcel. An item is built either from a Profile or from raw strings. It keeps a fixed id,
 * plus a label, icon URL and checked flag that can change later. Equality and hashing use only the
 * id, so two items for the same profile match even when their label or checked state differ.
 */
package com.selvivo.kindle.ui.statecontainers;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.ebook.util.text.LString;
import com.amazon.ebook.util.text.StringUtil;
import com.amazon.kindle.grok.Profile;
import com.selvivo.kindle.ui.widgets.chip.ChipItem;

public class ProfileChipItem implements ChipItem {

    private final String id;
    private String label;
    private String iconUrl;
    private boolean checked;

    public ProfileChipItem(final Profile profile, boolean checked) {
        // The profile URI becomes the id, the only field that equals and hashCode compare.
        this(profile.getURI(), LString.getStrippedSafeDisplay(profile.getDisplayName()), profile.getImageURL(), checked);
    }

    public ProfileChipItem(final String id, final String label, final String iconUrl, boolean checked) {
        this.id = id;
        this.label = label;
        this.iconUrl = iconUrl;
        this.checked = checked;
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) return true;
        // Subclass instances also pass this check and are compared by id alone.
        if(other == null || !(other instanceof ProfileChipItem)) return false;
        return StringUtil.isEqual(id, ((ProfileChipItem) other).getId());
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, keeping the hash tied to the id-only equality.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String getIconUrl() {
        return this.iconUrl;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    public boolean isCheckedInList() {
        return this.checked;
    }

    @Override
    public void setCheckedInList(boolean checked) {
        this.checked = checked;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them: id, label, iconUrl, then
     * checked.
     */
    protected ProfileChipItem(Parcel in) {
        id = in.readString();
        label = in.readString();
        iconUrl = in.readString();
        // The flag travels as an int, 1 for true and 0 for false, and any nonzero value reads back
        // as true.
        checked = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(label);
        dest.writeString(iconUrl);
        dest.writeInt(checked ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild single items and sized arrays from parcels.
     */
    public static final Parcelable.Creator<ProfileChipItem> CREATOR = new Parcelable.Creator<ProfileChipItem>() {
        @Override
        public ProfileChipItem createFromParcel(Parcel in) {
            return new ProfileChipItem(in);
        }

        @Override
        public ProfileChipItem[] newArray(int size) {
            return new ProfileChipItem[size];
        }
    };
}
