/*
 * Checks the first-use help of the flight and hotel search screens through Robolectric: the slider
 * hint of the budget bar, the tutorial overlay and the toolbar's quick-tips dialog. The helpers
 * open a screen and let its main looper run, find the tutorial fragment in its container, and tap
 * the tutorial's root view. Whether help was already shown outlives a single screen, so
 * MainActivityTest.freshSingletons runs both before and after each test, making each test start as
 * a fresh process.
 */
package com.valrenex.geniustravel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.valrenex.geniustravel.AppTestCase;
import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivity;
import com.valrenex.geniustravel.ui.activity.home.MainActivity;
import com.valrenex.geniustravel.ui.activity.home.MainActivityTest;
import com.valrenex.geniustravel.ui.activity.hotel.HotelSearchActivity;
import com.valrenex.geniustravel.ui.fragment.flight.FlightSearchTutorialFragment;
import com.valrenex.geniustravel.ui.view.BudgetSeekBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The first-use help of the search forms (Q1-Q3): the slider hint, the tutorial overlay shown by
 * FlightSearchTutorialFragment and HotelSearchTutorialFragment, and turning it back on from the
 * toolbar.
 */
public class TutorialFragmentTest extends AppTestCase
{
    /**
     * One method carries both annotations, so the reset also protects tests in other classes that
     * run afterwards.
     */
    @Before
    @After
    public void freshProcess() throws Exception
    {
        MainActivityTest.freshSingletons();
    }

    private static void idle()
    {
        // This runs every main-looper task due within one second, delayed ones included, so
        // fragment transactions and posted UI work have finished before a test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static <T extends AppCompatActivity> T open(Class<T> screen)
    {
        // setup() takes the activity through create, start, resume and making it visible.
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    private static Fragment tutorial(AppCompatActivity activity)
    {
        // A null result means no tutorial is shown, and the tests assert on exactly that.
        return activity.getSupportFragmentManager().findFragmentById(R.id.tutorial);
    }

    private static void tap(Fragment tutorial)
    {
        // A tap anywhere on the overlay's root view moves the tutorial on one step, or closes it
        // after the last step.
        tutorial.getView().performClick();
        idle();
    }

    private static boolean sliderHint(AppCompatActivity activity)
    {
        return ((BudgetSeekBarView) activity.findViewById(R.id.budgetSeekBar)).getShowSliderHint();
    }

    @Test
    public void theFlightFormShowsTheSliderHintOnlyTheFirstTimeAfterEachAppStart() throws Exception
    {
        // The app-start rule, case by case: the first form after a cold start of home shows the
        // hint and a second open does not. Home rebuilt from saved state does not reset it, while
        // home built without state does.
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = start.get();
        // The tap only records the intent. The form is then built with that intent, so it receives
        // whatever extras home sends.
        home.findViewById(R.id.llGeniusFlight).performClick();
        Intent form = shadowOf(home).getNextStartedActivity();
        assertTrue(sliderHint(Robolectric.buildActivity(FlightSearchActivity.class, form).setup().get()));
        assertFalse(sliderHint(open(FlightSearchActivity.class)));

        // The home screen rebuilt after a configuration change is no new start.
        Bundle state = new Bundle();
        // The Bundle filled here is passed to setup(state) as savedInstanceState, which marks the
        // next home screen as a rebuild.
        start.pause().saveInstanceState(state).stop().destroy();
        Robolectric.buildActivity(MainActivity.class).setup(state);
        assertFalse(sliderHint(open(FlightSearchActivity.class)));

        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(sliderHint(open(FlightSearchActivity.class)));
    }

    @Test
    public void theFlightTutorialExplainsTheSliderUntilTappedAndThenStaysAway() throws Exception
    {
        FlightSearchActivity flights = open(FlightSearchActivity.class);
        Fragment tutorial = tutorial(flights);
        assertTrue(tutorial instanceof FlightSearchTutorialFragment);
        assertEquals(View.VISIBLE, tutorial.getView().findViewById(R.id.llExplanationSlider).getVisibility());

        tap(tutorial);
        // The tap removes the fragment but leaves the screen open. A newly opened flight form then
        // shows no tutorial, so the dismissal is remembered beyond this screen.
        assertNull(tutorial(flights));
        assertFalse(flights.isFinishing());
        assertNull(tutorial(open(FlightSearchActivity.class)));
    }

    @Test
    public void theHotelTutorialExplainsTheSliderThenTheDistance() throws Exception
    {
        HotelSearchActivity hotels = open(HotelSearchActivity.class);
        Fragment tutorial = tutorial(hotels);
        View slider = tutorial.getView().findViewById(R.id.llExplanationSlider);
        View distance = tutorial.getView().findViewById(R.id.llExplanationDistance);
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals(View.GONE, distance.getVisibility());

        // The hotel tutorial has two steps. The first tap swaps the slider explanation for the
        // distance one, and the second tap removes the fragment.
        tap(tutorial);
        assertEquals(View.GONE, slider.getVisibility());
        assertEquals(View.VISIBLE, distance.getVisibility());
        tap(tutorial);
        assertNull(tutorial(hotels));
    }

    @Test
    public void aTutorialRebuiltWithItsScreenGoesOnFromItsStep() throws Exception
    {
        ActivityController<HotelSearchActivity> hotels = Robolectric.buildActivity(HotelSearchActivity.class).setup();
        idle();
        // This tap moves the tutorial to step two before the screen is saved. The rebuilt screen
        // must show step two, not restart at the slider.
        tap(tutorial(hotels.get()));
        Bundle state = new Bundle();
        hotels.pause().saveInstanceState(state).stop().destroy();

        HotelSearchActivity rebuilt = Robolectric.buildActivity(HotelSearchActivity.class).setup(state).get();
        idle();
        View tutorial = tutorial(rebuilt).getView();
        assertEquals(View.GONE, tutorial.findViewById(R.id.llExplanationSlider).getVisibility());
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.llExplanationDistance).getVisibility());
    }

    @Test
    public void backWhileTheTutorialShowsClosesOnlyTheTutorial() throws Exception
    {
        FlightSearchActivity flights = open(FlightSearchActivity.class);
        // Back is taken by the tutorial: the fragment goes and the activity must not finish.
        flights.onBackPressed();
        idle();
        assertNull(tutorial(flights));
        assertFalse(flights.isFinishing());
    }

    /** Chooses in the quick-tips dialog of the toolbar. */
    private static void quickTips(AppCompatActivity activity, int button)
    {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.bat_customCenterTitleBar);
        // performIdentifierAction returns false when nothing handled the menu item, so the
        // assertion fails if the toolbar lacks the tutorial action.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_tutorial, 0));
        idle();
        // The dialog is looked up by its fragment tag after the looper has run the transaction
        // that shows it.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("QuickTips");
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void theQuickTipsOfTheToolbarTurnTheTutorialBackOnOrOff() throws Exception
    {
        FlightSearchActivity flights = open(FlightSearchActivity.class);
        tap(tutorial(flights));
        assertNull(tutorial(flights));

        // The positive button turns the tutorial on and shows it at once on the current screen.
        quickTips(flights, DialogInterface.BUTTON_POSITIVE);
        assertTrue(tutorial(flights) instanceof FlightSearchTutorialFragment);

        quickTips(flights, DialogInterface.BUTTON_NEGATIVE);
        // The negative button turns it off everywhere: the hotel form, whose tutorial was never
        // dismissed in this test, opens without one.
        assertNull(tutorial(open(HotelSearchActivity.class)));
    }
}
