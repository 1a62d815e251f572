package com.selvivo.kindle.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ArrayAndListUtils {
    
    /**
     * Null in gives null out rather than an empty list; null elements are copied as they are.
     */
    public static List createList(Object[] objects) {
        if (objects == null) {
            return null;
        }
        List list = new ArrayList();
        Collections.addAll(list, objects);
        return list;
    }

    /**
     * Checks {@code list} for the first non-null item that doesn't equal {@code base}
     * @param list
     * @param base
     * @return the first item that doesn't equal base since the list of alternates need not contain base.
     *         return base if there are no other choices or list is null or empty; the first item if base is null
     */
    public static String findFirstMismatch(List<String> list, String base) {
    	if (list == null || list.isEmpty()) {
    		return base;
    	}
    	if (base == null) {
    	    // When base is null the first item is returned even if it is null itself.
    	    return list.get(0);
    	}
    	String result = null;
    	for (String alternate : list){
            if (alternate != null && !base.equals(alternate)) {
    			result = alternate;
    			break;
    		}
    	}
    	// If every item is null or equal to base, base is returned.
    	return result != null ? result : base;
    }
}
