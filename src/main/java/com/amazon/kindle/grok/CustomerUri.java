package com.amazon.kindle.grok;

public interface CustomerUri extends GrokResource {
    public String getAmazonUri();
    public String getGoodreadsUri();
}
