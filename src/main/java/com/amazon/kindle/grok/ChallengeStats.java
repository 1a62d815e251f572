/*
 * Integer totals for a challenge: average goal, completed challenges, participants and total books
 * pledged.
 */
package com.amazon.kindle.grok;

public interface ChallengeStats extends GrokResource {
    public int getAvgGoal();
    public int getNumCompletedChallenges();
    public int getNumParticipants();
    public int getTotalNumBooksPledged();
}
