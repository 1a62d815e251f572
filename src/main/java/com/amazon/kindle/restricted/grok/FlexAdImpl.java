/*
 * Builds one flex native ad from an already parsed JSON object, all within the constructor. Four
 * localized texts go through GrokResourceUtils.parseLString, two URLs are cast to String, and the
 * sponsor object is wrapped in a SponsorImpl. The getters only return these stored values.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.NativeAd;

import org.json.simple.JSONObject;

public class FlexAdImpl implements NativeAd.FlexAd {
    private LString customerHeaderText;
    private LString bodyTitle;
    private LString customDescription;
    private String bodyImageUrl;
    private String bodyUrl;
    private LString ctaText;
    private NativeAd.Sponsor sponsor;

    public FlexAdImpl(JSONObject pJsonObject) throws GrokResourceException {
        // A null pJsonObject fails on this first get, and a value of another type fails its cast;
        // neither exception is wrapped.
        customerHeaderText =
                GrokResourceUtils.parseLString((JSONObject)pJsonObject.get("custom_header_text")); //$NON-NLS-1$
        bodyTitle = GrokResourceUtils.parseLString((JSONObject)pJsonObject.get("body_title")); //$NON-NLS-1$
        customDescription =
                GrokResourceUtils.parseLString((JSONObject)pJsonObject.get("custom_description")); //$NON-NLS-1$
        bodyImageUrl = (String)pJsonObject.get("body_image_url"); //$NON-NLS-1$
        bodyUrl = (String)pJsonObject.get("body_url"); //$NON-NLS-1$
        ctaText = GrokResourceUtils.parseLString((JSONObject)pJsonObject.get("cta_text")); //$NON-NLS-1$
        // A SponsorImpl is built even when the sponsor key is absent, with null passed to its
        // constructor.
        sponsor = new SponsorImpl((JSONObject)pJsonObject.get("sponsor")); //$NON-NLS-1$
        // Header text, description and call-to-action text are not passed to validate.
        AbstractGrokResource.validate(new Object[]{bodyTitle, bodyImageUrl, bodyUrl, sponsor});
    }

    @Override
    public String getBodyImageUrl() {
        return bodyImageUrl;
    }

    @Override
    public LString getBodyTitle() {
        return bodyTitle;
    }

    @Override
    public String getBodyUrl() {
        return bodyUrl;
    }

    @Override
    public LString getCtaText() {
        return ctaText;
    }

    @Override
    public LString getCustomDescription() {
        return customDescription;
    }

    @Override
    public LString getCustomerHeaderText() {
        return customerHeaderText;
    }

    @Override
    public NativeAd.Sponsor getSponsor() {
        return sponsor;
    }

}
