package com.selvivo.kindle.application;

/**
 * Fills the injectable fields of an object that the dependency graph did not build.
 */
public interface IDependencyInjector {
	void inject(Object object);
}
