/*
 * Sets LandingActivity's two injected fields from providers. injectMembers calls get on each
 * provider and writes the results through the static setters, which callers can also use to set a
 * single field directly.
 */
package com.ae.portal.view;

import com.ae.common.device.DeviceHelper;
import com.ae.portal.dialogs.DialogsNavigator;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;

@DaggerGenerated
@QualifierMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LandingActivity_MembersInjector implements MembersInjector<LandingActivity> {
  private final Provider<DialogsNavigator> dialogsNavigatorProvider;

  private final Provider<DeviceHelper> deviceHelperProvider;

  public LandingActivity_MembersInjector(Provider<DialogsNavigator> dialogsNavigatorProvider,
      Provider<DeviceHelper> deviceHelperProvider) {
    this.dialogsNavigatorProvider = dialogsNavigatorProvider;
    this.deviceHelperProvider = deviceHelperProvider;
  }

  public static MembersInjector<LandingActivity> create(
      Provider<DialogsNavigator> dialogsNavigatorProvider,
      Provider<DeviceHelper> deviceHelperProvider) {
    return new LandingActivity_MembersInjector(dialogsNavigatorProvider, deviceHelperProvider);
  }

  @Override
  public void injectMembers(LandingActivity instance) {
    // Each injection calls get again, so unscoped providers give each activity fresh instances.
    // dialogsNavigator is assigned before deviceHelper.
    injectDialogsNavigator(instance, dialogsNavigatorProvider.get());
    injectDeviceHelper(instance, deviceHelperProvider.get());
  }

  // The signature string names the target field. The setters assign the fields directly from
  // another class, so both fields must stay non-private in LandingActivity.
  @InjectedFieldSignature("com.ae.portal.view.LandingActivity.dialogsNavigator")
  public static void injectDialogsNavigator(LandingActivity instance,
      DialogsNavigator dialogsNavigator) {
    instance.dialogsNavigator = dialogsNavigator;
  }

  @InjectedFieldSignature("com.ae.portal.view.LandingActivity.deviceHelper")
  public static void injectDeviceHelper(LandingActivity instance, DeviceHelper deviceHelper) {
    instance.deviceHelper = deviceHelper;
  }
}
