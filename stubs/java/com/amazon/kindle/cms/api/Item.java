// Stand-in for the device's content management service (CMS) API, which no registry serves:
// an item of a library.
package com.amazon.kindle.cms.api;

public class Item {
    private final String producerId;

    public Item(String producerId) {
        this.producerId = producerId;
    }

    public String getProducerId() {
        return producerId;
    }

    public String getConsumerId() {
        return producerId;
    }

    public String getUserId() {
        return null;
    }

    public String getId() {
        return producerId;
    }
}
