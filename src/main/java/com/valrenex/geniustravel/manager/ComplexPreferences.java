package com.valrenex.geniustravel.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Stores whole objects in a SharedPreferences file as JSON strings, written and read by Jackson.
 * putObject only stages a value; apply writes the staged values.
 */
public class ComplexPreferences
{
	private static final String TAG = ComplexPreferences.class.getSimpleName();

	// Jackson also writes values that only have a getter (e.g. Parcelable's stability); reading
	// skips them instead of failing.
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	private final SharedPreferences mPreferences;
	private final SharedPreferences.Editor mEditor;

	private ComplexPreferences(Context context, String name, int mode)
	{
		mPreferences = context.getSharedPreferences(name, mode);
		mEditor = mPreferences.edit();
	}

	public static ComplexPreferences getComplexPreferences(Context context, String name, int mode)
	{
		return new ComplexPreferences(context, name, mode);
	}

	/**
	 * An object Jackson cannot write is only logged, and the key keeps its earlier value.
	 */
	public void putObject(String key, Object object)
	{
		try
		{
			mEditor.putString(key, MAPPER.writeValueAsString(object));
		}
		catch (IOException ex)
		{
			Log.e(TAG, ex.getClass().getSimpleName(), ex);
		}
	}

	public void apply()
	{
		mEditor.apply();
	}

	/**
	 * Returns null when nothing is stored under the key, or when the stored JSON cannot be read as
	 * the given class.
	 */
	public <T> T getObject(String key, Class<T> type)
	{
		String json = mPreferences.getString(key, null);
		if (json == null)
			return null;

		try
		{
			return MAPPER.readValue(json, type);
		}
		catch (IOException ex)
		{
			Log.e(TAG, ex.getClass().getSimpleName(), ex);
			return null;
		}
	}
}
