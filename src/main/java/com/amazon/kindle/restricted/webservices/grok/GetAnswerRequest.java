/*
 * A GET request for a single answer. The constructor splits the answer URI once into a question id
 * and an answer id, and setUrlVariables later places them into the URL template.
 */
package com.amazon.kindle.restricted.webservices.grok;

import android.util.Pair;

import com.amazon.ebook.util.text.StringUtil;
import com.amazon.kindle.grok.GrokResourceUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class GetAnswerRequest extends GrokServiceRequest {
	
	private static final String URL_KEY = "cmd.grok.getAnswer";
	
	private final String answerURI;
	private final String questionId;
	private final String answerId;
	
	
	public GetAnswerRequest(String answerURI) {
		this.answerURI = answerURI;
		Pair<String,String> ids = GrokResourceUtils.parseAnswerURI(answerURI);
		// When parseAnswerURI returns null, both ids stay null and setUrlVariables substitutes
		// empty strings. Otherwise the first element of the pair is the question id and the second
		// is the answer id.
		questionId = ids == null ? null : ids.first;
		answerId = ids == null ? null : ids.second;
	}
	
	
	public String getAnswerURI() {
		return answerURI;
	}


	public String getQuestionId() {
		return questionId;
	}

		
	public String getAnswerId() {
		return answerId;
	}


	@Override
	public URL setUrlVariables(URL url) throws MalformedURLException {
		if (url == null) {
			return null;
		}
		
		String file = url.getFile();
		file = StringUtil.replace(file, "$QUESTIONID", StringUtil.isNotEmpty(questionId) ? questionId
				: "");
		// The ids are fixed at construction, so this result never changes for the same request.
		file = StringUtil.replace(file, "$ANSWERID", StringUtil.isNotEmpty(answerId) ? answerId: "");

		return new URL(url.getProtocol(), url.getHost(), url.getPort(), file);
	}

	@Override
	public String getURLKey() {
		return URL_KEY;
	}

	@Override
	public String getHttpRequestMethod() {
		return "GET";
	}

}
