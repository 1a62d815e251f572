/*
 * Builds the explore-genres section as one merged adapter: a clickable header, a featured-genres
 * grid, one row per genre and a more-genres button. onCreate must run before getAdapter is useful,
 * because it fills the genre models and adds the four child adapters. The header and the button
 * share one listener that opens the full genres page. Nothing is fetched, so startDataLoad reports
 * the data as loaded at once.
 */
package com.selvivo.kindle.ui.fragments.explore;

import android.os.Bundle;
import android.view.View;

import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.ButtonAdapter;
import com.selvivo.kindle.adapters.HeaderDividerAdapter;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.util.ResUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ExploreGenresSection extends Section<MergeAdapter> {
    private List<ExploreGenresModel> genresModels = new ArrayList();
    /**
     * Genre name resources in the order their rows appear; each one becomes a single model whose
     * link is derived from the name.
     */
    private int[] nonPreferredGenres = new int[]{
            R.string.genres_art, R.string.genres_bio, R.string.genres_business, R.string.genres_chick_lit,
            R.string.genres_child, R.string.genres_christ, R.string.genres_classics, R.string.genres_comics,
            R.string.genres_contemp, R.string.genres_cookbooks, R.string.genres_crime, R.string.genres_fantasy,
            R.string.genres_fict, R.string.genres_graphic_novels, R.string.genres_hist_fict, R.string.genres_history,
            R.string.genres_horror, R.string.genres_humor, R.string.genres_lgbtq, R.string.genres_manga,
            R.string.genres_memoir, R.string.genres_music, R.string.genres_mystery, R.string.genres_nonfiction,
            R.string.genres_paranormal, R.string.genres_philo, R.string.genres_poetry, R.string.genres_psych,
            R.string.genres_religion, R.string.genres_romance, R.string.genres_science, R.string.genres_sci_fi,
            R.string.genres_self_help, R.string.genres_spirituality, R.string.genres_sports, R.string.genres_suspense,
            R.string.genres_thriller, R.string.genres_travel, R.string.genres_young_adult
    };
    private MergeAdapter mergeAdapter = new MergeAdapter("ExploreGenresAdapter");
    private ExploreGenresAdapter exploreGenresAdapter;
    private FeaturedGenresAdapter featuredGenresAdapter;

    public static ExploreGenresSection newInstance() {
        Bundle bundle = new Bundle();
        ExploreGenresSection exploreGenresSection = new ExploreGenresSection();
        exploreGenresSection.setArguments(bundle);
        return exploreGenresSection;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Models are built before the adapter is created, and the adapter keeps this same list
        // object, so its rows match this list.
        setupGenresModels(this.genresModels);
        exploreGenresAdapter = new ExploreGenresAdapter(this.genresModels);
        featuredGenresAdapter = new FeaturedGenresAdapter();
        View.OnClickListener onClickListener = createGenreClickListener();
        // Child adapters are added top to bottom, so this order is the on-screen order: header,
        // featured grid, genre rows, then the button.
        this.mergeAdapter.addAdapter(HeaderDividerAdapter.clickableHeader(getString(R.string.title_explore_genres), false, onClickListener));
        this.mergeAdapter.addAdapter(this.featuredGenresAdapter);
        this.mergeAdapter.addAdapter(this.exploreGenresAdapter);
        this.mergeAdapter.addAdapter(new ButtonAdapter(R.string.explore_more_genres, null, onClickListener));
    }

    private View.OnClickListener createGenreClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NavigationListener) getActivity()).navigateToSignedInGoodreadsWebView("https://www.selvivo.com/genres");
            }
        };
    }

    /**
     * Adds one model per nonPreferredGenres entry to list, pairing the displayed name with a link.
     * One StringBuilder is reused for every link, so it must be cleared after each entry, or later
     * links would carry earlier text.
     */
    private void setupGenresModels(List list) {
        StringBuilder sb = new StringBuilder();
        for (int i : this.nonPreferredGenres) {
            String stringByResId = ResUtils.getStringByResId(i);
            // The URL slug is built from the US-English genre name
            String urlName;
            // The LGBTQ entry is recognised by comparing its text with the genres_lgbtq string,
            // and its slug comes from the genres_lgbt string instead of the US-English lookup.
            if (ResUtils.getStringByResId(R.string.genres_lgbtq).equals(stringByResId)) {
                urlName = ResUtils.getStringByResId(R.string.genres_lgbt);
            } else {
                urlName = ResUtils.getStringByResIdAndLocale(i, Locale.US, getContext());
            }
            sb.append("https://www.selvivo.com");
            sb.append("/genres/");
            // Slug example: "Young Adult" becomes "young adult", then "young-adult", and
            // "Children's" ends up as "childrens" once the apostrophe is removed.
            sb.append(urlName.toLowerCase().replace(" ", "-").replace("'", ""));
            list.add(new ExploreGenresModel(stringByResId, sb.toString(), false));
            sb.setLength(0);
        }
    }

    protected void startDataLoad(Section.SectionTaskService sectionTaskService) {
        // The models already exist after onCreate, so the section reports success immediately and
        // does not use the task service.
        onSectionDataLoaded(true);
    }

    public MergeAdapter getAdapter() {
        return this.mergeAdapter;
    }
}
