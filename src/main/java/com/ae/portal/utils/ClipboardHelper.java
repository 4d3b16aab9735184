/*
 * An injectable class with an empty constructor, no state and no methods.
 */
package com.ae.portal.utils;

import javax.inject.Inject;

public class ClipboardHelper {

    @Inject
    public ClipboardHelper() {
    }
}
