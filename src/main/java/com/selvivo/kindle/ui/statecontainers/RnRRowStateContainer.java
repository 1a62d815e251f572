/*
 * Holds the state every rating or recommendation row shares: its adapter, paging cursors, loading
 * view state managers and the sets of booklet URIs to leave out. Subclasses supply a title and a
 * loadPage that issues a request. Those requests pass their result to processBookletsResponse or
 * processRecsResponse, which append the items that pass the filter and move the cursor forward.
 * Callers must set the adapter, the three URI sets and the first-page manager before loading,
 * because the processing and empty-row checks use them directly.
 */
package com.selvivo.kindle.ui.statecontainers;

import com.amazon.kindle.grok.Booklets;
import com.amazon.kindle.grok.Booklets.Booklet;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.RecommendationsFromSkynet;
import com.amazon.kindle.grok.RecommendationsFromSkynet.Recommendation;
import com.selvivo.android.log.Log;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kindle.adapters.AdapterAwareLoadingViewStateManager;
import com.selvivo.kindle.adapters.RnRHorizontalAdapter;
import com.selvivo.kindle.adapters.RnRHorizontalAdapter.RnRBookletStateContainer;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.platform.SectionLoadingTaskService;
import com.selvivo.kindle.requests.KcaRequestUtils;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;

import java.util.Set;

public abstract class RnRRowStateContainer {
    private static final Log LOG = new Log("GR.RnR.RnRRowStateContainer");

    protected final ICurrentProfileProvider currentProfileProvider;

    private final int horizontalItemLayoutId;
    /**
     * Assigned through setAdapter; the response processors and removeUnshownBooklet change its
     * contents in place.
     */
    protected RnRHorizontalAdapter horizontalAdapter;
    /**
     * Drives the loading state of the row's first page. Subclasses call onEmptyPage on it, and
     * getLoadingState reads it.
     */
    private AdapterAwareLoadingViewStateManager firstPageLVSM;
    /**
     * Built from the adapter in setAdapter, so it stays null until an adapter is set.
     */
    private AdapterAwareLoadingViewStateManager subsequentPageLVSM;
    /**
     * Cursor of the page now being fetched, or null when no fetch is pending. loadPage sets it and
     * the processors clear it.
     */
    protected String currentlyLoadingToken;
    /**
     * Cursor returned with the last processed page; the subclasses treat null or empty as no more
     * pages.
     */
    protected String nextPageToken;
    /**
     * The setters assign these sets by reference, so later changes the caller makes to them affect
     * the filtering of later pages.
     */
    protected Set<String> shownBookletUris;
    protected Set<String> shelvedBookletUris;
    protected Set<String> ratedBookletUris;

    protected RnRRowStateContainer(ICurrentProfileProvider currentProfileProvider, int horizontalItemLayoutId) {
        this.currentProfileProvider = currentProfileProvider;
        this.horizontalItemLayoutId = horizontalItemLayoutId;
    }

    public abstract String createTitle();

    public abstract void loadPage(SectionLoadingTaskService sectionLoadingTaskService, String pageAfter, int pageLimit, LoadingViewStateManager lvsmForPage);

    public String getCurrentlyLoadingToken() {
        return currentlyLoadingToken;
    }

    public int getHorizontalItemLayoutId() {
        return horizontalItemLayoutId;
    }

    /**
     * Appends one page of recommendations, skipping any whose booklet URI is in the shown, shelved
     * or rated sets. It then refreshes the view once and stores the next cursor. For example, a
     * page of five where two are already rated adds three items.
     */
    protected void processRecsResponse(KcaResponse response) {
        RecommendationsFromSkynet recs = null;
        try {
            recs = (RecommendationsFromSkynet) KcaRequestUtils.getGrokResourceFromResponse(response);
        } catch (GrokResourceException e) {
            currentlyLoadingToken = null;
            return;
        }

        // Notifications are paused so the adapter redraws once after the whole page rather than
        // once per added item.
        horizontalAdapter.setNotifyOnChange(false);
        for (Recommendation rec : recs.getRecommendations()) {
            String bookletUri = rec.getBooklet().getURI();
            // Do not add already shown, shelved, or rated books
            if (!(shownBookletUris.contains(bookletUri) ||
                  shelvedBookletUris.contains(bookletUri) ||
                  ratedBookletUris.contains(bookletUri)))
            {
                horizontalAdapter.add(new RnRBookletStateContainer(rec.getBooklet()));
            }
        }
        horizontalAdapter.setNotifyOnChange(true);
        horizontalAdapter.notifyDataSetChanged();
        // The cursor is taken from the response even when every item was filtered out, so paging
        // still moves on.
        nextPageToken = recs.getNextPageToken();
        // Clearing this ends the in-flight page.
        currentlyLoadingToken = null;
    }

    /**
     * Uses the same filtering, single refresh and cursor handling as processRecsResponse, for a
     * response that holds plain booklets.
     */
    protected void processBookletsResponse(KcaResponse response) {
        Booklets books = null;
        try {
            books = (Booklets) KcaRequestUtils.getGrokResourceFromResponse(response);
        } catch (GrokResourceException e) {
            currentlyLoadingToken = null;
            return;
        }

        horizontalAdapter.setNotifyOnChange(false);
        for (Booklet rec : books.getBooklets()) {
            String bookletUri = rec.getURI();
            // Do not add already shown, shelved, or rated books
            if (!(shownBookletUris.contains(bookletUri) ||
                  shelvedBookletUris.contains(bookletUri) ||
                  ratedBookletUris.contains(bookletUri)))
            {
                horizontalAdapter.add(new RnRBookletStateContainer(rec));
            }
        }
        horizontalAdapter.setNotifyOnChange(true);
        horizontalAdapter.notifyDataSetChanged();
        // As with recommendations, the cursor advances whether or not any booklet was added.
        nextPageToken = books.getNextPageToken();
        currentlyLoadingToken = null;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public RnRHorizontalAdapter getAdapter() {
        return horizontalAdapter;
    }

    /**
     * This also rebuilds the subsequent-page manager on the adapter's context, so each new adapter
     * gets its own manager.
     */
    public void setAdapter(RnRHorizontalAdapter adapter) {
        horizontalAdapter = adapter;
        subsequentPageLVSM = new AdapterAwareLoadingViewStateManager(adapter.getContext(), adapter);
    }

    public void setBookkeepingSets(Set<String> shownUris, Set<String> shelvedUris, Set<String> ratedUris) {
        setShownBookletUris(shownUris);
        setShelvedBookletUris(shelvedUris);
        setRatedBookletUris(ratedUris);
    }

    public void setShownBookletUris(Set<String> shownUris) {
        shownBookletUris = shownUris;
    }

    public void setShelvedBookletUris(Set<String> shelvedUris) {
        shelvedBookletUris = shelvedUris;
    }

    public void setRatedBookletUris(Set<String> ratedUris) {
        ratedBookletUris = ratedUris;
    }

    /**
     * Reflects only the first page's manager, not the state of later pages.
     */
    public LoadingViewStateManager.State getLoadingState() {
        return firstPageLVSM.getCurrentState();
    }

    public AdapterAwareLoadingViewStateManager getFirstPageLVSM() {
        return firstPageLVSM;
    }

    public void setFirstPageLVSM(AdapterAwareLoadingViewStateManager lvsm) {
        firstPageLVSM = lvsm;
    }


    public AdapterAwareLoadingViewStateManager getSubsequentPageLVSM() {
        return subsequentPageLVSM;
    }

    // Removes from this row every other item holding the same booklet as the given container.
    public void removeUnshownBooklet(RnRBookletStateContainer bookletStateContainerToNotRemove) {
        // getCount is re-read on each pass because removals shrink the adapter during the loop.
        for (int i = 0; i < getAdapter().getCount(); i++) {
            RnRBookletStateContainer bookletStateContainer = getAdapter().getItem(i);
            // Remove containers with a matching booklet URI, except
            // the one that was selected to be shown (bookletStateContainerToNotRemove)
            if (bookletStateContainer.getBooklet().getURI().equals(bookletStateContainerToNotRemove.getBooklet().getURI())
                    && bookletStateContainerToNotRemove != bookletStateContainer) {
                getAdapter().remove(bookletStateContainer);
                // Stepping back prevents skipping the item that slides into index i. For example,
                // removing index 2 of 5 moves the old index 3 to index 2, which is checked next.
                --i;
            }
        }
    }
}
