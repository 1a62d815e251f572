/*
 * Pulls the jwt_token string out of the response's JSON object in parseJSON and hands it out
 * unchanged from getJwtToken.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;

/**
 * The signed token the GraphQL services accept.
 */
public class JwtTokenImpl extends AbstractGrokResource {

    private String mJwtToken;

    public JwtTokenImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public JwtTokenImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        // The token is null when the key is absent. Otherwise the text is stored as it is, without
        // checking or decoding.
        mJwtToken = (String) parseObject().get("jwt_token");
    }

    public String getJwtToken() {
        return mJwtToken;
    }
}
