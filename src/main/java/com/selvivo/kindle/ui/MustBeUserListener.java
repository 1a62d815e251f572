/*
 * Single-method callback: implementers respond to handleMustBeUser, which takes no arguments and
 * returns nothing.
 */
package com.selvivo.kindle.ui;

public interface MustBeUserListener {
    void handleMustBeUser();
}
