/*
 * Collection whose items parse into Question objects, failing with GrokResourceException.
 */
package com.amazon.kindle.grok;

import java.util.List;

public interface Questions extends GrokCollection {
    public List<Question> parseQuestions() throws GrokResourceException;
}
