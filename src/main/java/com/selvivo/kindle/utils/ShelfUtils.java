/*
 * Maps the three shelf keys "read", "currently-reading" and "to-read" to label strings,
 * third-person list labels and check mark drawables, with a reverse map from label id back to
 * shelf key. All maps are filled once in static initializers. A lookup that misses returns 0 for
 * resource ids, or null for the reverse lookup, rather than throwing.
 */
package com.selvivo.kindle.utils;

import com.amazon.kindle.grok.LibraryBook;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryBookRequest;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper class for fetching shelf labels and resources.
 **/
public class ShelfUtils {
    /**
     * Private and filled only in the static block below; it is read only through
     * getStringResourceIdThirdPersonBookList.
     */
    private static Map<String, Integer> thirdPersonBookListMap = new HashMap<String, Integer>();

    static {
        thirdPersonBookListMap.put("read", R.string.book_list_third_person_shelf_read);
        thirdPersonBookListMap.put("currently-reading", R.string.book_list_third_person_shelf_currently_reading);
        thirdPersonBookListMap.put("to-read", R.string.book_list_third_person_shelf_to_read);
    }

    public static final Map<String, Integer> SHELF_NAME_TO_SHELF_NAME_ID;
    public static final Map<String, Integer> SHELF_NAME_TO_CHECK_MARK_ID;
    /**
     * Inverse of SHELF_NAME_TO_SHELF_NAME_ID; the two must be edited together, or a lookup from
     * key to id and back returns the wrong key or null.
     */
    public static final Map<Integer, String> SHELF_NAME_ID_TO_SHELF_NAME;

    static {
        Map<String, Integer> map;

        map = new HashMap<String, Integer>();
        map.put("to-read", R.string.wtr_list_item_want_to_read);
        map.put("currently-reading", R.string.wtr_list_item_currently_reading);
        map.put("read", R.string.wtr_list_item_read);

        // Wrapped as unmodifiable, so a caller that tries to put into these public maps gets an
        // UnsupportedOperationException.
        SHELF_NAME_TO_SHELF_NAME_ID = Collections.unmodifiableMap(map);

        map = new HashMap<String, Integer>();
        map.put("to-read", R.drawable.wtr_checkmark_green);
        map.put("currently-reading", R.drawable.wtr_checkmark_yellow);
        map.put("read", R.drawable.wtr_checkmark_brown);

        SHELF_NAME_TO_CHECK_MARK_ID = Collections.unmodifiableMap(map);

        Map<Integer, String> nameIdMap = new HashMap<Integer, String>();
        nameIdMap.put(R.string.wtr_list_item_want_to_read, "to-read");
        nameIdMap.put(R.string.wtr_list_item_currently_reading, "currently-reading");
        nameIdMap.put(R.string.wtr_list_item_read, "read");
        SHELF_NAME_ID_TO_SHELF_NAME = Collections.unmodifiableMap(nameIdMap);

    }

    /** Label id to the shelf token requests send; the tokens are the shelf keys. */
    public static final Map<Integer, String> SHELF_NAME_ID_TO_SHELF_TOKEN = SHELF_NAME_ID_TO_SHELF_NAME;

    /**
     * Private constructor: only the static members are meant to be used.
     */
    private ShelfUtils() {
    }

    /**
     * Returns the shelf name id corresponding to the LibraryBook's shelfName or 0 if the
     * book is null or the shelfName is not in the SHELF_NAME_TO_SHELF_NAME_ID map.
     */
    public static int getShelfNameId(LibraryBook libraryBook) {
        if (libraryBook == null) {
            return 0;
        }

        // A shelf name outside the three keys, or a null one, finds no entry and yields 0.
        Integer shelfNameId = SHELF_NAME_TO_SHELF_NAME_ID.get(libraryBook.getShelfName());
        return shelfNameId != null ? shelfNameId.intValue() : 0;
    }

    /**
     * Returns the check mark drawable id corresponding to the LibraryBook's shelfName or 0 if the
     * book is null or the shelfName is not in the SHELF_NAME_TO_CHECK_MARK_ID map.
     */
    public static int getCheckmarkId(LibraryBook libraryBook) {
        if (libraryBook == null) {
            return 0;
        }

        Integer checkmarkId = SHELF_NAME_TO_CHECK_MARK_ID.get(libraryBook.getShelfName());
        return checkmarkId != null ? checkmarkId.intValue() : 0;
    }

    /**
     * Returns the shelf name corresponding to the shelf name id
     */
    public static String getShelfName(int shelfNameId) {
        // The int is boxed for the lookup; an id not in the map, including the 0 returned by the
        // getters above, gives null.
        return SHELF_NAME_ID_TO_SHELF_NAME.get(shelfNameId);
    }

    /**
     * Returns the string resource corresponding to the shelf's label in the context of a
     * "book list". In this context, the third-person case needs to be used.
     * <p>
     * If the shelfName is null or not mapped to a resource, 0 will be returned.
     */
    public static int getStringResourceIdThirdPersonBookList(String shelfName) {
        return getStringResourceId(thirdPersonBookListMap, shelfName);
    }

    /**
     * Returns the string resource corresponding to the shelf's label. The cases of the shelf
     * labels are defined in the map being passed in.
     * <p>
     * If the shelfName is null or not mapped to a resource, 0 will be returned.
     */
    public static int getStringResourceId(Map<String, Integer> shelfNameToResourceIdMap,
                                          String shelfName) {
        // The explicit null check keeps the result 0 even for a caller-supplied map type that
        // throws on null keys.
        if (shelfName != null) {
            Integer resourceId = shelfNameToResourceIdMap.get(shelfName);
            if (resourceId != null) {
                return resourceId.intValue();
            }
        }

        return 0;
    }

    /** True for any shelf but the three default ones. */
    public static boolean isNotDefaultShelf(String shelfName) {
        return !SHELF_NAME_TO_SHELF_NAME_ID.containsKey(shelfName);
    }

    /** The analytics name of adding a book to the shelf, e.g. "add_to_to_read". */
    public static String getAnalyticsNameFromShelf(String shelfName) {
        return "add_to_" + getAnalyticsShelf(shelfName);
    }

    /** The analytics name of removing a book from the shelf, e.g. "remove_from_read". */
    public static String getAnalyticsNameFromShelfForRemoveAction(String shelfName) {
        return "remove_from_" + getAnalyticsShelf(shelfName);
    }

    private static String getAnalyticsShelf(String shelfName) {
        return isNotDefaultShelf(shelfName) ? "custom_exclusive" : shelfName.replace('-', '_');
    }

    /**
     * A task that fetches the library book past the cache, so the server's copy replaces the
     * cached one.
     */
    public static SingleTask<Void, Void> getEvictLibraryBookCacheTask(String libraryId, String bookId) {
        GetLibraryBookRequest request = new GetLibraryBookRequest(libraryId, bookId);
        request.skipCache(true);
        return new SingleTask<Void, Void>(request) {
            @Override
            public TaskChainResult<Void, Void> onSuccess(KcaResponse kcaResponse) {
                return null;
            }
        };
    }
}
