/*
 * Pair of source and target identifiers that can be parsed from, and written back to, a two-key
 * JSON object. Both constructors produce an immutable instance.
 */
package com.amazon.kindle.restricted.webservices.grok;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * {@link JSONAware} representation of the like or unlike activity in an the {@link LikeRequest}.
 * 
 * Example:
 * 
 * <pre>
 * <code>
 *  {
 *      "source": urn:userID:gr:123
 *      "target": urn:userID:gr:456
 *  }
 * </code>
 * </pre>
 * 
 */

public class SocialActionInput implements JSONAware
{
    private final String mSource;
    private final String mTarget;

    public SocialActionInput(String jsonInput)
    {
        // jsonInput must hold a JSON object. With json-simple, unparsable text makes parse return
        // null and the next line throws NullPointerException. A non-object value or a non-string
        // field throws ClassCastException, and a missing key leaves its field null.
        JSONObject response = (JSONObject) JSONValue.parse(jsonInput);
        mSource = (String) response.get("source");
        mTarget = (String) response.get("target");
    }

    public SocialActionInput(String source, String target)
    {
        mSource = source;
        mTarget = target;
    }

    public String getSource()
    {
        return mSource;
    }

    public String getTarget()
    {
        return mTarget;
    }

    /**
     * Returns the string representation.
     */
    @SuppressWarnings("unchecked")
    public String toJSONString()
    {
        JSONObject json = new JSONObject();
        json.put("source", mSource);
        json.put("target", mTarget);

        return json.toJSONString();
    }
}
