package com.amazon.kindle.grok;

public interface Answers extends GrokCollection {
}
