/*
 * Callback pair that receives either a paginated list of book URI strings or the exception that
 * stopped the fetch.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.util.Paginated;

interface BookUrisReceiver {
  void paginatedBookUris(Paginated<String> paginatedBookUris);
  void bookUrisException(Exception exception);
}
