/*
 * Hands out whatever GrokDatabase.getInstance() returns, without creating a database itself.
 */
package com.selvivo.kindle.dagger.modules;

import com.amazon.kindle.database.GrokDatabase;

public class DatabaseModule {
    public GrokDatabase provideGrokDatabase() {
        return GrokDatabase.getInstance();
    }
}
