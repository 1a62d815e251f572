/*
 * Array-backed adapter that renders each Profile as a ProfileProgressView. The item layout is
 * inflated once and then reused. The profile image loads through the injected downloader with the
 * default actor thumbnail config. A click reports the profile's URI to the hosting Context, and
 * the content description marks the display name as a link.
 */
package com.selvivo.kindle.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Profile;
import com.selvivo.kindle.R;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.ui.listeners.ProfileClickListener;
import com.selvivo.kindle.ui.widgets.ProfileProgressView;
import com.selvivo.kindle.utils.AccessibilityUtils;

import java.util.List;

public class ProfileFriendsShovelerAdapter extends ArrayAdapter<Profile> {

    private final ImageDownloader imageDownloader;

    public ProfileFriendsShovelerAdapter(Context context, ImageDownloader imageDownloader, List<Profile> objects) {
        // Resource id 0 is passed because getView inflates its own layout, so ArrayAdapter's
        // built-in view creation is never used.
        super(context,0, objects);
        this.imageDownloader = imageDownloader;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProfileProgressView profileProgressView;
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            profileProgressView =
                    (ProfileProgressView) layoutInflater.inflate(R.layout.profile_friends_shoveler_item,parent,false);
        } else {
            // Recycled views only come from this adapter's own item layout, so the cast to
            // ProfileProgressView holds.
            profileProgressView = (ProfileProgressView) convertView;
        }

        Profile profile = getItem(position);
        String imageUrl = profile.getImageURL();
        profileProgressView.loadImage(getContext(), imageUrl, imageDownloader,
                ImageConfigFactory.ACTORTHUMBNAIL.imageConfig);

        // The Context must implement ProfileClickListener; otherwise this cast throws
        // ClassCastException on the first bind.
        final ProfileClickListener listener = (ProfileClickListener) getContext();
        final String profileUri = profile.getURI();
        // A new listener is set on every bind so that a recycled view reports the URI of the
        // profile it now shows, not the one it was first built for.
        profileProgressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onProfileClicked(profileUri);
            }
        });

        String displayName = LString.getSafeDisplay(profile.getDisplayName());
        AccessibilityUtils.setContentDescriptionAsLink(profileProgressView, displayName);

        return profileProgressView;
    }
}
