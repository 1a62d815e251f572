/*
 * Holds one genre row's display name and the path it opens, plus a featured flag given at
 * construction; name and path cannot change.
 */
package com.selvivo.kindle.ui.fragments.explore;

import com.selvivo.kindle.ui.statecontainers.GoodContainer;

public class ExploreGenresModel extends GoodContainer {
    private final String name;
    private final String path;
    private boolean isFeatured;

    public ExploreGenresModel(String name, String path, boolean isFeatured) {
        this.name = name;
        this.path = path;
        this.isFeatured = isFeatured;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
