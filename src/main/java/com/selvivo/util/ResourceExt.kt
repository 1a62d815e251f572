/*
 * Reads a raw resource fully into a String.
 */
package com.selvivo.util

import android.content.res.Resources
import androidx.annotation.RawRes
import kotlin.io.readText
import kotlin.io.use

/**
 * use closes the reader even if reading throws.
 */
fun Resources.getRawTextFile(@RawRes id: Int) = openRawResource(id).bufferedReader().use { it.readText() }
