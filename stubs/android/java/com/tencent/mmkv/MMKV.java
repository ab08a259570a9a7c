/*
 * Stand-in for MMKV (com.tencent.mmkv), whose native library is built for Android only and does not
 * load on the JVM. Only the member the app calls: initialize, which makes MMKV's root folder.
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

public class MMKV {
    public static String initialize(Context context) {
        File root = new File(context.getFilesDir(), "mmkv");
        root.mkdirs();
        return root.getAbsolutePath();
    }
}
