/*
 * A SpiceManager bound to the given service class. Constructing it sets the shared RoboSpice
 * logger to assertion level, which quiets the library's logging for the whole process.
 */
package com.valrenex.geniustravel.network;

import android.util.Log;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.SpiceService;

import roboguice.util.temp.Ln;

public class GTSpiceManager extends SpiceManager {

    public GTSpiceManager(Class<? extends SpiceService> spiceServiceClass){
        super(spiceServiceClass);
        // Only let RoboSpice log assertions
        Ln.getConfig().setLoggingLevel(Log.ASSERT);
    }

}
