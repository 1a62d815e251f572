/*
 * Shows a list's title and an expandable description at the top of the list screen. startDataLoad
 * fetches the list by the id in its arguments, copies the title and description into fields and
 * reports the section loaded. getView then builds the views from whatever those fields hold. The
 * description's HTML is parsed once into a container that keeps its truncated and expanded state,
 * so that state survives view re-creation. A constant flag can hide the description and its
 * read-more link outright.
 */
package com.selvivo.kindle.ui.fragments.booklist;

import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.kindle.grok.GRList;
import com.amazon.kindle.restricted.webservices.grok.GetListRequest;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.application.Constants;
import com.selvivo.kindle.databinding.ListInfoBinding;
import com.selvivo.kindle.ui.Html;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection;
import com.selvivo.kindle.ui.listeners.ExpandingReadMoreListener;
import com.selvivo.kindle.ui.statecontainers.ExpandingTextContainer;

public class ListInfoSection extends SingleViewSection {

    /**
     * Set when the view is inflated and cleared in onDestroyView; null while no view exists.
     */
    ListInfoBinding binding;
    private String listDescription;

    private String listTitle;
    /**
     * Created the first time a view is built with a description and reused afterwards, so later
     * views keep the same expanded state.
     */
    private ListDescriptionContainer listDescriptionContainer;

    public static ListInfoSection newInstance(String listId) {
        Bundle args = new Bundle();
        args.putString("list_id", listId);
        ListInfoSection section = new ListInfoSection();
        section.setArguments(args);
        return section;
    }

    @Override
    protected View getView(@Nullable View existingView, @NonNull ViewGroup parentView) {
        // A reused view is returned untouched, so the title and description are applied only when
        // a view is first inflated.
        if(existingView != null) {
            return existingView;
        }
        binding = ListInfoBinding.inflate(LayoutInflater.from(getActivity()), parentView, false);
        // A null title leaves the layout's default text in place.
        if (listTitle != null) {
            binding.listTitle.setText(listTitle);
            binding.listTitle.setContentDescription(listTitle);
        }

        if (listDescription != null) {

            if (listDescriptionContainer == null) {
                Spanned fullText = Html.fromHtmlWithNullImageGetter(listDescription);
                listDescriptionContainer = new ListDescriptionContainer(fullText);
            }

            // A new listener per view ties the read-more link to this view's description text.
            ExpandingReadMoreListener readMoreListener = new ExpandingReadMoreListener(binding.listDescriptionReadMore, binding.listDescription);

            binding.listDescription.setReadMoreListener(readMoreListener);
            binding.listDescription.setText(listDescriptionContainer);

            // Tapping read-more goes through the same listener the description view holds.
            binding.listDescriptionReadMore.setOnClickListener(v -> {
                readMoreListener.onReadMoreClicked();
            });
        }
        // When the flag is off, the description and read-more are hidden even if a description was
        // loaded and set above.
        if (!Constants.BOOK_LIST_DESCRPTION_ENABLED) {
            binding.listDescription.setVisibility(View.GONE);
            binding.listDescriptionReadMore.setVisibility(View.GONE);
        }
        return binding.getRoot();
    }

    private void populateListInfo(GRList list) {
        // A missing value leaves the field null rather than turning it into the text "null".
        listTitle = list.getTitle() != null ? String.valueOf(list.getTitle()) : null;
        listDescription = list.getDescription() != null ? String.valueOf(list.getDescription()) : null;
    }

    @Override
    protected void startDataLoad(@NonNull Section.SectionTaskService sectionTaskService) {
        addListInfoSection(sectionTaskService);
    }

    private void addListInfoSection(@NonNull Section.SectionTaskService sectionTaskService) {
        String listId = getArguments() != null ? getArguments().getString("list_id") : null;
        // With no id, loading is reported done at once, so the screen does not wait for a request
        // that is never made.
        if (listId == null) {
            onSectionDataLoaded(true);
            return;
        }

        GetListRequest request = new GetListRequest(listId);
        sectionTaskService.execute(new SingleTask(request) {
            @Override
            public BaseTask.TaskChainResult onSuccess(KcaResponse response) {
                GRList grokGeneratedBook = (GRList) response.getGrokResource();
                // The fields are filled before the load is reported, so a view built afterwards
                // can show them.
                populateListInfo(grokGeneratedBook);
                onSectionDataLoaded(true);
                return null;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Release the binding together with the view.
        binding = null;
    }

    /**
     * Holds the parsed full text and the truncation and expansion state for the expanding
     * description. The truncated text is null until setTruncatedText is called, and both flags
     * start false.
     */
    private class ListDescriptionContainer implements ExpandingTextContainer {
        private boolean isExpanded;
        private boolean isTruncated;
        private CharSequence truncatedText;
        private CharSequence fullText;

        private ListDescriptionContainer(CharSequence fullText) {
            this.fullText = fullText;
        }

        @Override
        public CharSequence getFullText() {
            return fullText;
        }

        @Override
        public CharSequence getTruncatedText() {
            return truncatedText;
        }

        @Override
        public boolean isExpanded() {
            return isExpanded;
        }

        @Override
        public boolean isTruncated() {
            return isTruncated;
        }

        @Override
        public void setExpanded(boolean isExpanded) {
            this.isExpanded = isExpanded;
        }

        @Override
        public void setTruncated(boolean isTruncated) {
            this.isTruncated = isTruncated;
        }

        @Override
        public void setTruncatedText(CharSequence charSequence) {
            this.truncatedText = charSequence;
        }
    }
}
