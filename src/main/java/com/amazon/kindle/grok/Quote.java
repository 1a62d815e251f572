package com.amazon.kindle.grok;

public interface Quote extends GrokTextResource {
}
