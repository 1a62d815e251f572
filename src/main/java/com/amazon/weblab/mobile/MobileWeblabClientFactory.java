package com.amazon.weblab.mobile;

import android.content.Context;

import com.amazon.weblab.mobile.experimental.PlatformWeblabs;
import com.amazon.weblab.mobile.settings.MobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.MobileWeblabRuntimeConfiguration;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * The MobileWeblabClientFactory is responsible for creating MobileWeblabClients given
 * information supplied by the user.
 *
 * */
public abstract class MobileWeblabClientFactory {

    // Keeps track of all registered clients to make sure that two clients do not have the same name.
    private static HashMap<String, WeakReference<IMobileWeblabClient>> sClients
            = new HashMap<String, WeakReference<IMobileWeblabClient>>();

    /**
     * This function creates and returns a new MobileWeblabClient built from the given attributes,
     * runtime configuration, device information and application context.
     *
     * If a client with the same identifier is still alive an exception will be thrown.
     * Therefore, you should store all the clients you receive and not try to request them again.
     *
     * This function will throw an IllegalArgumentException exception if input is invalid.
     *
     * @param clientAttr The attributes that specify how to build a weblab client.
     * @return A MobileWeblabClient based on the provided parameters.
     */
    public synchronized static IMobileWeblabClient createMobileWeblabClient(MobileWeblabClientAttributes clientAttr,
                                                                            MobileWeblabRuntimeConfiguration conf,
                                                                            String manufacturer,
                                                                            String model,
                                                                            String osVersion,
                                                                            Context context) {

        // The message speaks of registered weblabs, but this check only rejects a null clientAttr.
        if (clientAttr == null) {
            throw new IllegalArgumentException("clientAttr has no registered weblabs");
        }

        // An identifier still held by a live client is rejected
        if (sClients.containsKey(clientAttr.getIdentifier()) &&
                sClients.get(clientAttr.getIdentifier()).get() != null) {
            // The map holds weak references, so an identifier whose earlier client has been
            // garbage collected can be registered again.
            throw new IllegalArgumentException("attr must have a unique identifier");
        }

        // Validation happens before sClients changes, so a rejected call registers nothing.
        if (context == null) {
            throw new IllegalArgumentException("application context cannot be null");
        }

        // The client is built from a copy that adds PlatformWeblabs, while the registry key comes
        // from the caller's clientAttr identifier.
        MobileWeblabClientAttributes platformClientAttr = new MobileWeblabClientAttributes(clientAttr, PlatformWeblabs.values());

        // The configuration is copied, so the client does not see later changes the caller makes
        // to its own conf.
        conf = new MobileWeblabRuntimeConfiguration(conf);

        WeblabClientWithNameValidation newClient = new WeblabClientWithNameValidation(platformClientAttr,
                                                                                      conf,
                                                                                      manufacturer,
                                                                                      model,
                                                                                      osVersion,
                                                                                      context);

        // The put replaces a stale entry whose client was collected, so the map keeps one entry
        // per identifier.
        sClients.put(clientAttr.getIdentifier(), new WeakReference<IMobileWeblabClient>(newClient));
        return newClient;
    }
}
