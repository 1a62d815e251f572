/*
 * Abstract base for feed update data, with no state of its own.
 */
package com.selvivo.kindle.feed.data;

public abstract class UpdateData {
	public UpdateData(){};
}
