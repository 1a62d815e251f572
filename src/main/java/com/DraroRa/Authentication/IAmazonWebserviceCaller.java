/*
 * Makes web service calls for requests; a call reports to its callback once started.
 */
package com.DraroRa.Authentication;

import com.DraroRa.Identity.Common.WebRequest;

public interface IAmazonWebserviceCaller {
    Call createCall(WebRequest request, IAmazonWebServiceCallback callback);

    interface Call {
        void call();
    }
}
