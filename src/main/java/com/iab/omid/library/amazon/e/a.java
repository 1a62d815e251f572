/*
 * Holds a View weakly, so this reference alone does not keep the view from being garbage
 * collected.
 */
package com.iab.omid.library.amazon.e;

import android.view.View;

import java.lang.ref.WeakReference;

public class a extends WeakReference
{
    public a( View view )
    {
        super( view );
    }
}
