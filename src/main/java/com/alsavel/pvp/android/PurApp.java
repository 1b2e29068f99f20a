package com.alsavel.pvp.android;

import android.app.Application;

/**
 * The application class named in the manifest.
 */
public class PurApp extends Application {
}
