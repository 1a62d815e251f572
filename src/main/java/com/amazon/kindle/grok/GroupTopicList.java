/*
 * Collection listing group topics as strings, with total count and size.
 */
package com.amazon.kindle.grok;

public interface GroupTopicList extends GrokCollection {
    public String[] getGroupTopicList();
    
    public int getTotalCount();
    
    public int getSize();
}
