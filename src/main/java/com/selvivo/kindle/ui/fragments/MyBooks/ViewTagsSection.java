/*
 * Shows a profile's non-exclusive shelves as wrapping tag chips, each opening that shelf's book
 * list, with an empty-state message when there are none. startDataLoad keeps the task service and
 * runs a first fetch that may be served from cache. While the section is attached, a broadcast
 * clears the data and refetches past the cache through the same service. Each fetch appends to
 * tagsModels and pushes that list into the shared tagsAdapter. displayTagsOrEmptyState then
 * switches between the list and the empty message, but only once getView has found all four views.
 * The header and the see-all link both open the same shelf overflow screen.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.kindle.grok.ShelvesLegacy;
import com.amazon.kindle.restricted.webservices.grok.GetShelvesLegacyWebViewRequest;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.util.ResUtils;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.List;

public class ViewTagsSection extends SingleViewSection {
    /**
     * Built in onCreate and handed to the adapter, which calls it with a tag's name, id and book
     * count.
     */
    private OnTagSelected onTagSelected;
    private RecyclerView tagRecyclerView;
    private TextView emptyTextView;
    private View seeAllView;
    private View headerView;
    /**
     * Shelves gathered from fetch responses. Each success appends to this list. Only the broadcast
     * reload first replaces it with an empty list, so a reload does not stack new shelves onto the
     * old ones.
     */
    public List tagsModels = new ArrayList();
    private String profileId;
    public BooksTagsAdapter tagsAdapter;
    private boolean isFirstPerson;

    /**
     * Created in onAttach and dropped in onDetach, so it exists only while the section is
     * attached.
     */
    private BroadcastReceiver shelverUpdateReceiver;
    /**
     * Null until startDataLoad runs, so a broadcast that arrives before the first load starts no
     * fetch.
     */
    private Section.SectionTaskService sectionTaskService;

    /**
     * Arguments survive fragment re-creation, so onCreate and getTask read the profile id and
     * person flag back from them rather than from fields set here.
     */
    public static ViewTagsSection newInstance(String profileId, boolean isFirstPerson) {
        ViewTagsSection viewTagsSection = new ViewTagsSection();

        Bundle args = new Bundle();
        args.putString("profile_id", profileId);
        args.putBoolean("is_first_person", isFirstPerson);
        viewTagsSection.setArguments(args);

        return viewTagsSection;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is taken as non-null here, which holds when the section was made by
        // newInstance.
        profileId = getArguments().getString("profile_id");
        isFirstPerson = getArguments().getBoolean("is_first_person");
        // The cast requires the host activity to implement NavigationListener; otherwise tapping a
        // tag throws ClassCastException.
        onTagSelected = (tagName, tagId, booksCount) -> ((NavigationListener) getActivity()).navigateTo(
                BooksOnShelfSectionListFragment.Companion.newInstance(profileId,
                        tagName,
                        tagId,
                        false,
                        booksCount,
                        isFirstPerson));
        // The adapter starts empty and is filled by getTask's success callback, so it exists
        // before any data or view does.
        tagsAdapter = new BooksTagsAdapter(new ArrayList(), onTagSelected);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registering here rather than in startDataLoad keeps updates heard for as long as the
        // section is attached.
        registerReceivers();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterReceivers();
    }

    @Override
    protected View getView(@Nullable View existingView, @NonNull ViewGroup parentView) {
        // A recycled view already carries its listeners and state, so it is returned as is with no
        // new lookups or listeners.
        if (existingView != null) {
            return existingView;
        }

        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.view_tags_section, parentView, false);

        tagRecyclerView = rootView.findViewById(R.id.tags_list);

        emptyTextView = rootView.findViewById(R.id.empty_tags_view);
        // The layout's default empty text stays for the first-person case; a third-person profile
        // gets its own wording.
        if (!isFirstPerson){
            emptyTextView.setText(ResUtils.getStringByResId(R.string.third_person_tags_empty_state));
        }

        setupOverflowLinks(rootView);

        // Data may have arrived before the view existed, so the current tagsModels is shown right
        // away.
        displayTagsOrEmptyState();
        return rootView;
    }

    private void setupOverflowLinks(View root) {
        headerView = root.findViewById(R.id.tag_subheader);
        headerView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BookshelfSectionListFragment.navigateToOverflowState(getActivity(), profileId, isFirstPerson);
                    }
                }
        );

        seeAllView = root.findViewById(R.id.see_all_tags);
        seeAllView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BookshelfSectionListFragment.navigateToOverflowState(getActivity(), profileId, isFirstPerson);
                    }
                }
        );
    }

    @Override
    protected void startDataLoad(Section.SectionTaskService sectionTaskService) {
        // Kept so the broadcast receiver can run later reloads through the same service.
        this.sectionTaskService = sectionTaskService;
        // true marks the first load: it may use a cached answer and it reports completion to the
        // section list.
        sectionTaskService.execute(getTask(true));
    }

    private void displayTagsOrEmptyState() {
        // Results can arrive before getView has run. Without all four views there is nothing to
        // update, and getView calls this again once they exist.
        if (tagRecyclerView == null || emptyTextView == null || seeAllView == null || headerView == null) {
            return;
        }

        // Example: a profile whose shelves are all exclusive ends up here. The list and see-all
        // are hidden, and the header is made non-clickable so tapping it does nothing.
        if (tagsModels == null || tagsModels.size() <= 0) {
            tagRecyclerView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);
            seeAllView.setVisibility(View.GONE);
            headerView.setClickable(false);
        } else {
            setupTags();
            tagRecyclerView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
            seeAllView.setVisibility(View.VISIBLE);
            headerView.setClickable(true);
        }
    }

    private void registerReceivers() {
        shelverUpdateReceiver = createUpdateWtrShelfReceiver();
        BroadcastUtils.registerBroadcastReceiver(
                getActivity(),
                new IntentFilter("com.selvivo.kindle.update_my_books_and_stats"),
                shelverUpdateReceiver);
    }

    private void unregisterReceivers() {
        BroadcastUtils.unregisterBroadcastReceiver(getActivity(), shelverUpdateReceiver);
        shelverUpdateReceiver = null;
    }

    private BroadcastReceiver createUpdateWtrShelfReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reload the tags from the server when books and stats change.
                if (sectionTaskService != null ) {
                    // Both the adapter and the list are cleared before the refetch, so the new
                    // response replaces what is shown instead of extending it.
                    tagsAdapter.resetData();
                    tagsModels = new ArrayList();
                    // false bypasses the cache and keeps this reload from reporting section
                    // completion a second time.
                    sectionTaskService.execute(getTask(false));
                }
            }
        };
    }

    private void setupTags() {
        if (tagRecyclerView == null) {
            return;
        }

        // A new layout manager and adapter binding are set on every non-empty refresh. Rows wrap
        // and are centred, so five short tags may fill one line and spill onto a second.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setJustifyContent(JustifyContent.CENTER);

        tagRecyclerView.setLayoutManager(flexboxLayoutManager);
        tagRecyclerView.setAdapter(tagsAdapter);

        // The tags list does not scroll on its own.
        tagRecyclerView.setNestedScrollingEnabled(false);
    }

    public SingleTask getTask(final boolean isInitialLoad) {
        // The profile id is read from the arguments again rather than from the field.
        GetShelvesLegacyWebViewRequest request = new GetShelvesLegacyWebViewRequest(getArguments().getString("profile_id"), null);
        // skipCache(!isInitialLoad): the first load gives skipCache(false), so a cached answer may
        // be used; a reload gives skipCache(true).
        request.skipCache(!isInitialLoad);
        request.setSectionName(getClass().getSimpleName());
        return new SingleTask(request) {

            @Override
            public BaseTask.TaskChainResult onSuccess(KcaResponse response) {
                // A null resource adds nothing, so the success still falls through to the empty
                // state when the list is empty.
                ShelvesLegacy
                        grokResource = (ShelvesLegacy) response.getGrokResource();

                if (grokResource != null) {
                    List<ShelvesLegacy.ShelfLegacy> shelfList = grokResource.getShelves();
                    for (ShelvesLegacy.ShelfLegacy shelfLegacyModel : shelfList) {
                        // Example: shelves A (exclusive), B and C produce two tags, B and C.
                        if(!shelfLegacyModel.isExclusive()) {
                            tagsModels.add(new ShelfModel(shelfLegacyModel.getShelfId(),
                                    shelfLegacyModel.getName(),
                                    shelfLegacyModel.isExclusive(),
                                    shelfLegacyModel.getBookCount(),
                                    true));
                        }
                    }
                }

                // The whole accumulated list is passed, not only this response's shelves.
                tagsAdapter.addTags(tagsModels);
                displayTagsOrEmptyState();

                // Only the first load reports to the section list; reloads just update the view.
                if (isInitialLoad) {
                    onSectionDataLoaded(true);
                }

                // Returning null chains no follow-up task after this response.
                return null;
            }

            @Override
            public boolean handleException(Exception e) {
                // A failed first load is still reported as done, so the section list is not left
                // waiting.
                if (isInitialLoad) {
                    onSectionDataLoaded(false);
                }
                // Any failure handling beyond the load report is left to SingleTask.
                return super.handleException(e);
            }
        };
    }

}
