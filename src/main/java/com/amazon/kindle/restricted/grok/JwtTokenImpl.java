package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * The JSON web token answered to GetJwtTokenRequest, sent as the GraphQL authorization header.
 */
public class JwtTokenImpl extends AbstractGrokResource {
    private String mJwtToken;

    public JwtTokenImpl(GrokServiceRequest request, GrokServiceResponse reply) throws GrokResourceException {
        super(request, reply);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONObject obj = (JSONObject) JSONValue.parse(mJSON);
        if (obj == null) {
            throw new GrokResourceException(1);
        }
        mJwtToken = (String) obj.get("jwt_token");
    }

    public String getJwtToken() {
        return mJwtToken;
    }
}
