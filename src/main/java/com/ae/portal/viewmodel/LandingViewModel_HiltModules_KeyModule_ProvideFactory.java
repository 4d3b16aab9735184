/*
 * Supplies the Boolean key-set entry for LandingViewModel. create returns one shared factory from
 * a lazily loaded holder, and get and provide both forward to KeyModule.provide, so every call
 * returns true.
 */
package com.ae.portal.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LandingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  // get boxes the boolean from provide into a Boolean, as Factory<Boolean> requires.
  @Override
  public Boolean get() {
    return provide();
  }

  public static LandingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LandingViewModel_HiltModules.KeyModule.provide();
  }

  public static final class InstanceHolder {
    static final LandingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LandingViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
