/*
 * Collection whose items parse into Answer objects; parsing can fail with GrokResourceException.
 */
package com.amazon.kindle.grok;

import java.util.List;

public interface Answers extends GrokCollection {
    public List<Answer> parseAnswers() throws GrokResourceException;
}
