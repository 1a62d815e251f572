/*
 * A GET request for one book in a library, passing null as the first LibraryBookRequest argument.
 */
package com.amazon.kindle.restricted.webservices.grok;

public class GetLibraryBookRequest extends LibraryBookRequest {

	public GetLibraryBookRequest(String libraryId, String bookId) {
		super(null, libraryId, bookId);
	}

	@Override
	public String getHttpRequestMethod() {
		return "GET";
	}

}
