package com.amazon.kindle.grok;

public interface MutableLibraryBook extends LibraryBook {
}
