package com.amazon.kindle.grok;

/**
 * One of the people who acted last in a notification group.
 */
public class RecentActorInfo {
}
