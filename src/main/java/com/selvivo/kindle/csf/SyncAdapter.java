package com.selvivo.kindle.csf;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.amazon.security.DataClassification;
import com.amazon.sync.api.SyncAttributeStore;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.application.AccountLinkUtilsKt;
import com.selvivo.kindle.application.LinkState;

/**
 * Sync adapter.  A sync adapter is a requirement to enable the use of Accounts.  This adapter
 * is not used for data transfer.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {
  private static final Log LOG = new Log("GR.SyncAdapter");

  /**
   * @param context the context that this runs in
   */
  public SyncAdapter(Context context) {
    // The second argument is autoInitialize; false leaves initialization to the sync framework.
    super(context, false);
  }

  /**
   * This runs on the adapter's own worker thread. It only refreshes link state and marks the first
   * sync done. It never reads or writes through the provider.
   */
  @Override
  public void onPerformSync(Account account, Bundle extras, String authority,
      ContentProviderClient provider, SyncResult syncResult) {
    // The log line carries no user data, so it is classified NONE.
    LOG.i(DataClassification.NONE, false, "onPerformSync(...)");
    // Update account link state after sync has been completed.
    AccountLinkUtilsKt.enqueueAccountLinkChangeWorker(getContext(), LinkState.UNKNOWN, false, false);
    // Update sync state.
    SyncAttributeStore.getInstance(getContext()).put("FTUE_SYNC_DONE", "SYNC_COMPLETE");
    // Clearing the result reports a clean sync with no errors or stats, so the framework has
    // nothing to retry.
    syncResult.clear();
  }

}
