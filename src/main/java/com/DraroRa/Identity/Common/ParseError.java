/*
 * The outcome of parsing a web response.
 */
package com.DraroRa.Identity.Common;

public enum ParseError {
    ParseErrorNoError
}
