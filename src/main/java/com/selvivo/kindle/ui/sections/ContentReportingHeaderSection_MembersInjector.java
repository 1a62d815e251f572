/*
 * Writes the supplied app config into the section's package-visible appConfig field.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.application.IAppConfig;

public abstract class ContentReportingHeaderSection_MembersInjector {
  public static void injectAppConfig(ContentReportingHeaderSection instance,
      IAppConfig appConfig) {
    instance.appConfig = appConfig;
  }
}
