package com.amazon.weblab.mobile.repository;

/**
 * How the assignment cache is kept on disk: a JSON file read at once, the same file read lazily, or
 * a FlatBuffer file.
 */
public enum RepositoryType {
    FILE, LAZY, FLATBUFFERS
}
