/*
 * Exposes a list of challenge entries, each identified only by a URI string.
 */
package com.amazon.kindle.grok;

import java.util.List;

/**
 * The challenges of one year.
 */
public interface AnnualChallenges extends GrokResource {
    public List<AnnualChallenge> getChallenges();

    public interface AnnualChallenge {
        public String getUri();
    }
}
