/*
 * Keeps a launch count, the time of the first counted launch and two flags in a private
 * SharedPreferences file, and reads them on each init to decide whether to show the rating dialog.
 * The builder-style setters must be called before init, since init reads the thresholds at once.
 * All three buttons land in onClick, which updates the preferences. When crashes should hold back
 * the prompt, init also installs CrashRecorder, whose flag then blocks the prompt.
 */
package com.valrenex.geniustravel.util.apprate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;

import com.valrenex.geniustravel.R;

/**
 * The rating prompt. Each init() counts a launch; once there have been enough launches and days
 * since the first one, and (unless allowed) the app has not crashed, it asks for a rating. "Rate"
 * opens the app's page in the store and "no thanks" stop the prompt for good; "later" starts the
 * count again.
 */
public class AppRate implements DialogInterface.OnClickListener {

    private static final String PREFS_NAME = "apprate_prefs";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_FIRST_LAUNCH_DATE = "date_first_launch";
    private static final String KEY_DONT_SHOW_AGAIN = "dont_show_again";
    private static final String KEY_APP_HAS_CRASHED = "app_has_crashed";

    private Activity mActivity;
    private SharedPreferences mPreferences;
    private AlertDialog.Builder mDialogBuilder;
    /**
     * Both thresholds default to 0, so without the setters the first init already shows the
     * dialog.
     */
    private long mMinLaunchesUntilPrompt = 0;
    private long mMinDaysUntilPrompt = 0;
    private boolean mShowIfAppHasCrashed = true;

    public AppRate(Activity activity) {
        mActivity = activity;
        mPreferences = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public AppRate setCustomDialog(AlertDialog.Builder dialogBuilder) {
        mDialogBuilder = dialogBuilder;
        return this;
    }

    public AppRate setMinLaunchesUntilPrompt(long minLaunchesUntilPrompt) {
        mMinLaunchesUntilPrompt = minLaunchesUntilPrompt;
        return this;
    }

    public AppRate setMinDaysUntilPrompt(long minDaysUntilPrompt) {
        mMinDaysUntilPrompt = minDaysUntilPrompt;
        return this;
    }

    public AppRate setShowIfAppHasCrashed(boolean showIfAppHasCrashed) {
        mShowIfAppHasCrashed = showIfAppHasCrashed;
        return this;
    }

    public void init() {
        if (!mShowIfAppHasCrashed) {
            // The handler is installed before the checks below so crashes are recorded even on
            // launches that stop early.
            recordCrashes();
        }

        if (mPreferences.getBoolean(KEY_DONT_SHOW_AGAIN, false)
                || (!mShowIfAppHasCrashed && mPreferences.getBoolean(KEY_APP_HAS_CRASHED, false))) {
            return;
        }

        long now = System.currentTimeMillis();
        // The count is stored before the thresholds are tested, so this launch counts: with a
        // minimum of 5, the fifth init can show the dialog.
        long launchCount = mPreferences.getLong(KEY_LAUNCH_COUNT, 0) + 1;
        long firstLaunchDate = mPreferences.getLong(KEY_FIRST_LAUNCH_DATE, 0);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(KEY_LAUNCH_COUNT, launchCount);
        // 0 means no first launch has been stored yet, so this launch becomes the first.
        if (firstLaunchDate == 0) {
            firstLaunchDate = now;
            editor.putLong(KEY_FIRST_LAUNCH_DATE, firstLaunchDate);
        }
        editor.apply();

        if (launchCount >= mMinLaunchesUntilPrompt
                && now >= firstLaunchDate + mMinDaysUntilPrompt * DateUtils.DAY_IN_MILLIS) {
            showDialog();
        }
    }

    private void showDialog() {
        if (mDialogBuilder == null) {
            mDialogBuilder = new AlertDialog.Builder(mActivity);
        }
        mDialogBuilder.setMessage(R.string.apprate_message)
                .setPositiveButton(R.string.apprate_rate, this)
                .setNeutralButton(R.string.apprate_later, this)
                .setNegativeButton(R.string.apprate_never, this)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = mPreferences.edit();
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Rating also stops the prompt for good, before the store page is opened.
                editor.putBoolean(KEY_DONT_SHOW_AGAIN, true).apply();
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + mActivity.getPackageName())));
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                editor.putBoolean(KEY_DONT_SHOW_AGAIN, true).apply();
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                // Later restarts the count from zero and the first launch date from now, so both
                // thresholds must be met again from this moment.
                editor.putLong(KEY_LAUNCH_COUNT, 0)
                        .putLong(KEY_FIRST_LAUNCH_DATE, System.currentTimeMillis()).apply();
                break;
            default:
                break;
        }
        dialog.dismiss();
    }

    /**
     * Notes an uncaught exception in the preferences before handing it on, once per process.
     */
    private void recordCrashes() {
        // The handler already installed is kept so the new one can pass each crash on to it.
        final Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // If a CrashRecorder is already the default handler nothing is added, so repeated init
        // calls do not wrap it again.
        if (current instanceof CrashRecorder) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashRecorder(mPreferences, current));
    }

    private static class CrashRecorder implements Thread.UncaughtExceptionHandler {

        private final SharedPreferences mPreferences;
        private final Thread.UncaughtExceptionHandler mNext;

        CrashRecorder(SharedPreferences preferences, Thread.UncaughtExceptionHandler next) {
            mPreferences = preferences;
            mNext = next;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // commit writes synchronously, so the flag is on disk before the next handler runs,
            // which may end the process.
            mPreferences.edit().putBoolean(KEY_APP_HAS_CRASHED, true).commit();
            if (mNext != null) {
                mNext.uncaughtException(thread, throwable);
            }
        }
    }
}
