package com.dorrobex.uscvoicerecognizer;

import android.util.Log;

/**
 * The module's logger: writes to Android's log only once jsmethod_demo has turned it on.
 */
public class L {
    public static boolean isDebug = false;

    public static void e(String msg) {
        if (isDebug) {
            Log.e("UzUscVoiceRecongnizer", msg);
        }
    }
}
