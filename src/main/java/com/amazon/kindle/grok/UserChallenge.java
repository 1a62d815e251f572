package com.amazon.kindle.grok;

import java.io.Serializable;

/**
 * Represents the weekly challenge the customer enrolls in. Maintains various components of a challenge like current numerator, denominator, and url.
 */
public interface UserChallenge extends GrokResource, Serializable{
	
	/**
	 * Progress so far toward the challenge goal.
	 */
	public int getNumerator();
	
	/**
	 * Goal the numerator counts toward.
	 */
	public int getDenominator();
	
	public String getWebUrl();

}
