/*
 * Static helpers over one private SharedPreferences file named by
 * AppConstants.APPSETTINGS_PREFERENCES. Strings, booleans, ints and longs are written through an
 * Editor and committed with apply. Object values are written and read through ComplexPreferences,
 * which is given the same name and mode. The writers and removers are synchronized on the class,
 * while the readers are not. Readers called without a default fall back to "", false, 0 or 0L.
 */
package com.valrenex.geniustravel.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrenex.geniustravel.app.AppConstants;

public class SettingsManager
{
	private static final SharedPreferences getPreferences(Context context)
	{
		return context.getSharedPreferences(AppConstants.APPSETTINGS_PREFERENCES, Context.MODE_PRIVATE);
	}

	private static final ComplexPreferences getComplexPreferences(Context context)
	{
		return ComplexPreferences.getComplexPreferences(context, AppConstants.APPSETTINGS_PREFERENCES, Context.MODE_PRIVATE);
	}

	private static final SharedPreferences.Editor getEditor(Context context)
	{
		return getPreferences(context).edit();
	}

	private static final void apply(SharedPreferences.Editor editor)
	{
		// apply updates the in-memory values at once, writes to disk in the background and reports
		// no result.
		editor.apply();
	}

	/**
	 * SharedPreferences has no double type, so the value's 64-bit pattern is stored as a long. The
	 * caller still has to apply or commit the returned editor.
	 */
	public static SharedPreferences.Editor putDouble(final SharedPreferences.Editor edit, final String key, final double value)
	{
		return edit.putLong(key, Double.doubleToRawLongBits(value));
	}

	public static double getDouble(final SharedPreferences prefs, final String key, final double defaultValue)
	{
		// Converts the stored long back to the same double bit for bit. The default is encoded the
		// same way so it comes back unchanged when the key is missing.
		return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(defaultValue)));
	}

	public static final synchronized void setAppsetting(Context context, String name, String value)
	{
		SharedPreferences.Editor editor = getEditor(context);
		editor.putString(name, value);
		apply(editor);
	}

	public static final synchronized void setAppsetting(Context context, String name, boolean value)
	{
		SharedPreferences.Editor editor = getEditor(context);
		editor.putBoolean(name, value);
		apply(editor);
	}

	public static final synchronized void setAppsetting(Context context, String name, long value)
	{
		SharedPreferences.Editor editor = getEditor(context);
		editor.putLong(name, value);
		apply(editor);
	}

	public static final synchronized void setAppsetting(Context context, String name, int value)
	{
		SharedPreferences.Editor editor = getEditor(context);
		editor.putInt(name, value);
		apply(editor);
	}

	/**
	 * Overload resolution picks this version for any argument that matches none of the typed
	 * overloads, such as the GTCurrency passed by GTLocaleManager; a String still goes to the
	 * String overload.
	 */
	public static final synchronized void setAppsetting(Context context, String name, Object obj)
	{
		ComplexPreferences cPrefs = getComplexPreferences(context);

		cPrefs.putObject(name, obj);
		cPrefs.apply();
	}

	public static final synchronized void removeAppsetting(Context context, String name)
	{
		SharedPreferences.Editor editor = getEditor(context);
		editor.remove(name);
		apply(editor);
	}

	public static final synchronized void removeAllAppsettings(Context context)
	{
		SharedPreferences.Editor editor = getEditor(context);
		// Clears every key in this preferences file, including any values written through
		// ComplexPreferences under the same name.
		editor.clear();
		apply(editor);
	}

	public static final String getAppsetting(Context context, String name)
	{
		return getAppsettingString(context, name, "");
	}

	public static final String getAppsetting(Context context, String name, String defaultValue)
	{
		return getAppsettingString(context, name, defaultValue);
	}

	public static final String getAppsettingString(Context context, String name)
	{
		return getAppsettingString(context, name, "");
	}

	public static final String getAppsettingString(Context context, String name, String defaultValue)
	{
		SharedPreferences prefs = getPreferences(context);
		return prefs.getString(name, defaultValue);
	}

	public static final boolean getAppsettingBoolean(Context context, String name)
	{
		return getAppsettingBoolean(context, name, false);

	}

	public static final boolean getAppsettingBoolean(Context context, String name, boolean defaultValue)
	{
		SharedPreferences prefs = getPreferences(context);
		return prefs.getBoolean(name, defaultValue);
	}

	public static final int getAppsettingInt(Context context, String name)
	{
		return getAppsettingInt(context, name, 0);
	}

	public static final int getAppsettingInt(Context context, String name, int defaultValue)
	{
		SharedPreferences prefs = getPreferences(context);
		return prefs.getInt(name, defaultValue);
	}

	public static final long getAppsettingLong(Context context, String name)
	{
		return getAppsettingLong(context, name, 0L);
	}

	public static final long getAppsettingLong(Context context, String name, long defaultValue)
	{
		SharedPreferences prefs = getPreferences(context);
		return prefs.getLong(name, defaultValue);
	}

	/**
	 * Reads the value back through ComplexPreferences as the given class, using the same
	 * preferences name as the Object writer.
	 */
	public static final <T> T getAppsettingObject(Context context, Class<T> cl, String name)
	{
		ComplexPreferences cPrefs = getComplexPreferences(context);
		return cPrefs.getObject(name, cl);
	}
}
