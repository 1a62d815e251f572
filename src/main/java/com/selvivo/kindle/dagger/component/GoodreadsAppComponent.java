/*
 * Extends AppComponent with five more inject overloads for message handlers, activities and a
 * fragment. Implementations must supply these and all the inherited ones.
 */
package com.selvivo.kindle.dagger.component;

import com.selvivo.kindle.pushnotifications.MyADMLegacyMessageHandler;
import com.selvivo.kindle.pushnotifications.MyADMMessageHandler;
import com.selvivo.kindle.ui.activity.FireDeprecationActivity;
import com.selvivo.kindle.ui.activity.PinpointDeepLinkActivity;
import com.selvivo.kindle.ui.sections.BookOneClickBuyHeadlessFragment;

public interface GoodreadsAppComponent extends AppComponent {
    /**
     * Both handler overloads name their parameter messageHandler, and only their differing
     * parameter types keep them apart.
     */
    void inject(MyADMLegacyMessageHandler messageHandler);

    void inject(MyADMMessageHandler messageHandler);

    void inject(FireDeprecationActivity fireDeprecationActivity);

    void inject(PinpointDeepLinkActivity activity);

    void inject(BookOneClickBuyHeadlessFragment bookOneClickBuyHeadlessFragment);
}
