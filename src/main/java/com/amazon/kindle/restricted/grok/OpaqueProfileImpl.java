/*
 * Reads the single opaque_profile_uri value from the response JSON through the inherited
 * parseObject.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.OpaqueProfile;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;
import java.sql.ResultSet;
import org.json.simple.JSONObject;

/**
 * The opaque id of a profile, used to target experiments.
 */
public class OpaqueProfileImpl extends AbstractGrokResource implements OpaqueProfile {

    private String mOpaqueProfileUri;

    public OpaqueProfileImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public OpaqueProfileImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONObject o = parseObject();
        // A missing key leaves the value null and a non-string value fails the cast; the value is
        // kept apart from mURI, which parseJSON leaves untouched.
        mOpaqueProfileUri = (String) o.get("opaque_profile_uri");
    }

    public String getOpaqueProfileUri() {
        return mOpaqueProfileUri;
    }
}
