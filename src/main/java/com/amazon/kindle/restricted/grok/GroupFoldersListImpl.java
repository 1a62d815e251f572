/*
 * Collects the folder URIs of a page through parseURIs, using the "folders" array and the
 * "folder_uri" key of each entry.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GroupFoldersList;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;
import java.sql.ResultSet;

/**
 * A page of the topic folders of a group.
 */
public class GroupFoldersListImpl extends AbstractGrokCollection implements GroupFoldersList {

    public GroupFoldersListImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public GroupFoldersListImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        parseURIs("folders", "folder_uri");
    }

    public String[] getGroupFoldersList() {
        // Returns the inherited array itself, not a copy, so writes to it change the collection.
        // It holds whatever parseURIs left there.
        return mURIs;
    }
}
