/*
 * Base for paginated social tab sections backed by a MergeAdapter. Subclasses supply the edge set
 * and the relationship type. createSocialRequest combines them with a user URI and a page cursor
 * into a GetSocialRequest that uses the "goodreads" source and Constants.PEOPLE_PAGE_SIZE items.
 * onCreate injects currentProfileProvider for subclasses to use.
 */
package com.selvivo.kindle.ui.sections;

import android.os.Bundle;

import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.GetSocialRequest;
import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.kindle.application.Constants;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.ui.fragments.sectionlist.AutoPaginatingSection;

import java.util.Collections;

public abstract class AbstractSocialTabSection extends AutoPaginatingSection<MergeAdapter> {

    ICurrentProfileProvider currentProfileProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);

    }

    protected abstract String getEdges();
    protected abstract String getRelationshipType();

    protected GetSocialRequest createSocialRequest(String startAfter, String userUri) {
        // Only the ID parsed out of the URI is sent, not the full URI.
        String userId = GrokResourceUtils.parseIdFromURI(userUri);
        GetSocialRequest request = new GetSocialRequest(
                "goodreads",
                userId,
                getEdges());
        request.setRelationshipTypes(Collections.singletonList(getRelationshipType()));
        request.setLimit(Constants.PEOPLE_PAGE_SIZE);
        // startAfter is the cursor from the previous page.
        request.setStartAfter(startAfter);
        return request;
    }

}
