/*
 * Another empty abstract class that declares no fields, methods or constructors.
 */
package com.selvivo.kindle.ui.activity;

public abstract class MainActivity$$ExternalSyntheticApiModelOutline1 {
}
