/*
 * Turns the JSON text held by a Comments object into a list of MutableCommentImpl objects, one for
 * each entry of its "comments" array that can be built. An empty list comes back for a null
 * Comments, for text the parser cannot read, and for a missing or empty array. Entries whose
 * construction throws GrokResourceException are dropped, and the remaining entries keep their
 * order.
 */
package com.amazon.kindle.grok.platform;

import com.amazon.kindle.grok.Comments;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.restricted.grok.MutableCommentImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public abstract class CommentUtils {
	
    /**
     * Parses the response based on the passed response and returns a list of MutableCommentImpl
     * @param comments
     * @return
     */
    public static List getComments(final Comments comments) {
        // A null Comments returns the shared immutable empty list, so callers must not add to it.
        if(comments == null) {
        	return Collections.EMPTY_LIST;
        }
        
        final String jsonText = comments.getResources();
        final JSONObject jsoncomment = (JSONObject) JSONValue.parse(jsonText);
        if (jsoncomment == null) {
            return Collections.EMPTY_LIST;
        }
        
        final JSONArray jsonCommentList = (JSONArray) jsoncomment.get("comments");
        if (jsonCommentList == null || jsonCommentList.isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        
        // The list is sized to the array length, but it can end up shorter because failed entries
        // are skipped.
        List list = new ArrayList(jsonCommentList.size());
        for(final Iterator iterator = jsonCommentList.iterator(); iterator.hasNext();) {            
            final JSONObject jsonCommentObject = (JSONObject)iterator.next();
            //skipping over any invalid items
            try {
            	// For example, with three entries where the second throws, the result holds two
            	// comments in their original order.
            	MutableCommentImpl commentImpl = new MutableCommentImpl(jsonCommentObject);
            	list.add(commentImpl);
            } catch (GrokResourceException e) {
            	
            }
        }        
        return list;
    }

}
