/*
 * Fills static handles once the application starts, so other classes reach the context, the
 * default preferences and the title typeface without a Context of their own.
 */
package com.jaldeno.tanzprofile;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

/**
 * The application: holds the app's context, its preferences and the typeface of the titles.
 */
public class AppContext extends Application {
	/**
	 * These stay null until onCreate runs.
	 */
	public static Context context;
	public static SharedPreferences prefs;
	public static Typeface typeface;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		typeface = Typeface.SANS_SERIF;
	}
}
