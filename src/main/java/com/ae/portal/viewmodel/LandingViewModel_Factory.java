/*
 * Builds LandingViewModel from its two URL providers. create stores the providers, and each get
 * resolves both and passes them to newInstance, which calls the constructor with ConfigUrlProvider
 * first and DwjtUrlProvider second.
 */
package com.ae.portal.viewmodel;

import com.ae.network.urlprovider.ConfigUrlProvider;
import com.ae.network.urlprovider.DwjtUrlProvider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LandingViewModel_Factory implements Factory<LandingViewModel> {
  private final Provider<ConfigUrlProvider> configUrlProvider;

  private final Provider<DwjtUrlProvider> dwjtUrlProvider;

  public LandingViewModel_Factory(Provider<ConfigUrlProvider> configUrlProvider,
      Provider<DwjtUrlProvider> dwjtUrlProvider) {
    this.configUrlProvider = configUrlProvider;
    this.dwjtUrlProvider = dwjtUrlProvider;
  }

  @Override
  public LandingViewModel get() {
    // Providers are resolved on every get, not in the constructor, so each call yields a new view
    // model holding whatever instances the providers return at that moment.
    return newInstance(configUrlProvider.get(), dwjtUrlProvider.get());
  }

  public static LandingViewModel_Factory create(Provider<ConfigUrlProvider> configUrlProvider,
      Provider<DwjtUrlProvider> dwjtUrlProvider) {
    return new LandingViewModel_Factory(configUrlProvider, dwjtUrlProvider);
  }

  public static LandingViewModel newInstance(ConfigUrlProvider configUrlProvider,
      DwjtUrlProvider dwjtUrlProvider) {
    return new LandingViewModel(configUrlProvider, dwjtUrlProvider);
  }
}
