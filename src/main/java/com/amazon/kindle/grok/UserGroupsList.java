package com.amazon.kindle.grok;

/**
 * Represents a list of userGroupUris
 *
 */
public interface UserGroupsList extends GrokCollection {
	
	/**
     * Returns the size of the collection. In this paginated case this is the size of the current page,
     * not necessarily the same as the TotalCount.
     *
     * @return the number of elements in the collection
     */
	public int getSize();
	
	/**
     * Returns the total count of the number of elements represented by the collection.
     * In this paginated case this is the total number of elements available at the server,
     * not necessarily the number of elements returned by the getSize() method.
     *
     * @return the total number of elements matching the server request.
     */
	public int getTotalCount();
	
	/**
	 * @return An array of userGroupsUri's
	 */
	public String[] getUserGroupList();

}
