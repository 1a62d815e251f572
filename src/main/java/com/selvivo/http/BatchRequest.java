package com.selvivo.http;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.collection.ArrayMap;

import com.amazon.security.DataClassification;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.dataaccess.BatchProcessingException;
import com.selvivo.kindle.requests.KcaRequestUtils;
import com.selvivo.kindle.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class used to represent a BatchRequest to be processed on the Goodreads API service.
 * <p/>
 * This class contains a map of individual requests needed to support the Response Listener we need to handle the
 * responses.
 */
public class BatchRequest extends BaseRequest {
    /**
     * Log TAG.
     */
    private static Log LOG = new Log("GR.BatchRequest");
    /**
     * Batch Content-Type header.
     */
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    /**
     * Batch Accept header.
     */
    private static final String HEADER_ACCEPT = "Accept";
    /**
     * Batch content type.
     */
    private static final String CONTENT_TYPE = "multipart/batch";
    /**
     * Header Content-ID.
     */
    private static final String HEADER_CONTENT_ID = "Content-ID";
    /**
     * Header In-Reply-To.
     */
    private static final String HEADER_IN_REPLY_TO = "In-Reply-To";
    /**
     * Status line. HTTP status code and reason phrase.
     */
    private static final String STATUS_LINE = "^HTTP/1\\.1\\s(\\d{3})\\s([\\w\\s]+)$";
    /**
     * Header line.
     */
    private static final String HEADER = "^\\s*([\\w-]+):\\s*(.+)$";
    /**
     * End of headers.
     */
    private static final String PAYLOAD_BEGIN = "(\n\n|\r\n\r\n)";
    /**
     * Begins payload and extends to end of part.
     */
    private static final String PAYLOAD = ".*";

    /**
     * Extracts the multipart boundary token from the response Content-Type header.
     */
    private static final java.util.regex.Pattern PATTERN_BOUNDARY = java.util.regex.Pattern.compile(
            "boundary=\\s*([\\w-]+)"
    );
    private static final java.util.regex.Pattern PATTERN_STATUS_LINE = java.util.regex.Pattern.compile(
            STATUS_LINE, Pattern.MULTILINE
    );
    private static final java.util.regex.Pattern PATTERN_HEADER = java.util.regex.Pattern.compile(
            HEADER, Pattern.MULTILINE
    );
    /**
     * DOTALL lets the payload match run from the first blank line to the end of the part, across
     * newlines.
     */
    private static final java.util.regex.Pattern PATTERN_PAYLOAD = java.util.regex.Pattern.compile(
            PAYLOAD_BEGIN + PAYLOAD, Pattern.DOTALL
    );

    /**
     * Count fixed at construction; later changes to requestMap do not update it.
     */
    private final int batchSize;
    //Order doesn't matter - unique ID does
    private Map requestMap;


    /**
     * Constructor taking a map of single requests keyed by their id.
     * @param requestMap
     * @param url
     * @param listener
     */
    public BatchRequest(Map requestMap, String url, Response.Listener listener,
                        Response.ErrorListener errorListener) {
        // Batches are always POSTed; the whole body is built now, so later changes to the map are
        // not reflected.
        super(Request.Method.POST, url, listener, errorListener);
        this.requestMap = requestMap;
        this.batchSize = requestMap.size();
        buildRequest(requestMap);
    }

    /**
     * Constructor that creates a BatchRequest from an existing BatchRequest while replacing it's listeners.
     * @param request
     * @param listener
     * @param errorListener
     */
    public BatchRequest(BatchRequest request, Response.Listener listener,
                        Response.ErrorListener errorListener) {
        super(Request.Method.POST, request.getUrl(), listener, errorListener);
        setHeaders(request.getHeaders());
        setRequestBody(request.getRequestBody());
        // Shares the original map rather than copying it, and skips buildRequest because headers
        // and body are copied.
        this.requestMap = request.getRequestsWithId();
        this.batchSize = request.getBatchSize();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Response parseNetworkResponse(NetworkResponse networkResponse) {
        return Response.success(parseBatchResponse(networkResponse), null);
    }

    /**
     * Construct the batch request headers and body.
     */
    private void buildRequest(Map requests) {
        // A random UUID boundary keeps part separators from colliding with request content.
        final String boundary = UUID.randomUUID().toString();

        //Setup headers
        this.addHeader(HEADER_CONTENT_TYPE, String.format("%s;boundary=%s",
                                                          CONTENT_TYPE, boundary));
        this.addHeader(HEADER_ACCEPT, CONTENT_TYPE);

        //Build request body
        final StringBuilder body = new StringBuilder();
        Set<Map.Entry> entrySet = requests.entrySet();
        for (Map.Entry entry : entrySet) {
            appendRequest(body, entry, boundary);
        }
        this.setRequestBody(body.toString());
    }

    /**
     * Append request to request body.
     * @param body
     * @param boundary
     */
    private static void appendRequest(final StringBuilder body, Map.Entry entry,
                                      final String boundary) {
        // Keys must be Integer and values SingleRequest, or the casts throw ClassCastException.
        int id = (Integer) entry.getKey();
        SingleRequest request = (SingleRequest) entry.getValue();
        //Parse URL to pull out path/parameters
        Uri url = Uri.parse(request.getUrl());
        String path = url.getPath();
        if (!TextUtils.isEmpty(url.getQuery())) {
            path = path + "?" + url.getQuery();
        }

        // Methods without a batch mapping abort building the whole batch.
        final String method = KcaRequestUtils.VOLLEY_METHOD_TO_GR_REQUEST_METHOD.get(request.getMethod());
        //Throw exception if method isn't found
        if (TextUtils.isEmpty(method))
            throw new RuntimeException("Unsupported or malformed HTTP Method[" + request.getMethod() + "]");

        //Build request body
        body.append(
                String.format(
                        "\n\n--%s\n%s %s HTTP/1.1\n" + "%s: %s\n",
                        boundary, method, path, HEADER_CONTENT_ID, id
                )
        );

        //Append headers
        Set<Map.Entry> headerEntries = request.getHeaders().entrySet();
        for (Map.Entry header : headerEntries) {
            body.append(
                    String.format(
                            "%s: %s\n",
                            header.getKey(),
                            header.getValue()
                    )
            );
        }

        //If body is present, we add it to the request
        if (!TextUtils.isEmpty(request.getRequestBody())) {
            // A bare carriage return separates headers from the body before the body text.
            body.append(String.format("\r%s\n", request.getRequestBody()));
        }
    }

    /**
     * Static method to parse batch responses.
     * @param response
     * @return parse response.
     */
    private static Map parseBatchResponse(NetworkResponse response) {
        String responseData = null;

        try {
            responseData = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8")
            );
        } catch (UnsupportedEncodingException e) {
            LOG.e(DataClassification.NONE, false, e, "Error reading response body");
            return Collections.emptyMap();
        }

        final String contentType = response.headers.get(HEADER_CONTENT_TYPE);
        //Gather boundary string
        final java.util.regex.Matcher boundary = PATTERN_BOUNDARY.matcher(contentType);
        boundary.find();

        //Split by BOUNDARY + STATUS_LINE to ensure we don't split by a boundary inside the body
        final String[] partResponses = TextUtils.split(
                responseData,
                java.util.regex.Pattern.compile(
                        String.format(
                                "^\\s*--%s\\s*$(?=\\s*HTTP/1\\.1\\s+\\d{3})",
                                boundary.group(1)
                        ),
                        Pattern.MULTILINE
                )
        );

        //Holder map of responses key -> content-id response - value;
        final Map responses = new HashMap();

        // Malformed parts are logged and skipped, so the result may hold fewer entries than the
        // batch size.
        for (String partResponse : partResponses) {
            //Jump to the next if the body was empty.
            if (TextUtils.isEmpty(partResponse.trim()))
                continue;

            Pair<Integer, NetworkResponse> singleResponse;
            try {
                singleResponse = deserializePartResponse(partResponse, response.networkTimeMs);
            } catch (BatchProcessingException e) {
                LOG.w(DataClassification.NONE, false, e, "Error handling batch part");
                continue;
            }
            // A repeated In-Reply-To id keeps only the last part's response.
            responses.put(singleResponse.first, singleResponse.second);
        }
        return responses;
    }

    /**
     * Deserializes a batch part into its content id and NetworkResponse.
     * @param partResponse
     * @return pair of content id and response.
     * @throws BatchProcessingException
     */
    private static Pair deserializePartResponse(String partResponse, long networkTimeMs)
            throws BatchProcessingException {
        //Default payload when none is found
        String httpResponseMessage = "{}";

        //Header values grouped by header name
        final Map headerMap = new HashMap();
        //Read the status
        final java.util.regex.Matcher responseTag = PATTERN_STATUS_LINE.matcher(partResponse);

        if (!responseTag.find())
            throw new BatchProcessingException("No status line found in serialized response.");

        //Parse status code
        final int httpResponseStatusCode = Integer.parseInt(responseTag.group(1));
        responseTag.group(2);

        //Set the default end.
        int headerEnd = partResponse.length();
        // Only 200 responses have their payload extracted; other statuses keep "{}" and headers
        // are scanned over the whole part.
        if (httpResponseStatusCode == 200) {
            // Get payload and index to find headers from.
            final java.util.regex.Matcher bodyFind = PATTERN_PAYLOAD.matcher(partResponse);
            if (bodyFind.find()) {
                // Headers are only read up to the blank line so body lines shaped like headers are
                // ignored.
                headerEnd = bodyFind.start();
                // The matched text includes the leading blank line(s), so the payload bytes start
                // with newlines.
                httpResponseMessage = bodyFind.group();
            }

        }

        //Compute headers.
        final java.util.regex.Matcher headerFind = PATTERN_HEADER.matcher(partResponse).region(
                0, headerEnd
        );
        //Id to key off.
        String contentId = null;
        while (headerFind.find()) {
            //Read the next header.
            final String key = headerFind.group(1);
            // In-Reply-To identifies the request and is kept out of the header map.
            if (HEADER_IN_REPLY_TO.equals(key)) {
                contentId = headerFind.group(2);
            } else {
                List values = (List) headerMap.get(key);
                if (values == null) {
                    values = new LinkedList();
                    headerMap.put(key, values);
                }
                values.add(headerFind.group(2));
            }
        }

        // Without In-Reply-To the response cannot be matched to a request.
        if (contentId == null) {
            throw new BatchProcessingException(
                    "part missing \"In-Reply-To\""
            );
        }

        //Need to join values for key.
        int size = headerMap.size();
        final Map interimHeaderMap = new ArrayMap(size);
        Set<Map.Entry> entrySet = headerMap.entrySet();
        for (Map.Entry entry : entrySet) {
            // Repeated headers are comma-joined: two "X: a" and "X: b" lines become "a,b".
            interimHeaderMap.put(
                    entry.getKey(),
                    StringUtils.join(",", (List) entry.getValue())
            );
        }
        // A non-numeric In-Reply-To throws NumberFormatException, which the caller does not catch.
        return new Pair(Integer.parseInt(contentId), new NetworkResponse(
                httpResponseStatusCode,
                httpResponseMessage.getBytes(),
                interimHeaderMap,
                false,
                networkTimeMs
        ));
    }

    public int getBatchSize() {
        return batchSize;
    }

    /**
     * Returns the live map given at construction, shared with copies made by the copy constructor.
     */
    public Map getRequestsWithId() {
        return requestMap;
    }
}
