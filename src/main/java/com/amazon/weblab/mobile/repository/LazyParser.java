/*
 * Reads a JSON backup file into a byte array and indexes it without building a full JSON tree.
 * parse must run first: it loads the bytes and pulls out the app version, session id and
 * marketplace id. It then records the byte range of each weblab's object in the
 * treatment_assignments array and creates one LazyTreatmentAssignment per weblab, all sharing the
 * Inflator. Property values are decoded only later, when an assignment asks the Inflator, which
 * searches the cached bytes inside that weblab's recorded range.
 */
package com.amazon.weblab.mobile.repository;

import com.amazon.weblab.mobile.model.LazyTreatmentAssignment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

public class LazyParser {
    private String mWeblabClientIdentifier;
    private String mSessionId;
    private String mAppVersion;
    private String mMarketplaceId;
    private byte [] mMemoryCache;
    private Inflator mInflator;
    /**
     * Keyed by weblab name. The map is created once in the constructor, so entries from an earlier
     * parse remain when parse runs again, while mNodeIndexes is rebuilt each time.
     */
    private Map mTreatmentAssignments;
    /**
     * Maps each weblab name to {start, end}: start is the index just past the object's '{' and end
     * is the index of its '}'.
     */
    private Map mNodeIndexes;
    private BytesUtils mUtils;

    /**
     * An inner class, so it reads the enclosing parser's byte cache and index; it gives results
     * only after parse has filled both.
     */
    public class Inflator {
        public String getString(String weblabName, byte [] propertyName) throws JSONException {
            // An unknown weblab returns null here, whereas getBool and getLong throw
            // JSONException.
            if(!mNodeIndexes.containsKey(weblabName)) {
                return null;
            }
            int [] bounds = (int [])mNodeIndexes.get(weblabName);
            // getString passes the bounds to the search rather than copying the slice.
            return mUtils.getStringValue(mMemoryCache, propertyName, bounds[0], bounds[1]);
        }

        public boolean getBool(String weblabName, byte [] propertyName) throws JSONException {
            if(!mNodeIndexes.containsKey(weblabName)) {
                throw new JSONException("Property not found");
            }
            int [] bounds = (int[])mNodeIndexes.get(weblabName);
            // Only the bytes of the weblab's object, up to its closing brace, are searched.
            return mUtils.getBooleanValue(Arrays.copyOfRange(mMemoryCache, bounds[0], bounds[1] + 1), propertyName, 0);
        }

        public long getLong(String weblabName, byte [] propertyName) throws JSONException {
            if(!mNodeIndexes.containsKey(weblabName)) {
                throw new JSONException("Property not found");
            }
            int []bounds = (int[])mNodeIndexes.get(weblabName);
            // For bounds {31, 80}, the copy holds bytes 31 to 80: 50 bytes ending with the '}'.
            // The search then starts at 0 within that copy.
            return mUtils.getLongValue(Arrays.copyOfRange(mMemoryCache, bounds[0], bounds[1] + 1), propertyName, 0);
        }
    }

    LazyParser(String weblabClientIdentifier) {
        mWeblabClientIdentifier = weblabClientIdentifier;
        mInflator = new Inflator();
        mTreatmentAssignments = new HashMap();
        mUtils = new BytesUtils();
    }

    /**
     * The steps must run in this order, because the identifier and index searches scan
     * mMemoryCache, which readFileBytes fills. Any missing key stops the parse with a
     * JSONException.
     */
    public void parse(File file) throws IOException, JSONException {
        readFileBytes(file);
        parseEmbeddedIdentifiers();
        buildIndex(0);

        for(Iterator it = mNodeIndexes.entrySet().iterator(); it.hasNext();) {
            Map.Entry pair = (Map.Entry)it.next();
            LazyTreatmentAssignment v = new LazyTreatmentAssignment((String)pair.getKey(), mInflator);
            mTreatmentAssignments.put((String)pair.getKey(), v);
        }        
    }

    private void readFileBytes(File file) throws IOException {
        FileInputStream fis = null;
        try {
            // The array is sized to the file's length at this moment and filled by a single read
            // call.
            mMemoryCache = new byte[(int) file.length()];
            fis = new FileInputStream(file);
            fis.read(mMemoryCache);
        } finally {
            if(fis != null) {
                fis.close();
            }
        }
    }

    private void parseEmbeddedIdentifiers() throws JSONException {
        //Start index 0 because it's searching globally
        mAppVersion = mUtils.getStringValue(mMemoryCache, LazyJSONKeys.APP_VERSION, 0);
        if(mAppVersion == null) {
            throw new JSONException("app_version not found");
        }

        mSessionId = mUtils.getStringValue(mMemoryCache, LazyJSONKeys.SESSION_ID, 0);
        if(mSessionId == null) {
            throw new JSONException("session_id not found");
        }
        
        mMarketplaceId = mUtils.getStringValue(mMemoryCache, LazyJSONKeys.MARKETPLACE_ID, 0);
        if(mMarketplaceId == null) {
            throw new JSONException("marketplace_id not found");
        }
    }

    /**
     * For "treatment_assignments":[{"weblab":"A"},{"weblab":"B"}], the loop finds each '{', reads
     * the weblab value after it and jumps to the next '}', so the following search starts after
     * the previous object.
     */
    private void buildIndex(int startPosition) throws JSONException {
        mNodeIndexes = new HashMap();
        int pos = mUtils.findEndPositionOfString(mMemoryCache, LazyJSONKeys.TREATMENT_ASSIGNMENTS, startPosition);
        if(pos == -1) {
            throw new JSONException("Cannot find treatment_assignments key");
        }

        int leftBracketPos = mUtils.findNextDelimiter(mMemoryCache, LazyJSONKeys.LEFT_BRACKET, pos);
        if(leftBracketPos == -1) {
            throw new JSONException("Cannot find left bracket '[' for the treatment assignment array");
        }
        // Moves past '[' so the first object search starts inside the array.
        leftBracketPos = leftBracketPos + 1;

        // The array is taken to end at the first ']' after '['; the loop stops once the scan
        // position reaches that point.
        int rightBracketPos = mUtils.findNextDelimiter(mMemoryCache, LazyJSONKeys.RIGHT_BRACKET, leftBracketPos);
        if(rightBracketPos == -1) {
            throw new JSONException("Cannot find right bracket ']' for the treatment assignment array");
        }

        int pos2;
        String name;
        int [] boundaries;

        //While it contains a leftCurlyBracket, do inner parsing
        while(leftBracketPos < rightBracketPos) {
            pos = mUtils.findNextDelimiter(mMemoryCache, LazyJSONKeys.LEFT_CURLY_BRACKET, leftBracketPos);
            if(pos == -1) {
                // When no '{' remains after the current position, the scan ends.
                break;
            }
            pos = pos + 1;
            int []nameBoundaries = mUtils.getRangeOfStringValue(mMemoryCache, LazyJSONKeys.WEBLAB, pos);
            if(nameBoundaries == null) {
                throw new JSONException("Weblab must have a name");
            } else {
                name = mUtils.getStringFromRange(mMemoryCache, nameBoundaries);
            }
            // The object's end is the first '}' after the name value; the next search resumes from
            // there.
            pos2 = mUtils.findNextDelimiter(mMemoryCache, LazyJSONKeys.RIGHT_CURLY_BRACKET, nameBoundaries[1]);

            boundaries = new int []{
                pos,
                pos2
            };

            // If a weblab name appears twice, the later range is kept.
            mNodeIndexes.put(name, boundaries);
            leftBracketPos = pos2;
        }
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getMarketplaceId() {
        return mMarketplaceId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    /**
     * Returns the internal map itself, so callers see the parser's entries and can change them.
     */
    public Map getTreatmentAssignments() {
        return mTreatmentAssignments;
    }
}
