/*
 * Challenge resource with a localized title and annual metadata.
 */
package com.amazon.kindle.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.restricted.grok.ChallengeAnnualMetadata;

public interface Challenge extends GrokResource {

    public LString getTitle();
    
    public ChallengeAnnualMetadata getAnnualMetadata();

}
