/*
 * Read-only progress update: book, work and profile URIs, current and final positions with their
 * type, a comment, and creation and update times.
 */
package com.amazon.kindle.grok;

import java.util.Date;

public interface ProgressUpdate extends GrokResource {
    public String getBookUri();
    public String getComment();
    public Date getCreatedAt();
    public int getCurrentPosition();
    public int getFinalPosition();
    public String getPositionType();
    public String getProfileUri();
    public Date getUpdatedAt();
    public String getWorkUri();
}
