package com.selvivo.kindle.ui;

import java.io.Serializable;

/**
 * A profile's friend, follow and public book counts, sent with the updated-profile-stats broadcast.
 */
public class ProfileStatsCounts implements Serializable {
    public int friendCount;
    public int followerCount;
    public int followeeCount;
    public int publicBookCount;
}
