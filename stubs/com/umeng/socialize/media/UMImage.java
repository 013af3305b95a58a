// Plain stand-in for the UMeng share SDK (com.umeng.socialize), an outside service that can't be
// had; written from this app's callers.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/** The image to share (nothing is sent, so it is not kept). */
public class UMImage {

    public UMImage(Context context, Bitmap bitmap) {
    }
}
