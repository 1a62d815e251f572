package com.amazon.kindle.restricted.grok

import com.amazon.kindle.grok.GrokResource

/**
 * Extension of the [GrokResource] to hold review data for books the user has read.
 */
interface UserReviews : GrokResource {

    /**
     * @return a list of reviews for books the user has read
     */
    fun getReviews(): List<*>

    /**
     * Parse the review data contained in the Grok JSON or XML payload
     */
    fun parse()
}
