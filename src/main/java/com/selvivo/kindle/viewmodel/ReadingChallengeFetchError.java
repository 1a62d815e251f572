/*
 * A singleton ReadingChallengeFetchResult case that carries no detail. The private constructor
 * leaves INSTANCE as the sole object.
 */
package com.selvivo.kindle.viewmodel;

public final class ReadingChallengeFetchError extends ReadingChallengeFetchResult {
    public static final ReadingChallengeFetchError INSTANCE = new ReadingChallengeFetchError();

    private ReadingChallengeFetchError() {
        super();
    }
}
