// Stand-in for the listener interface of the MIT Mobile image cache library (obfuscated name "l",
// OnImageLoadListener), which no package registry serves. Only the member the app implements.
package edu.mit.mobile.android.imagecache;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public interface l {

    /** An image asked for with the given id finished loading. */
    void onImageLoaded(int id, Uri uri, Drawable drawable);
}
