/**
 * Automatically generated file. DO NOT MODIFY
 */
package com.ae.portal;

public final class BuildConfig {
  // Field from default config.
  public static final boolean localStaticResource = true;
  // Field from default config.
  public static final boolean shouldInterceptRequest = true;
}
