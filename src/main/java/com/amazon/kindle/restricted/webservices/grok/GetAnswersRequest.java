package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;
import com.amazon.kindle.grok.GrokResourceUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * A GET request for one page of answers to a question. The question URI is sent both in the path,
 * as a parsed id, and as a query parameter, with limit and start_after controlling paging. equals
 * and hashCode compare all three fields by value, so two requests for the same page count as
 * equal.
 */
public class GetAnswersRequest extends GrokServiceRequest {

	private static final String URL_KEY = "cmd.grok.getAnswers";
	
	private String questionURI;
	/**
	 * Boxed so that null can mean "no limit given".
	 */
	private Integer limit;		
	private String startAfter;
	
	public GetAnswersRequest(String questionURI, Integer limit, String startAfter) {
		this.questionURI = questionURI;
		this.limit = limit;
		this.startAfter = startAfter;
	}

	@Override
	public Map getUrlParameters() {
		// All three keys are always added, and any that are unset map to null. For example, limit
		// 20 with no startAfter gives {question_uri=..., start_after=null, limit="20"}.
		Map<String, String> urlParameters = new HashMap<String,String>();
		urlParameters.put("question_uri", questionURI);
		urlParameters.put("start_after", startAfter);
		String limitString = limit != null ? limit.toString() : null;
		urlParameters.put("limit", limitString);
		return urlParameters;
	}

	@Override
	public String getHttpRequestMethod() {
		return "GET";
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

		String file = url.getFile();
		// Parsed from the current questionURI on each call, so setQuestionURI also changes the
		// path.
		String questionId = GrokResourceUtils.parseIdFromURI(questionURI);
		file = StringUtil.replace(file, "$QUESTIONID", StringUtil.isNotEmpty(questionId) ? questionId
				: "");

		return new URL(url.getProtocol(), url.getHost(), url.getPort(), file);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Uses getClass rather than instanceof, so a subclass instance never equals a plain
		// GetAnswersRequest.
		if (o == null || getClass() != o.getClass()) return false;

		GetAnswersRequest that = (GetAnswersRequest) o;

		// Each field comparison is null-safe: two nulls match, while a null and a non-null value
		// do not.
		if (limit != null ? !limit.equals(that.limit) : that.limit != null) return false;
		if (questionURI != null ? !questionURI.equals(that.questionURI) : that.questionURI != null)
			return false;
		if (startAfter != null ? !startAfter.equals(that.startAfter) : that.startAfter != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Combines the same three fields that equals compares, using a factor of 31; with every
		// field null the hash is 0.
		int result = questionURI != null ? questionURI.hashCode() : 0;
		result = 31 * result + (limit != null ? limit.hashCode() : 0);
		result = 31 * result + (startAfter != null ? startAfter.hashCode() : 0);
		return result;
	}

	public String getQuestionURI() {
		return questionURI;
	}

	/**
	 * Changing any of the three fields changes equals and hashCode, so a request must not be
	 * changed while it is a key in a hash-based collection.
	 */
	public void setQuestionURI(String questionURI) {
		this.questionURI = questionURI;
	}

	public Integer getLimit() {
		return limit;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}

	public String getStartAfter() {
		return startAfter;
	}

	public void setStartAfter(String startAfter) {
		this.startAfter = startAfter;
	}
}
