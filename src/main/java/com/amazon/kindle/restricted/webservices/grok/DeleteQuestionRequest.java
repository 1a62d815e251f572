/*
 * A DELETE request for one question. It keeps the question URI and the URI of the resource that
 * owns it, so it can report them as a QuestionRelated dependency. Only the question id, parsed
 * from the question URI, goes into the URL template.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;
import com.amazon.kindle.grok.GrokResourceUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class DeleteQuestionRequest extends GrokServiceRequest 
							           implements Dependency.QuestionRelated {
	/**
	 * A separate URL key from the answer delete, so question and answer deletes can resolve to
	 * different endpoints.
	 */
	private static final String URL_KEY = "cmd.grok.deleteQuestion";
	
	private final String questionURI;
	private final String questionResourceURI;
	
	public DeleteQuestionRequest(String questionURI, String questionResourceURI) {
		this.questionURI = questionURI;
		this.questionResourceURI = questionResourceURI;
	}
	
	@Override
	public String getHttpRequestMethod() {
		return "DELETE";
	}
	
	@Override
	public String getURLKey() {
		return URL_KEY;
	}
	
	@Override
	public URL setUrlVariables(URL url) throws MalformedURLException {
		if (url == null) {
			return null;
		}
		// Replace template variable ($QUESTIONID).
		String questionId = GrokResourceUtils.parseIdFromURI(questionURI);
		
		String file = url.getFile();
		// The id is parsed afresh on each call. questionResourceURI never reaches the URL and only
		// serves getQuestionResourceURI.
		file = StringUtil.replace(file, "$QUESTIONID", questionId);
		
		// The query in getFile survives this rebuild; any fragment of the template is dropped.
		return new URL(url.getProtocol(), url.getHost(), url.getPort(), file);
	}

	@Override
	public String getQuestionURI() {
		return questionURI;
	}

	@Override
	public String getQuestionResourceURI() {
		return questionResourceURI;
	}

}
