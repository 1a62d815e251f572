/*
 * A section holding one button that opens the create tag or shelf dialog. The adapter is built in
 * the constructor and filled in onCreate, and startDataLoad reports loaded at once because nothing
 * is fetched. On click, the hosting section list fragment is registered with
 * CreateTagOrShelfPresenter before the dialog is shown, so that fragment must implement
 * CreateShelfDialogListener.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import android.os.Bundle;
import android.view.View;

import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.ButtonAdapter;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.shelving.CreateTagOrShelfDialogFragment;
import com.selvivo.kindle.ui.shelving.CreateTagOrShelfPresenter;

public class CreateTagsSection extends Section<MergeAdapter> {

    private MergeAdapter mergeAdapter;

    /**
     * The profile id travels in the fragment arguments under profile_id.
     */
    public static CreateTagsSection newInstance(String profileId) {
        Bundle args = new Bundle();
        args.putString("profile_id", profileId);
        CreateTagsSection section = new CreateTagsSection();
        section.setArguments(args);
        return section;
    }


    public CreateTagsSection() {
        mergeAdapter = new MergeAdapter("BooksTagsAdapter");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View.OnClickListener onCreateClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast throws ClassCastException if the host fragment does not implement
                // CreateShelfDialogListener.
                CreateTagOrShelfPresenter.addListener((CreateTagOrShelfPresenter.CreateShelfDialogListener) getSectionListFragment());
                CreateTagOrShelfDialogFragment createTagOrShelfDialog = new CreateTagOrShelfDialogFragment();
                createTagOrShelfDialog.show(getActivity().getSupportFragmentManager(),null);
            }
        };
        ButtonAdapter createViewTagAdapter = new ButtonAdapter(R.layout.sentence_case_button_adapter,R.string.create_a_new_tag_or_shelf,null, onCreateClick);
        mergeAdapter.addAdapter(createViewTagAdapter);
    }

    @Override
    protected void startDataLoad(SectionTaskService service) {
        // No data to load, so the section reports success immediately.
        onSectionDataLoaded(true);
    }

    @Override
    public MergeAdapter getAdapter() {
        return mergeAdapter;
    }
}
