/*
 * Packs several GET requests into one multipart POST and unpacks the multipart reply into separate
 * responses keyed by the integer id each part was sent with. buildBatchRequest writes every part
 * after a random boundary and labels it with its id as Content-ID; handleBatchResponse reads the
 * server's boundary from the reply's Content-Type, splits the body on it, and
 * deserializePartResponse rebuilds each part's status, headers and JSON body, taking its id from
 * the In-Reply-To header. A part that fails to parse is logged and dropped, so the returned map
 * can hold fewer entries than were sent. Only a missing boundary or an unreadable body raises
 * HttpException.
 */
package com.selvivo.kindle.dataaccess;

import android.util.Pair;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.http.HttpException;
import com.selvivo.kindle.http.IHttpClientHelper;
import com.selvivo.kindle.utils.HttpResponseUtils;
import com.selvivo.kindle.utils.StringUtils;
import com.google.common.base.Charsets;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Helper class for constructing Goodreads Batch API requests and parsing the responses.
 */
public class HttpBatcher implements IHttpBatcher {
    private static final Log LOG = new Log("GR.Http.Batcher");

    /** Format for constructing the batch endpoint URL */
    private static final String FORMAT_BATCH_URL = "%s/batch";

    /** Format for constructing the Content-Type header for batch POST requests. */
    private static final String FORMAT_HEADER_CONTENT_TYPE = "multipart/batch;boundary=%s";

    /** Accept type header value for batch requests */
    private static final String HEADER_VALUE_BATCH_ACCEPT = "multipart/batch";

    /** Format for constructing a serialized GET request in a batch request body */
    private static final String FORMAT_SERIALIZED_GET_REQUEST =
            "\n\n--%s\nGET %s HTTP/1.1\nContent-ID: %s\n";

    /** Format for constructing each header of a serialized batch part in a batch request body */
    private static final String FORMAT_SERIALIZED_HEADER = "%s: %s\n";

    /** Format for regex pattern for splitting response into multiple parts */
    private static final String FORMAT_PATTERN_SPLITTER = "^\\s*--%s\\s*$(?=\\s*HTTP/1\\.1\\s+\\d{3})";

    /** Name header in each batch part that is used as a response correlator */
    private static final String HEADER_NAME_IN_REPLY_TO = "In-Reply-To";

    /** Matches boundary string in batch response Content-Type header to locate batch parts */
    private static final Pattern PATTERN_BOUNDARY =
            Pattern.compile("boundary=\\s*([\\w-]+)");

    /** Matches the status line for each batch part */
    private static final Pattern PATTERN_STATUS_LINE =
            Pattern.compile("^HTTP/1\\.1\\s(\\d{3})\\s([\\w\\s]+)$", Pattern.MULTILINE);

    /** Matches header names and values for each batch part.  Used to locate the "In-Reply-To" correlator header. */
    private static final Pattern PATTERN_HEADER =
            Pattern.compile("^\\s*([\\w-]+):\\s*(.+)$", Pattern.MULTILINE);

    /** Matches JSON entity bodies for each batch part */
    private static final Pattern PATTERN_PAYLOAD =
            Pattern.compile("\\{.*\\}", Pattern.DOTALL);

    private final String batchUrl;
    private final IHttpClientHelper httpHelper;

    public HttpBatcher(IHttpClientHelper httpHelper, String batchBaseUrl) {
        // The endpoint is the base URL with "/batch" appended, e.g. a base of "base" gives
        // "base/batch".
        batchUrl = String.format(FORMAT_BATCH_URL, batchBaseUrl);
        this.httpHelper = httpHelper;
    }

    @Override
    public HttpPost buildBatchRequest(Map<Integer, HttpRequestBase> batchPartRequests) {
        HttpPost request = httpHelper.createPost(batchUrl);

        // A fresh random UUID per batch is used as the boundary, making it unlikely to appear
        // inside a part; the same value goes in the header and before every part.
        String boundary = UUID.randomUUID().toString();
        request.addHeader("Content-Type", String.format(FORMAT_HEADER_CONTENT_TYPE, boundary));
        request.addHeader("Accept", HEADER_VALUE_BATCH_ACCEPT);

        StringBuilder requestBodyBuilder = new StringBuilder();
        // Each map key becomes that part's Content-ID, which the server echoes back as In-Reply-To
        // and which keys the parsed results; parts are written in the map's iteration order.
        for (Map.Entry<Integer, HttpRequestBase> idAndRequest : batchPartRequests.entrySet()) {
            serializeAndAppendRequest(requestBodyBuilder, idAndRequest.getValue(), boundary, idAndRequest.getKey());
        }

        try {
            // UTF-8 support is required on every Java platform, so the encoding exception is
            // treated as impossible and rethrown unchecked.
            request.setEntity(new StringEntity(requestBodyBuilder.toString(), Charsets.UTF_8.name()));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("utf-8 not supported!");
        }

        return request;
    }

    /**
     * Writes the part as a GET line with only path and query, dropping scheme and host, e.g. a
     * request for /book/5?format=json with id 7 becomes "GET /book/5?format=json HTTP/1.1"
     * followed by "Content-ID: 7"; no body is written.
     */
    private void serializeAndAppendRequest(StringBuilder requestBodyBuilder, HttpRequestBase batchPart,
                                           String boundary, int contentId) {
        String fullPath = batchPart.getURI().getPath();
        // The query is appended only when present, so a bare path never ends in "?".
        if (!Strings.isNullOrEmpty(batchPart.getURI().getQuery())) {
            fullPath += "?" + batchPart.getURI().getQuery();
        }

        requestBodyBuilder.append(String.format(FORMAT_SERIALIZED_GET_REQUEST, boundary,
                fullPath, contentId));

        // The part request's own headers follow the Content-ID line, one per line.
        for (Header header : batchPart.getAllHeaders()) {
            requestBodyBuilder.append(String.format(FORMAT_SERIALIZED_HEADER, header.getName(), header.getValue()));
        }
    }


    @Override
    public Map<Integer, HttpResponse> handleBatchResponse(HttpResponse batchResponse, HttpRequest debugHttpRequest) throws HttpException {
        String contentTypeHeaderValue = HttpResponseUtils.getHeader(batchResponse, "Content-Type");
        Matcher boundaryParamMatcher = PATTERN_BOUNDARY.matcher(contentTypeHeaderValue);
        // Without a boundary the body cannot be split, so the response is released before
        // throwing, since its body will not be read.
        if (!boundaryParamMatcher.find()) {
            HttpResponseUtils.releaseResponse(batchResponse);
            throw new HttpException("Batch response Content-Type header "
                    + "does not contain a boundary string.", debugHttpRequest, batchResponse);
        }

        HttpEntity entity = batchResponse.getEntity();
        // The declared charset, or UTF-8 when none is declared, is kept for rebuilding each part's
        // entity; EntityUtils.toString below decodes with the entity's charset when one is declared
        // and falls back to UTF-8 otherwise.
        String responseEncoding = EntityUtils.getContentCharSet(entity);
        if (responseEncoding == null) {
            responseEncoding = Charsets.UTF_8.name();
        }
        String responseBody;
        try {
            responseBody = EntityUtils.toString(entity, Charsets.UTF_8.name());
        } catch (IOException e) {
            throw new HttpException("Exception reading response body", debugHttpRequest, batchResponse, e);
        }

        // Empty parts, such as the text before the first boundary marker, are skipped below.
        String responseBoundary = boundaryParamMatcher.group(1);
        // The split pattern matches a line holding only "--" and the boundary, and only when the
        // next text is an HTTP/1.1 status line; the lookahead leaves the status line at the start
        // of the next part, e.g. "--abc" followed by "HTTP/1.1 200 OK" splits there.
        String batchSplitPatternString = String.format(FORMAT_PATTERN_SPLITTER, responseBoundary);
        Pattern batchSplitPattern = Pattern.compile(batchSplitPatternString, Pattern.MULTILINE);
        // Text before the first boundary becomes a blank piece, which the loop below skips.
        String[] serializedBatchParts = Iterables.toArray(Splitter.on(batchSplitPattern).split(responseBody), String.class);

        Map<Integer, HttpResponse> deserializedBatchResponsesById = Maps.newHashMap();
        for (String serializedBatchPart : serializedBatchParts) {
            if (Strings.isNullOrEmpty(serializedBatchPart.trim())) {
                continue;
            }
            Pair<Integer, HttpResponse> idAndPartResponsePair;
            try {
                // A part that cannot be parsed is logged and left out, while the other parts are
                // still returned.
                idAndPartResponsePair = deserializePartResponse(serializedBatchPart, responseEncoding);
            } catch (BatchProcessingException e) {
                LOG.w(DataClassification.NONE, false, e, "Error handling batch part");
                continue;
            }
            // If two parts carry the same id, the later one replaces the earlier.
            deserializedBatchResponsesById.put(idAndPartResponsePair.first, idAndPartResponsePair.second);
        }
        return deserializedBatchResponsesById;
    }

    /**
     * Creates an HttpResponse object to represent a single part in a batch response.
     *
     * @param serializedPartResponse the portion of the full batch response for this part.
     * @param responseEncoding the charset used for the entity of the part response.
     * @return A Pair object where the first object is the Content-Id of the batch part;
     *         the second is the HttpResponse to represent this part.
     * @throws BatchProcessingException if the part has no status line or correlator, or its body cannot be built.
     */
    private Pair<Integer, HttpResponse> deserializePartResponse(String serializedPartResponse, String responseEncoding) throws BatchProcessingException {
        // MULTILINE lets the status pattern match on any line of the part; e.g. "HTTP/1.1 404 Not
        // Found" yields status 404 and reason "Not Found".
        Matcher matcher = PATTERN_STATUS_LINE.matcher(serializedPartResponse);
        if (!matcher.find()) {
            throw new BatchProcessingException("No status line found in serialized response.");
        }

        int responseStatus = Integer.parseInt(matcher.group(1));
        String responseStatusReasonText = matcher.group(2);

        String jsonResultString = null;

        // With no JSON payload the header scan below covers the part up to its last character.
        int payloadStart = serializedPartResponse.length();
        // A body is extracted only for status 200; other statuses become responses with no entity.
        // The greedy DOTALL pattern takes everything from the first "{" to the last "}", across
        // lines.
        if(responseStatus == HttpStatus.SC_OK) {
            matcher = PATTERN_PAYLOAD.matcher(serializedPartResponse);
            if(!matcher.find()) {
                // Do nothing, might be one of the cases where individual part returns a 200 with no body
            } else {
                // Ending the header scan where the JSON starts keeps lines like "key: value"
                // inside the body from being read as headers.
                payloadStart = matcher.start();
                jsonResultString = matcher.group();
            }
        }

        // Look for any headers in the serialized part.  We won't find the payload since it was an application/json entity,
        // and it won't be preceded by any headers (and will be captured by payloadStart).
        String correlator = null;
        Map<String, List<String>> headerNamesToValues = new HashMap<String, List<String>>();
        matcher = PATTERN_HEADER.matcher(serializedPartResponse).region(0, payloadStart);
        while (matcher.find()) {
            String name = matcher.group(1);
            // In-Reply-To is taken out as the correlator and not copied onto the rebuilt response;
            // if it appears twice, the last value wins.
            if (name.equals(HEADER_NAME_IN_REPLY_TO)) {
                // Pull out the correlator "In-Reply-To" header since it isn't part of the real response.
                correlator = matcher.group(2);
            } else {
                // Repeated header names collect their values in order, e.g. two Vary lines with A
                // and B, which are later joined into one header "A,B".
                List<String> headerValues = headerNamesToValues.get(name);
                if (headerValues == null) {
                    headerValues = new LinkedList<String>();
                    headerNamesToValues.put(name, headerValues);
                }
                headerValues.add(matcher.group(2));
            }
        }

        // A part without a correlator has no key to be returned under, so it is rejected.
        if (correlator == null) {
            throw new BatchProcessingException("part missing \"" + HEADER_NAME_IN_REPLY_TO + "\"");
        }

        HttpResponse partResponse = new BasicHttpResponse(HttpVersion.HTTP_1_1, responseStatus, responseStatusReasonText);
        if (jsonResultString != null) {
            try {
                // The JSON is re-encoded with the charset declared on the whole batch response.
                partResponse.setEntity(new StringEntity(jsonResultString, responseEncoding));
            } catch (UnsupportedEncodingException e) {
                throw new BatchProcessingException("Failed to create response Body from provided JSON");
            }
        }

        for (Map.Entry<String, List<String>> header : headerNamesToValues.entrySet()) {
            partResponse.addHeader(header.getKey(), StringUtils.join(",", header.getValue()));
        }

        // The correlator text is turned back into the integer id the request was sent with.
        return new Pair<Integer, HttpResponse>(Integer.parseInt(correlator), partResponse);
    }
}
