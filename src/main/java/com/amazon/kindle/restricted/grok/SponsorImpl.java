/*
 * Holds an ad sponsor's display name and URL, both read once from the sponsor's JSON object.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.NativeAd;

import org.json.simple.JSONObject;

public class SponsorImpl implements NativeAd.Sponsor {

    private final LString sponsorName;
    private final String sponsorUrl;

    public SponsorImpl(JSONObject json) {
        // A null object leaves both fields null instead of throwing, so callers must allow for a
        // null name and URL.
        sponsorName = json == null ? null : GrokResourceUtils.parseLString((JSONObject) json.get("name"));
        sponsorUrl = json == null ? null : (String) json.get("url");
    }

    public LString getSponsorName() {
        return sponsorName;
    }

    public String getSponsorUrl() {
        return sponsorUrl;
    }
}
