/*
 * An androidx ViewModel subclass that declares no fields or methods of its own.
 */
package com.ae.portal.viewmodel;

import androidx.lifecycle.ViewModel;

public class MainViewModel extends ViewModel {
}
