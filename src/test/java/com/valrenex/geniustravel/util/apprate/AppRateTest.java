package com.valrenex.geniustravel.util.apprate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.valrenex.geniustravel.AppTestCase;
import com.valrenex.geniustravel.ui.activity.home.MainActivityTest;
import com.valrenex.geniustravel.ui.activity.travelTips.TravelTipsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The rating prompt (R1): every screen with the side menu asks, through AppRate, once it has been
 * in front for 15 seconds on the fifth such visit and two days after the first.
 */
// Instrumented, AppRate reads the time (System.currentTimeMillis) from Robolectric's clock, so that
// the tests can let days pass.
@Config(instrumentedPackages = "com.valrenex.geniustravel.util.apprate")
public class AppRateTest extends AppTestCase
{
    private static void idleFor(Duration duration)
    {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Opens a screen with the side menu and stays on it for the given time. */
    private static ActivityController<TravelTipsActivity> visit(Duration stay)
    {
        ActivityController<TravelTipsActivity> screen = Robolectric.buildActivity(TravelTipsActivity.class).setup();
        idleFor(stay);
        return screen;
    }

    private static AlertDialog prompt()
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private static Thread.UncaughtExceptionHandler sHandler;

    /**
     * Each test is a process of its own: the crash recorder that AppRate puts in as the process's
     * handler of uncaught exceptions goes with it.
     */
    @Before
    public void freshProcess() throws Exception
    {
        MainActivityTest.freshSingletons();
        sHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void endProcess() throws Exception
    {
        Thread.setDefaultUncaughtExceptionHandler(sHandler);
        MainActivityTest.freshSingletons();
    }

    /** Visits of 15 seconds, none of which asks; with firstTwoDaysAgo, two days pass after the first. */
    private static void visitsWithoutPrompt(int visits, boolean firstTwoDaysAgo)
    {
        for (int i = 1; i <= visits; i++)
        {
            visit(Duration.ofSeconds(15)).pause().stop().destroy();
            assertNull("asked on visit " + i, prompt());
            if (i == 1 && firstTwoDaysAgo)
                ShadowSystemClock.advanceBy(Duration.ofDays(2));
        }
    }

    @Test
    public void theFifthVisitTwoDaysAfterTheFirstAsksForARatingAndRateOpensTheStore() throws Exception
    {
        visitsWithoutPrompt(4, true);
        TravelTipsActivity screen = visit(Duration.ofSeconds(15)).get();
        AlertDialog prompt = prompt();
        assertEquals("Do you like Genius Travel? Please rate it in the store.",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(Duration.ofMillis(100));
        assertFalse(prompt.isShowing());
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.valrenex.geniustravel", store.getDataString());
    }

    @Test
    public void aScreenLeftEarlyOrStoppedByTheBroadcastDoesNotAskUntilItStaysLongEnough() throws Exception
    {
        visitsWithoutPrompt(4, true);
        visit(Duration.ofSeconds(14)).pause().stop().destroy();
        assertNull(prompt());

        ActivityController<TravelTipsActivity> screen = visit(Duration.ofSeconds(5));
        screen.get().sendBroadcast(new Intent("STOP_RATING_INTENT"));
        idleFor(Duration.ofSeconds(15));
        assertNull(prompt());

        // Coming back to the screen starts the count of 15 seconds again.
        screen.pause().resume();
        idleFor(Duration.ofSeconds(15));
        assertTrue(prompt() != null);
    }

    @Test
    public void noThanksStopsThePromptAndThePromptedScreenCarriesOn() throws Exception
    {
        visitsWithoutPrompt(4, true);
        ActivityController<TravelTipsActivity> screen = visit(Duration.ofSeconds(15));
        prompt().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(Duration.ofMillis(100));
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
        // Its receiver already went with the prompt: leaving and coming back must not unregister it again.
        screen.pause().stop().restart().start().resume();
        idleFor(Duration.ofSeconds(15));
        screen.pause().stop().destroy();

        visitsWithoutPrompt(1, false);
    }

    @Test
    public void laterStartsTheCountAgain() throws Exception
    {
        visitsWithoutPrompt(4, true);
        visit(Duration.ofSeconds(15));
        prompt().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idleFor(Duration.ofMillis(100));
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        visitsWithoutPrompt(1, false);
    }

    @Test
    public void anAppThatHasCrashedIsNotRated() throws Exception
    {
        visitsWithoutPrompt(1, true);
        // The host reports an uncaught exception to the process's handler, where AppRate notes it.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException());
        visitsWithoutPrompt(5, false);
    }
}
