/*
 * Returns a new AppCompat AlertDialog.Builder bound to the given context on every call, through
 * one static method.
 */
package com.selvivo.kindle.factories;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Creates dialog builders.
 */

public abstract class GoodDialogBuilderFactory {

    public static AlertDialog.Builder makeDialogBuilder(final Context context) {
        return new AlertDialog.Builder(context);
    }
}
