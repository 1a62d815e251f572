/*
 * Builds a developer dashboard screen. onCreate injects dependencies, inflates the layout, fills
 * read-only status lines (version, account registration, link state, device settings) and then
 * wires each button or toggle to one action. Account create, link and unlink requests go through
 * kcaService, and each HTTP status code is mapped to a dialog. Other controls write straight into
 * preferences, into static fields of DetroitHttpRequestService or GrokCacheManager, or into
 * appConfig, and two store buttons share mStoreData. Several actions restart the activity with
 * finish plus startActivity of itself so the status lines and labels are computed again.
 */
package com.selvivo.kindle.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.amazon.dcp.settings.SettingString;
import com.amazon.dcp.settings.SettingsNamespace;
import com.amazon.kindle.database.GrokDatabase;
import com.amazon.kindle.discovery.data.GrokCacheManager;
import com.amazon.kindle.restricted.webservices.grok.DeleteProfileLinkRequest;
import com.amazon.kindle.restricted.webservices.grok.PostProfileLinkRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.kcp.tos.KcpCallback;
import com.selvivo.android.kcp.tos.StoreData;
import com.selvivo.android.kcp.tos.StoreService;
import com.selvivo.android.log.Log;
import com.selvivo.android.util.PreferenceManager;
import com.selvivo.http.DetroitHttpRequestService;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.AccountLinkChangeService;
import com.selvivo.kindle.application.IAppConfig;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.LinkState;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.application.SetupManager;
import com.selvivo.kindle.utils.UiUtils;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * The getApplication() result is cast to MyApplication in onCreate, so this activity only runs
 * inside that application class.
 */
public class SetupActivity extends Activity {
    private static final Log LOG = new Log("GR.Activity.Setup");

    /**
     * The gamma toggle switches between these two hosts. Its checked state is true only for an
     * exact match with GAMMA_KCA_ENDPOINT, so any other configured host shows the toggle as off.
     */
    private static final String PROD_KCA_ENDPOINT = "kca.amazon.com";
    private static final String GAMMA_KCA_ENDPOINT = "kcw-preprod.amazon.com";

    /**
     * Passed to SetupManager.startGoodreadsSetup as the request code for the setup flow started
     * from the account_oobe button.
     */
    private static final int REQUEST_CODE_GOODREADS_AUTH = 1;

    /**
     * This and the other injected fields are null until app.inject(this) runs in onCreate, so
     * nothing may use them earlier.
     */
    @Inject
    ICurrentProfileProvider currentProfileProvider;

    @Inject
    IAppConfig appConfig;

    @Inject
    KcaService kcaService;

    @Inject
    PreferenceManager preferenceManager;

    @Inject
    StoreService storeService;

    @Inject
    GrokDatabase grokDatabase;

    /**
     * View ids switched to visible only when app.isDevEnabled() is true. Otherwise they keep
     * whatever visibility the layout gives them.
     */
    private static final int[] ENABLE_FOR_DEV = new int[] {
            R.id.account_oobe,
            R.id.social_oobe,
            R.id.dev_detroit_container,
            R.id.dev_detroit_500_container,
            R.id.dev_cache_ignore_freshness_container,
            R.id.dev_flag_feed_welcome,
            R.id.dev_flag_feed_suggestions,
            R.id.dev_data_clear
    };

    /**
     * Pairs a button label with the key of a boolean preference that is read and written through
     * preferenceManager.
     */
    private static class TogglePref {
        private final String label;
        private final String prefKey;
        private TogglePref(String label, String prefKey) {
            this.label = label;
            this.prefKey = prefKey;
        }
    }

    /**
     * Each entry becomes one ToggleButton added to pref_toggles at runtime, so a new entry adds a
     * control without any layout change.
     */
    private static final List<TogglePref> PREFS_TOGGLES = Arrays.asList(
            new TogglePref("isNewUser?", "is_new_user"),
            new TogglePref("Tutorial/WTR seen?", "FirstTimeBookAddedShown"));

    /** The StoreData we are now working with. */
    private StoreData mStoreData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication app = (MyApplication) getApplication();
        // Injection must come before any field use below. setContentView must come before every
        // UiUtils.findViewById call, or those lookups have no views to find.
        app.inject(this);
        setContentView(R.layout.dev_dashboard);

        // These defaults are shown if the package lookup fails, giving "version unknown (-1)".
        int versionCode = -1;
        String versionName = "unknown";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pInfo.versionCode;
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LOG.i(DataClassification.NONE, false, "Failed to get Package Info");
        }
        // For example, versionName "2.1" with versionCode 42 renders as "version 2.1 (42)".
        UiUtils.setText(this, R.id.version, String.format("version %s (%d)", versionName, versionCode));

        if (app.isDevEnabled()) {
            for (int id : ENABLE_FOR_DEV) {
                UiUtils.makeVisible(this, id);
            }
        }

        Button b = (Button) UiUtils.findViewById(this, R.id.start_main_activity);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SetupActivity.this, SplashActivity.class);
                // finish() removes the dashboard from the back stack. startActivity still works
                // afterwards because the activity context stays valid for the rest of this call.
                finish();
                startActivity(i);
            }
        });

        b = (Button) UiUtils.findViewById(this, R.id.kill);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The activity is finished first, then the whole application is asked to exit.
                MyApplication.exitApplication();
            }
        });

        b = (Button) UiUtils.findViewById(this, R.id.social_oobe);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new SetupManager is created on every click; none is kept between clicks.
                new SetupManager(SetupActivity.this).startSocialNetwork();
            }
        });

        b = (Button) UiUtils.findViewById(this, R.id.account_oobe);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SetupManager(SetupActivity.this).startGoodreadsSetup(REQUEST_CODE_GOODREADS_AUTH);
            }
        });

        String amazonCid = currentProfileProvider.getAmazonUserId();
        // The device counts as registered only when the id is non-null and non-empty.
        boolean isAmazonUser = amazonCid != null && !amazonCid.isEmpty();
        // The impersonation suffix is added only for a registered user. An id with
        // isImpersonating() true renders as "yes (impersonating)".
        UiUtils.setText(this, R.id.amazon_cid, String.format("Device Registered to Amazon user: %s%s",
                isAmazonUser ? "yes" : "no", isAmazonUser && currentProfileProvider.isImpersonating() ? " (impersonating)" : ""));

        String goodreadsUid = currentProfileProvider.getGoodreadsUserUri();
        boolean isGoodreadsUser = goodreadsUid != null && !goodreadsUid.isEmpty();
        // A missing link shows "<unknown>" rather than "no".
        UiUtils.setText(this, R.id.goodreads, String.format("Linked Goodreads user: %s", isGoodreadsUser ? "yes" : "<unknown>"));

        // Times the six synchronous settings reads that follow and logs the result in
        // milliseconds.
        long start = System.currentTimeMillis();
        // Each setting is read from the device-global namespace with a null default. String.format
        // prints a missing value as "null" in the status line.
        SettingString settingLauncherUs = new SettingString(SettingsNamespace.DeviceGlobal, "goodreads_enabled_ATVPDKIKX0DER", null);
        SettingString settingLauncherCa = new SettingString(SettingsNamespace.DeviceGlobal, "goodreads_enabled_A2EUQ1WTGCTBG2", null);
        SettingString settingLauncherAu = new SettingString(SettingsNamespace.DeviceGlobal, "goodreads_enabled_A39IBJ37TRP1C6", null);
        SettingString settingLauncherUsCn = new SettingString(SettingsNamespace.DeviceGlobal, "goodreads_enabled_ATVPDKIKX0DER_CN", null);
        SettingString settingLauncherCaCn = new SettingString(SettingsNamespace.DeviceGlobal, "goodreads_enabled_A2EUQ1WTGCTBG2_CN", null);
        SettingString settingLauncherAuCn = new SettingString(SettingsNamespace.DeviceGlobal, "goodreads_enabled_A39IBJ37TRP1C6_CN", null);
        String dcpLauncherUs = settingLauncherUs.getValue();
        String dcpLauncherCa = settingLauncherCa.getValue();
        String dcpLauncherAu = settingLauncherAu.getValue();
        String dcpLauncherUsCn = settingLauncherUsCn.getValue();
        String dcpLauncherCaCn = settingLauncherCaCn.getValue();
        String dcpLauncherAuCn = settingLauncherAuCn.getValue();
        long duration = System.currentTimeMillis()-start;
        LOG.v("Timing", DataClassification.NONE, false, "DCP query: %dms", duration);

        UiUtils.setText(this, R.id.dcp_library, String.format("DCP/Library (Launcher): US=%s, CA=%s, AU=%s, CN(US=%s, CA=%s, AU=%s)",
                dcpLauncherUs, dcpLauncherCa, dcpLauncherAu, dcpLauncherUsCn, dcpLauncherCaCn, dcpLauncherAuCn));

        b = (Button) UiUtils.findViewById(this, R.id.account_create);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The create button sends a PostProfileLinkRequest with no setInput call, unlike
                // the link button.
                final PostProfileLinkRequest request = new PostProfileLinkRequest();
                kcaService.execute(new KcaSingleTask(request) {
                    @Override
                    public void onSuccess(KcaResponse response) {
                        // Status 409 means the account already exists and 200 means success. Every
                        // other status is reported with its numeric code.
                        if (response.getHttpStatusCode() == HttpURLConnection.HTTP_CONFLICT) {
                            easyDialog("ACCOUNT CREATION", "Account already exists");
                        } else if (response.getHttpStatusCode() != HttpURLConnection.HTTP_OK) {
                            easyDialog("ACCOUNT CREATION", "Out of specs return code:" + response.getHttpStatusCode());
                        } else {
                            easyDialog("ACCOUNT CREATION", "SUCCESS!");
                        }
                    }
                });
            }
        });

        b = (Button) UiUtils.findViewById(this, R.id.account_link);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final EditText emailText = (EditText) UiUtils.findViewById(SetupActivity.this, R.id.email);
                // An empty field is rejected here. A whitespace-only field is rejected after
                // trimming, and the trimmed value is what gets sent, so "  a@b  " becomes "a@b".
                String email = emailText.getText().toString();

                if (email == null || email.isEmpty()) {
                    easyDialog("ACCOUNT LINKAGE", "email address required");
                    return;
                } else {
                    email = email.trim();
                    if (email.isEmpty()) {
                        easyDialog("ACCOUNT LINKAGE", "email address required");
                        return;

                    }
                }

                final EditText passwordText = (EditText) UiUtils.findViewById(SetupActivity.this, R.id.password);
                String password = passwordText.getText().toString();
                if (password == null || password.isEmpty()) {
                    easyDialog("ACCOUNT LINKAGE", "password required");
                    return;
                } else {
                    // The password is trimmed the same way, so leading and trailing spaces are
                    // removed before it is sent.
                    password = password.trim();
                    if (password.isEmpty()) {
                        easyDialog("ACCOUNT LINKAGE", "password required");
                        return;

                    }
                }

                final PostProfileLinkRequest postRequest = new PostProfileLinkRequest();
                // Sends the trimmed credentials together with the literal profile type string
                // "goodreads".
                postRequest.setInput(email, password, "goodreads");

                kcaService.execute(new KcaSingleTask(postRequest) {
                    @Override
                    public void onSuccess(KcaResponse kcaResponse) {
                        // Maps the link response status to a message. Only 200 changes what the
                        // screen shows, because of the restart below.
                        switch (kcaResponse.getHttpStatusCode()) {
                            case HttpURLConnection.HTTP_OK: {
                                AlertDialog.Builder alert = new AlertDialog.Builder(SetupActivity.this);

                                alert.setTitle("ACCOUNT LINKAGE");
                                alert.setMessage("SUCCESS!");
                                // When the success dialog is dismissed, the activity restarts so
                                // the account status lines read the provider state again.
                                alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        finish();
                                        startActivity(new Intent(SetupActivity.this, SetupActivity.class));
                                    }
                                });
                                alert.show();
                                return;
                            }

                            case HttpURLConnection.HTTP_UNAUTHORIZED:
                                easyDialog("ACCOUNT LINKAGE", "Invalid Goodreads credentials");
                                return;

                            case HttpURLConnection.HTTP_NOT_FOUND:
                                easyDialog("ACCOUNT LINKAGE", "Goodreads Account not found");
                                return;

                            case HttpURLConnection.HTTP_CONFLICT:
                                easyDialog("ACCOUNT LINKAGE", "That Goodreads account is already linked to another amazon account");
                                return;

                            // Any status without its own case, including other success codes, is
                            // shown as out of spec with the number.
                            default:
                                easyDialog("ACCOUNT LINKAGE", "Out of spec return code:" + kcaResponse.getHttpStatusCode());
                        }
                    }
                });
            }
        });

        b = (Button) UiUtils.findViewById(this, R.id.account_unlink);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unlink sends a delete request with no input. Its results go through the same
                // kind of status switch as linking.
                final DeleteProfileLinkRequest deleteRequest = new DeleteProfileLinkRequest();
                kcaService.execute(new KcaSingleTask(deleteRequest) {
                    @Override
                    public void onSuccess(KcaResponse kcaResponse) {
                        switch (kcaResponse.getHttpStatusCode()) {
                            // On success the screen restarts after dismissal, as in the link flow,
                            // so the linked-user line is refreshed.
                            case HttpURLConnection.HTTP_OK: {
                                AlertDialog.Builder alert = new AlertDialog.Builder(SetupActivity.this);

                                alert.setTitle("ACCOUNT UN-LINKAGE");
                                alert.setMessage("SUCCESS!");
                                alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        finish();
                                        startActivity(new Intent(SetupActivity.this, SetupActivity.class));
                                    }
                                });
                                alert.show();
                                return;
                            }

                            // The 400, 401 and 404 cases each have a fixed message. All other
                            // codes fall through to the default case.
                            case HttpURLConnection.HTTP_BAD_REQUEST:
                                easyDialog("ACCOUNT UN-LINKAGE", "Invalid profile type");
                                return;

                            case HttpURLConnection.HTTP_UNAUTHORIZED:
                                easyDialog("ACCOUNT UN-LINKAGE", "Not authorized to unlink");
                                return;

                            case HttpURLConnection.HTTP_NOT_FOUND:
                                easyDialog("ACCOUNT UN-LINKAGE", "No Goodreads link found");
                                return;

                            default:
                                easyDialog("ACCOUNT UN-LINKAGE", "Out of specs return code:" + kcaResponse.getHttpStatusCode());
                        }
                    }
                });
            }
        });
        //preference toggle option in the dev page, currently supports two parametres isNewUser? and Tutorial/WTR seen?
        final ViewGroup prefsParent = UiUtils.findViewById(this, R.id.pref_toggles);
        for (final TogglePref prefsToggle : PREFS_TOGGLES) {
            final ToggleButton toggle = new ToggleButton(this);
            toggle.setTextOff(prefsToggle.label);
            toggle.setTextOn(prefsToggle.label);
            // The initial state is read from preferenceManager once, when the toggle is built.
            toggle.setChecked(preferenceManager.getBoolean(prefsToggle.prefKey));
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Every change is written at once. There is no save step, and nothing undoes
                    // the change if the screen is left.
                    preferenceManager.setBoolean(prefsToggle.prefKey, isChecked);
                }
            });
            prefsParent.addView(toggle);
        }

        final EditText detroitValue = UiUtils.findViewById(this, R.id.dev_detroit_percentage);
        // Shows the stored fraction as a truncated percent, so 0.255 is displayed as 25.
        detroitValue.setText(Integer.toString((int) (DetroitHttpRequestService.probability * 100f)));
        Button detroitButton = UiUtils.findViewById(this, R.id.dev_detroit_submit);
        detroitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int probability;
                try {
                    String txt = detroitValue.getText().toString();
                    // An empty field counts as 0. Non-numeric text makes parseInt throw, which is
                    // caught below.
                    probability = txt.isEmpty() ? 0 : Integer.parseInt(txt);
                    // Values outside 0..100 are forced into the same catch branch, so "150" shows
                    // the toast and changes nothing.
                    if (probability < 0 || probability > 100) {
                        throw new Exception();
                    }
                } catch (Exception e) {
                    Toast.makeText(SetupActivity.this, "must be between 0 and 100", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Stores the value as a fraction, so an entry of 40 sets the probability to 0.4.
                DetroitHttpRequestService.probability = probability / 100.0f;
                Toast.makeText(SetupActivity.this, "saved", Toast.LENGTH_SHORT).show();
            }
        });
        ToggleButton detroit404 = UiUtils.findViewById(this, R.id.dev_detroit_500);
        // Reflects and sets the static fiveHundred flag in memory only; nothing here persists it.
        detroit404.setChecked(DetroitHttpRequestService.fiveHundred);
        detroit404.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DetroitHttpRequestService.fiveHundred = isChecked;
            }
        });

        ToggleButton devCacheIgnoreFreshness = UiUtils.findViewById(this, R.id.dev_cache_ignore_freshness);
        devCacheIgnoreFreshness.setChecked(GrokCacheManager.isDevIgnoreFresh());
        devCacheIgnoreFreshness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Updates the in-memory flag in GrokCacheManager and also stores the value under
                // dev.cache.ignore_freshness in the preferences file.
                GrokCacheManager.setDevIgnoreFresh(isChecked);
                SharedPreferences.Editor prefEditor = getSharedPreferences("com.selvivo.kindle.preferences", Context.MODE_PRIVATE).edit();
                prefEditor.putBoolean("dev.cache.ignore_freshness", isChecked);
                // commit() writes synchronously on the UI thread before the listener returns.
                prefEditor.commit();
            }
        });

        Button dataClear = UiUtils.findViewById(this, R.id.dev_data_clear);
        dataClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor prefEditor = getSharedPreferences("com.selvivo.kindle.preferences", Context.MODE_PRIVATE).edit();
                // Clears every key in this preferences file, including the trapz_enabled,
                // show_feed_welcome and dev.cache.ignore_freshness values written elsewhere on
                // this screen.
                prefEditor.clear();
                prefEditor.commit();
                try {
                    // Any Throwable from clearing the database is rethrown unchecked, so a failure
                    // ends the click with an uncaught exception.
                    grokDatabase.clear();
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
            }
        });
        //Clears the Grok database contents.
        Button resetCache = UiUtils.findViewById(this, R.id.dev_reset_cache);
        resetCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Clears the database through the injected instance, then logs the status
                    // reported by GrokDatabase.getInstance().
                    grokDatabase.clear();
                    LOG.d(DataClassification.NONE, false, "Resource Caching status: %s",
                            GrokDatabase.getInstance().getDatabaseStatus());
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
            }
        });

        Button showFeedWelcome = UiUtils.findViewById(this, R.id.dev_flag_feed_welcome);
        showFeedWelcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = getSharedPreferences("com.selvivo.kindle.preferences", Context.MODE_PRIVATE);
                // Only ever sets the flag to true; nothing on this screen sets it back to false.
                prefs.edit().putBoolean("show_feed_welcome", true).commit();
            }
        });

        Button showFeedSuggestedReaders = UiUtils.findViewById(this, R.id.dev_flag_feed_suggestions);
        showFeedSuggestedReaders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the welcome flag, this one is written through preferenceManager rather
                // than a raw SharedPreferences editor.
                preferenceManager.setBoolean("show_feed_suggested_readers", true);
            }
        });

        Button kcpStorePrepareBuy = UiUtils.findViewById(this, R.id.dev_kcp_prepare_buy);
        kcpStorePrepareBuy.setOnClickListener(new View.OnClickListener() {
            // Extra log tag used by the prepare-buy callbacks below.
            private static final String STORE_LOG_TAG_EXTRA = "TestStore";

            @Override
            public void onClick(View view) {
                // A fixed test identifier is always used for the store lookup.
                String GOODREADS_TEST_BOOK_ASIN = "B002MQYOFW";
                storeService.fetchStoreDataForAsin(GOODREADS_TEST_BOOK_ASIN, new KcpCallback() {
                    @Override
                    public void onStoreDataAvailable(StoreData sd) {
                        LOG.d(STORE_LOG_TAG_EXTRA, DataClassification.NONE, false, "onStoreDataAvailable()");
                        // Stored for the buy button. It is set only when this callback arrives, so
                        // a buy click before then still sees null.
                        SetupActivity.this.mStoreData = sd;
                        Toast.makeText(SetupActivity.this,
                                "prepareBuy completed",
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSampleResponse(boolean wasSuccessful) {
                        LOG.d(STORE_LOG_TAG_EXTRA, DataClassification.NONE, false, "onSampleResponse()");
                    }

                    @Override
                    public void onBuyResponse(boolean wasSuccessful) {
                        LOG.d(STORE_LOG_TAG_EXTRA, DataClassification.NONE, false, "onBuyResponse()");
                    }
                });
            }
        });

        final EditText searchUrlView = UiUtils.findViewById(this, R.id.dev_search_url);
        // Pre-filled with the current value so that saving without edits keeps it unchanged.
        searchUrlView.setText(appConfig.getSearchUrl());
        Button searchUrlButton = UiUtils.findViewById(this, R.id.dev_search_url_save);
        searchUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchUrl = searchUrlView.getText().toString();
                // Saves the raw text with no validation; an empty field is saved as an empty
                // string.
                appConfig.setSearchUrl(searchUrl);
                Toast.makeText(SetupActivity.this, "saved", Toast.LENGTH_SHORT).show();
            }
        });

        //HTTP Gamma Service Overwrite
        ToggleButton useGammaServicesButton = UiUtils.findViewById(this, R.id.dev_use_gamma_kca_services);
        useGammaServicesButton.setChecked(GAMMA_KCA_ENDPOINT.equals(appConfig.getKcaHost()));
        useGammaServicesButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The toast reads the host back from appConfig, so it shows the value that was
                // actually stored.
                if (isChecked) {
                    appConfig.setKcaHost(GAMMA_KCA_ENDPOINT);
                } else {
                    appConfig.setKcaHost(PROD_KCA_ENDPOINT);
                }
                Toast.makeText(SetupActivity.this,
                        String.format("Using %s.", appConfig.getKcaHost()),
                        Toast.LENGTH_SHORT).show();
            }
        });

        Button kcpBuyButton = UiUtils.findViewById(this, R.id.dev_kcp_buy_asin);
        kcpBuyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Buying needs the StoreData from a finished prepare-buy call. Without it, only a
                // toast is shown.
                if (null == mStoreData) {
                    Toast.makeText(SetupActivity.this, "prepareBuy first", Toast.LENGTH_LONG).show();
                } else {
                    storeService.initiateBuyBook(mStoreData, new KcpCallback() {
                        @Override
                        public void onStoreDataAvailable(StoreData data) {
                            // The buy callback may deliver new StoreData, which replaces the
                            // reference that later buy clicks will use.
                            LOG.d(DataClassification.NONE, false, "Store data came through.");
                            // update the reference in case it's new.
                            mStoreData = data;
                        }

                        @Override
                        public void onSampleResponse(boolean wasSuccessful) {
                            LOG.d(DataClassification.NONE, false, "onSampleResponse=%s", Boolean.toString(wasSuccessful));
                        }

                        @Override
                        public void onBuyResponse(boolean wasSuccessful) {
                            LOG.d(DataClassification.NONE, false, "onBuyResponse=%s", Boolean.toString(wasSuccessful));
                        }
                    });
                }
            }
        });


        //functional tests of the navigation bar.
        Button testSideNavUnlinked = UiUtils.findViewById(this, R.id.test_side_nav_cms_unlinked);
        testSideNavUnlinked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the link-change service through its helper with UNLINKED and both boolean
                // flags set to false.
                AccountLinkChangeService.launchAccountLinkChangeService(
                        getApplicationContext(), LinkState.UNLINKED, false, false);
            }
        });

        Button testSideNavLinked = UiUtils.findViewById(this, R.id.test_side_nav_cms_linked);
        testSideNavLinked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the service intent directly with LINKED under the "account_link_key"
                // extra, instead of using the helper used for the unlinked case.
                Intent accountLinkedChangeIntent = new Intent(getApplicationContext(), AccountLinkChangeService.class);
                accountLinkedChangeIntent.putExtra("account_link_key", LinkState.LINKED);
                getApplicationContext().startService(accountLinkedChangeIntent);
            }
        });

        // Trapz switch button for the dev page
        // Refreshes the page when UI controller for trapz is changed in the sharedpreferences
        Button enableTrapz = UiUtils.findViewById(this, R.id.enable_trapz_button);
        SharedPreferences sharedPreferences = this.getSharedPreferences("com.selvivo.kindle.preferences", Context.MODE_PRIVATE);
        // The button label reflects the preference only as it stands when the screen is created.
        if (sharedPreferences.getBoolean("trapz_enabled", false)) {
            enableTrapz.setText("TRAPZ ENABLED");
        } else {
            enableTrapz.setText("TRAPZ DISABLED");
        }
        enableTrapz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = SetupActivity.this.getSharedPreferences("com.selvivo.kindle.preferences", Context.MODE_PRIVATE);
                // Flips the stored value, for example false becomes true. commit() finishes before
                // the restart, so the new instance reads the updated value for its label.
                boolean trapzEnabledPreviousValue = sharedPreferences.getBoolean("trapz_enabled", false);
                sharedPreferences.edit().putBoolean("trapz_enabled", !trapzEnabledPreviousValue).commit();
                finish();
                startActivity(new Intent(SetupActivity.this, SetupActivity.class));
            }
        });
    }

    /**
     * Shows a one-shot dialog with only a title and a message, and no buttons. The kcaService
     * callbacks above use it to report results, with this activity as the dialog context.
     */
    private void easyDialog(String title, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.show();
    }

}
