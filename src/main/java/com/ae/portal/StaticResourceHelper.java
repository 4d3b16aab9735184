/*
 * Looks up bundled copies of static files by URL path and gives their MIME type from the file
 * extension.
 */
package com.ae.portal;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.io.InputStream;

/** Bundled copies of the portal's static files, under assets/static/ by the URL's path. */
public final class StaticResourceHelper {

    private StaticResourceHelper() {
    }

    public static InputStream getResourceContent(String url) {
        try {
            return AeApplication.instance().getAssets().open("static" + Uri.parse(url).getPath());
        } catch (IOException e) {
            return null;
        }
    }

    public static String getMimeType(String url) {
        // The type comes from the URL's extension, so .css gives text/css; the result is null when
        // the extension is unknown.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
    }
}
