/*
 * Read-more link that opens a whole resource instead of expanding text. The resource and the
 * clicker are set separately, and a tap hands that resource to the clicker.
 */
package com.selvivo.kindle.ui.listeners;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.amazon.kindle.grok.GrokResource;

public class ResourceOpeningReadMore extends ReadMoreListener
{
    private GrokResource resource;
    private ResourceOnClickListener resourceClicker;

    public ResourceOpeningReadMore(TextView readMoreView)
    {
        super(readMoreView);
    }

    public void setResource(GrokResource resource)
    {
        this.resource = resource;
    }

    /**
     * Only a Context that implements ResourceOnClickListener is kept. Any other leaves the current
     * clicker unchanged.
     */
    public void setResourceClicker(Context context)
    {

        if (context instanceof ResourceOnClickListener)
        {
            resourceClicker = (ResourceOnClickListener)context;
        }
    }

    public void onReadMoreClicked(Bundle originalArgs)
    {
        // Passes whatever setResource last stored, which may be null.
        this.resourceClicker.onResourceClicked(resource);
    }
}
