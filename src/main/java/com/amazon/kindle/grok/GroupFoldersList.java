/*
 * Collection listing group folders as strings, with total count and size.
 */
package com.amazon.kindle.grok;

public interface GroupFoldersList extends GrokCollection {
    public String[] getGroupFoldersList();
    
    public int getTotalCount();
    
    public int getSize();
}
