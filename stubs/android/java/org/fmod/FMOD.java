/*
 * Stand-in for the FMOD Engine's Java glue (org.fmod.FMOD), a proprietary download whose native
 * library can't load here. init and close have nothing to start or free.
 */
package org.fmod;

import android.content.Context;

public class FMOD {
    public static void init(Context context) {
    }

    public static void close() {
    }
}
