/*
 * A checked exception that carries no message, cause or fields of its own.
 */
package com.selvivo.kindle.ui;

public final class FailedToGetInfoException extends Exception {
}
