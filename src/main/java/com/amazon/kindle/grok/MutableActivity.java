/*
 * Activity that can also be filled from a raw string, failing with GrokResourceException.
 */
package com.amazon.kindle.grok;

public interface MutableActivity extends Activity {
    public void parse(String value) throws GrokResourceException;
}
