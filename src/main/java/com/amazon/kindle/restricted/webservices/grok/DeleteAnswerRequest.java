package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;
import com.amazon.kindle.grok.GrokResourceUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A DELETE request for one answer. It keeps the question, question-resource and answer URIs so it
 * can report them as an AnswerRelated dependency. The question and answer ids for the URL template
 * are derived from those URIs each time setUrlVariables runs.
 */
public class DeleteAnswerRequest extends GrokServiceRequest 
							           implements Dependency.AnswerRelated {
	/**
	 * A separate URL key from DeleteQuestionRequest, so the two delete calls can resolve to
	 * different endpoints.
	 */
	private static final String URL_KEY = "cmd.grok.deleteAnswer";
	
	private final String questionURI;
	private final String questionResourceURI;
	private final String answerURI;
	
	public DeleteAnswerRequest(String questionURI, String questionResourceURI, String answerURI) {
		this.questionURI = questionURI;
		this.questionResourceURI = questionResourceURI;
		this.answerURI = answerURI;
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
		// Replace template variables ($QUESTIONID, $ANSWERID).
		String questionId = GrokResourceUtils.parseIdFromURI(questionURI);
		// Both ids are parsed from the stored URIs, while questionResourceURI plays no part in the
		// URL and is used only by the getters.
		String answerId = GrokResourceUtils.parseIdFromURI(answerURI);
		
		String file = url.getFile();
		file = StringUtil.replace(file, "$QUESTIONID", questionId);
		file = StringUtil.replace(file, "$ANSWERID", answerId);
		
		// Rebuilds the URL with the filled-in path and query; any fragment of the template is
		// dropped.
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

	@Override
	public String getAnswerURI() {
		return answerURI;
	}

}
