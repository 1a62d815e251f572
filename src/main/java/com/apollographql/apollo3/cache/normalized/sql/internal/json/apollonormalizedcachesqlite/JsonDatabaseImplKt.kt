/*
 * Extensions on KClass<Any> that ignore their receiver and return the JsonDatabaseImpl schema, or
 * a new JsonDatabaseImpl built on the given SqlDriver.
 */
package com.apollographql.apollo3.cache.normalized.sql.internal.json.apollonormalizedcachesqlite

import com.apollographql.apollo3.cache.normalized.sql.internal.json.JsonDatabase
import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass

internal fun KClass<Any>.getSchema(): SqlDriver.Schema {
  return JsonDatabaseImpl.Schema
}

internal fun KClass<Any>.newInstance(driver: SqlDriver): JsonDatabase {
  return JsonDatabaseImpl(driver)
}
