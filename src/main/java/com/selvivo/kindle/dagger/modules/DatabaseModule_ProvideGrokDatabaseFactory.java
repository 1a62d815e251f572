/*
 * Dagger factory with no dependencies that returns the module's GrokDatabase on each get(),
 * delegating to the static provideGrokDatabase.
 */
package com.selvivo.kindle.dagger.modules;

import com.amazon.kindle.database.GrokDatabase;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DatabaseModule_ProvideGrokDatabaseFactory implements Provider {
  private final DatabaseModule module;

  public DatabaseModule_ProvideGrokDatabaseFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public GrokDatabase get() {
    return provideGrokDatabase(module);
  }

  public static DatabaseModule_ProvideGrokDatabaseFactory create(DatabaseModule module) {
    return new DatabaseModule_ProvideGrokDatabaseFactory(module);
  }

  public static GrokDatabase provideGrokDatabase(DatabaseModule instance) {
    // A null from getInstance() surfaces here as a NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideGrokDatabase());
  }
}
