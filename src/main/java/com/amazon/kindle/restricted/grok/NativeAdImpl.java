/*
 * Parses a native ad response in which ad_type selects which nested object is read: "book" fills
 * bookAd from book_ad and "flex" fills flexAd from flex_ad, and each is then validated. Any other
 * or missing type rejects the JSON with code 1, so at most one of the two ads is set after a
 * successful parse. Equality and hashing cover the type and both ads.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.NativeAd;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class NativeAdImpl extends AbstractGrokResource implements NativeAd {

    private String adType;
    private BookAd bookAd;
    private FlexAd flexAd;

    /**
     * Construction is handed to AbstractGrokResource together with the service request and
     * response.
     */
    public NativeAdImpl(final GrokServiceRequest request, final GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        if (this.mJSON == null || this.mJSON.isEmpty()) {
            throw new GrokResourceException("null or empty JSON", 1);
        }

        JSONObject json = (JSONObject) JSONValue.parse(this.mJSON);

        adType = (String) json.get("ad_type");

        // A switch on a null String throws NullPointerException, so a missing "ad_type" is mapped
        // to an empty string to reach the default.
        switch (adType == null ? "" : adType) {
            case "book":
                // The nested object is passed as it is, so if book_ad is absent, BookAdImpl
                // receives null.
                bookAd = new BookAdImpl((JSONObject) json.get("book_ad"));
                validate(bookAd);
                break;
            case "flex":
                // Mirrors the book case; flexAd stays null whenever the type is "book", and bookAd
                // stays null whenever it is "flex".
                flexAd = new FlexAdImpl((JSONObject) json.get("flex_ad"));
                validate(flexAd);
                break;
            default:
                throw new GrokResourceException("invalid ad type", 1);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass, so only another NativeAdImpl can be equal; a different NativeAd
        // implementation with the same values is not.
        if (o == null || getClass() != o.getClass()) return false;

        NativeAdImpl that = (NativeAdImpl) o;

        if (adType != null ? !adType.equals(that.adType) : that.adType != null) return false;
        if (bookAd != null ? !bookAd.equals(that.bookAd) : that.bookAd != null) return false;
        // The double negation returns true when flexAd matches, including when both are null.
        return !(flexAd != null ? !flexAd.equals(that.flexAd) : that.flexAd != null);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, with 0 standing in for each null.
        int result = adType != null ? adType.hashCode() : 0;
        result = 31 * result + (bookAd != null ? bookAd.hashCode() : 0);
        result = 31 * result + (flexAd != null ? flexAd.hashCode() : 0);
        return result;
    }

    @Override
    public String getAdType() {
        return adType;
    }

    @Override
    public BookAd getBookAd() {
        return bookAd;
    }

    @Override
    public FlexAd getFlexAd() {
        return flexAd;
    }
}
