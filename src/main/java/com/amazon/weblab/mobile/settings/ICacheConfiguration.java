package com.amazon.weblab.mobile.settings;

import com.amazon.weblab.mobile.repository.RepositoryType;

/**
 * A configuration that names the kind of repository the cache uses.
 */
public interface ICacheConfiguration {
    RepositoryType getRepositoryType();
}
