/*
 * Keeps LandingViewModel's name as the lazy class key for the KeyModule key-set binding, with
 * keepFieldType referencing that same class.
 */
package com.ae.portal.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class LandingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.ae.portal.viewmodel.LandingViewModel";

  @KeepFieldType
  static LandingViewModel keepFieldType;
}
