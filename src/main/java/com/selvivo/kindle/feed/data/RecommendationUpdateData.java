/*
 * Carries the friend profile that a recommendation update refers to, on top of the base
 * UpdateData.
 */
package com.selvivo.kindle.feed.data;

import com.amazon.kindle.grok.Profile;

public class RecommendationUpdateData extends UpdateData{
	private Profile friend;

	public Profile getFriend() {
		return friend;
	}

	public void setFriend(Profile friend) {
		this.friend = friend;
	}
}
