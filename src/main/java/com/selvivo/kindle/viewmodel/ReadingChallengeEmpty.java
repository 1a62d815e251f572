/*
 * A singleton ReadingChallengeFetchResult case that carries no data. The private constructor keeps
 * INSTANCE the only object.
 */
package com.selvivo.kindle.viewmodel;

public final class ReadingChallengeEmpty extends ReadingChallengeFetchResult {
    public static final ReadingChallengeEmpty INSTANCE = new ReadingChallengeEmpty();
    private ReadingChallengeEmpty() { super(); }
}
