/*
 * Hilt_LandingActivity casts its activity component to this interface and calls
 * injectLandingActivity to fill the activity's injected fields.
 */
package com.ae.portal.view;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@GeneratedEntryPoint
@OriginatingElement(
    topLevelClass = LandingActivity.class
)
public interface LandingActivity_GeneratedInjector {
  void injectLandingActivity(LandingActivity activity);
}
