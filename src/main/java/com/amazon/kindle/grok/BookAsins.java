package com.amazon.kindle.grok;

public interface BookAsins extends GrokResource {
}
