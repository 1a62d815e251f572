/*
 * Ad resource in one of two forms, book or flex, each with its own payload interface naming a
 * Sponsor.
 */
package com.amazon.kindle.grok;

import com.amazon.ebook.util.text.LString;

public interface NativeAd extends GrokResource {
    
    /**
     * The constants are lowercase, so AdType.valueOf accepts exactly "book" and "flex".
     */
    public enum AdType {book, flex};
    
    public  String              getAdType();
    public  BookAd              getBookAd();
    public  FlexAd              getFlexAd();
    
    /**
     * Book ad payload: book URI, custom description and sponsor.
     */
    public interface BookAd {
        public String           getBookUri();
        public LString          getCustomDescription();
        public Sponsor          getSponsor();
    };
    
    /**
     * Free-form payload with title, image and target URLs, description, call-to-action text,
     * header text and sponsor.
     */
    public interface FlexAd {
        public LString          getBodyTitle();
        public  String          getBodyImageUrl();
        public  String          getBodyUrl();
        public LString          getCustomDescription();
        public LString          getCtaText();
        public LString          getCustomerHeaderText();
        public  Sponsor         getSponsor();
    };
    
    public interface Sponsor {
        public LString          getSponsorName();
        public String           getSponsorUrl();
    };
}
