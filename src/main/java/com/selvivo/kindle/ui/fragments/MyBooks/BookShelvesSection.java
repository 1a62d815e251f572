/*
 * A list section that shows a profile's shelves. onCreate injects dependencies, reads the profile
 * ID and first-person flag from the arguments and gets a view model scoped to this section.
 * loadPage asks the view model to fetch shelves, and its two live-data streams feed the adapter.
 * The adapter is built over shelvesModels, the same list that fetch results are appended to, so a
 * notify is enough to show them.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.identity.auth.device.api.AuthenticationType;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.ui.fragments.sectionlist.ListSection;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * My Books section listing a profile's exclusive shelves (read, currently reading, want to read and
 * the user's own exclusive shelves) with covers; the tags are listed by ViewTagsSection.
 */
public class BookShelvesSection extends ListSection<BookShelvesAdapter> {
    @Inject
    ICurrentProfileProvider profileProvider;
    @Inject
    AuthenticationType authenticationType;

    /**
     * Shared with the adapter by reference; it only grows, with each successful fetch appending
     * its models.
     */
    private final List shelvesModels = new ArrayList();
    private BookShelvesAdapter adapter;
    private BookShelvesViewModel viewModel;
    private String profileId;
    private boolean isFirstPerson;

    public static BookShelvesSection newInstance(String profileId, boolean isFirstPerson) {
        BookShelvesSection section = new BookShelvesSection();
        Bundle args = new Bundle();
        args.putString("profile_id", profileId);
        args.putBoolean("is_first_person", isFirstPerson);
        section.setArguments(args);
        return section;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to come before the view model factory, which reads profileProvider and
        // authenticationType.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
        profileId = getArguments().getString("profile_id");
        isFirstPerson = getArguments().getBoolean("is_first_person");
        viewModel = new ViewModelProvider(this, new BookShelvesViewModelFactory(profileProvider, authenticationType,
                BookShelvesSection.class.getSimpleName())).get(BookShelvesViewModel.class);
        viewModel.getShelvesLiveData().observe(this, result -> {
            // Results other than FetchShelvesSuccessful are ignored and leave the list as it was.
            if (result instanceof FetchShelvesSuccessful) {
                shelvesModels.addAll(((FetchShelvesSuccessful) result).getShelvesModels());
                adapter.notifyDataSetChanged();
            }
        });
        // The covers are set on the same models, so the rows only need redrawing.
        viewModel.getShelvesImageLiveData().observe(this, result -> adapter.notifyDataSetChanged());
    }

    @Override
    protected RecyclerView.Adapter createListAdapter() {
        adapter = new BookShelvesAdapter(profileId, isFirstPerson, shelvesModels, getImageDownloader());
        return adapter;
    }

    @Override
    protected void loadPage(LoadingTaskService service) {
        // Fetched shelves come back through the live data observed in onCreate, not as a return
        // value.
        viewModel.fetchShelves(true, true, profileId, null, service);
    }
}
