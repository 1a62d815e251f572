/*
 * Shows a challenge title on a banner coloured from a colour string. newInstance stores both
 * values in the arguments, and getView inflates a new banner on each call, setting its text and
 * background from them.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.fragments.sectionlist.StaticViewSection;
import com.selvivo.kindle.utils.UiUtils;

public class ReadingChallengeBannerSection extends StaticViewSection {

    private static final String KEY_CHALLENGE_TITLE = "key_challenge_title";
    private static final String KEY_CHALLENGE_COLOR = "key_challenge_color";

    public static ReadingChallengeBannerSection newInstance(String challengeTitle,
                                                            String primaryColor) {
        Bundle arguments = new Bundle();
        arguments.putString(KEY_CHALLENGE_TITLE, challengeTitle);
        arguments.putString(KEY_CHALLENGE_COLOR, primaryColor);

        ReadingChallengeBannerSection section = new ReadingChallengeBannerSection();
        section.setArguments(arguments);

        return section;
    }

    @Override
    protected View getView(View convertView, ViewGroup parent) {
        // convertView is not reused; each call inflates a new banner without attaching it to the
        // parent.
        View bannerView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reading_challenge_banner, parent, false);

        UiUtils.setText(bannerView, R.id.banner_text,
                getArguments().getString(KEY_CHALLENGE_TITLE));

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // colour given to newInstance must be in a form it accepts, such as a hash sign followed
        // by hex digits.
        bannerView.setBackgroundColor(Color.parseColor(getArguments().getString(KEY_CHALLENGE_COLOR)));

        return bannerView;
    }
}
