/*
 * Supplies ClickedEventCollector instances. create hands out one shared factory, while get and
 * newInstance build a new collector on each call, so every caller gets its own counter state.
 */
package com.ae.portal.utils;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ClickedEventCollector_Factory implements Factory<ClickedEventCollector> {
  @Override
  public ClickedEventCollector get() {
    return newInstance();
  }

  public static ClickedEventCollector_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ClickedEventCollector newInstance() {
    return new ClickedEventCollector();
  }

  // INSTANCE is built the first time InstanceHolder is loaded, so create needs no locking.
  public static final class InstanceHolder {
    static final ClickedEventCollector_Factory INSTANCE = new ClickedEventCollector_Factory();

    private InstanceHolder() {
    }
  }
}
