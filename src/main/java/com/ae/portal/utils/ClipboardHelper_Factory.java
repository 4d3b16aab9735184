/*
 * Supplies ClipboardHelper instances. create returns one shared factory from a lazily loaded
 * holder, and each get call builds a new helper through newInstance using the no-argument
 * constructor.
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
public final class ClipboardHelper_Factory implements Factory<ClipboardHelper> {
  @Override
  public ClipboardHelper get() {
    // get delegates to newInstance, so direct callers and the graph build helpers the same way.
    return newInstance();
  }

  public static ClipboardHelper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ClipboardHelper newInstance() {
    return new ClipboardHelper();
  }

  public static final class InstanceHolder {
    static final ClipboardHelper_Factory INSTANCE = new ClipboardHelper_Factory();

    private InstanceHolder() {
    }
  }
}
