package com.selvivo.kindle.ui.statecontainers;

import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.ProfileStats;

import java.util.List;

/**
 * One row of a friends or following list: the person's profile, their statistics and a few books
 * from their library.
 */
public class FriendsFollowingContainer {
    private Profile profile;
    private ProfileStats profileStats;
    private List<Book> books;

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public ProfileStats getProfileStats() {
        return profileStats;
    }

    public void setProfileStats(ProfileStats profileStats) {
        this.profileStats = profileStats;
    }

    public List<Book> getBooks() {
        return books;
    }

    public void setBooks(List<Book> books) {
        this.books = books;
    }
}
