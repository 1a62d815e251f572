/*
 * Carries three counts as a Parcelable, so a Parcel can hold them and CREATOR can rebuild them.
 * The parcel constructor and writeToParcel must handle the same three ints in the same order.
 */
package com.selvivo.kindle.ui;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationCounts implements Parcelable {
    public static String INTENT_EXTRA_NOTIFICATIONS_COUNT = "notification_counts";

    public int notifications;
    public int messages;
    public int friendRequests;

    public NotificationCounts(int notifications, int messages, int friendRequests) {
        this.notifications = notifications;
        this.messages = messages;
        this.friendRequests = friendRequests;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * would swap the counts.
     */
    protected NotificationCounts(Parcel in) {
        notifications = in.readInt();
        messages = in.readInt();
        friendRequests = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(notifications);
        dest.writeInt(messages);
        dest.writeInt(friendRequests);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotificationCounts> CREATOR = new Creator<NotificationCounts>() {
        @Override
        public NotificationCounts createFromParcel(Parcel in) {
            return new NotificationCounts(in);
        }

        @Override
        public NotificationCounts[] newArray(int size) {
            return new NotificationCounts[size];
        }
    };

    public int getTotal() {
        // Plain int sum: counts of 2, 3 and 4 give 9. Very large counts would overflow and wrap.
        return notifications + messages + friendRequests;
    }
}
