/*
 * Stand-in for the maker's library class com.valrenex.library.util.Helper, which cannot be had
 * here. It holds only the members the app calls: the cache key of a request URL, and the app's
 * version name and build year for the menu's footer.
 */
package com.valrenex.library.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

public class Helper
{
    /**
     * The MD5 of the text as 32 lower-case hex digits: equal texts give equal keys, and the key is
     * safe as a cache file name.
     */
    public static String stringToKey(String text)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder key = new StringBuilder();
            for (byte b : digest)
                key.append(String.format("%02x", b & 0xff));
            return key.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app's version name from its manifest.
     */
    public static String getVersion(Context context)
    {
        return getPackageInfo(context).versionName;
    }

    /**
     * The year in which the installed version of the app was put in place.
     */
    public static int getVersionBuildYear(Context context)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getPackageInfo(context).lastUpdateTime);
        return calendar.get(Calendar.YEAR);
    }

    private static PackageInfo getPackageInfo(Context context)
    {
        try
        {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }
}
