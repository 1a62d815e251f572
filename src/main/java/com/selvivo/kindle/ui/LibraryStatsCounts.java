package com.selvivo.kindle.ui;

import java.io.Serializable;

/**
 * The user's book counts (all, read, currently reading, want to read), sent with the
 * updated-library-stats broadcast.
 */
public class LibraryStatsCounts implements Serializable {
    public int bookCount;
    public int readCount;
    public int currentCount;
    public int wantToReadCount;
}
