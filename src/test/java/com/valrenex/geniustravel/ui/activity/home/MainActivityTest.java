/*
 * Drives the home screen under Robolectric. Each test builds MainActivity and waits until its
 * featured-destination pager has pages. It then reads the titles, taps tiles or pages, or saves
 * and restores the screen's state. A tap never starts a screen by itself here: the test takes the
 * intent that the shadow recorded and builds the next activity from it. The main looper is
 * advanced by hand with idle(), and freshProcess clears two static singletons around every test.
 */
package com.valrenex.geniustravel.ui.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrenex.geniustravel.AppTestCase;
import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.api.APIController;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.ui.activity.carhire.CarHireSearchActivity;
import com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivity;
import com.valrenex.geniustravel.ui.activity.hotel.HotelSearchActivity;
import com.valrenex.geniustravel.ui.activity.travelTips.CityActivity;
import com.valrenex.geniustravel.ui.activity.travelTips.TravelTipsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The home screen (H1, H2, N6): the featured destinations of the device's language, the four
 * service tiles and a tap on a featured destination.
 */
public class MainActivityTest extends AppTestCase
{
    /**
     * Annotated for both sides of every test, so a test class run after this one also starts from
     * cleared singletons.
     */
    @Before
    @After
    public void freshProcess() throws Exception
    {
        freshSingletons();
    }

    /**
     * Each test is a fresh start of the app's process. The app's singletons, kept in static
     * fields, would otherwise carry the language, the currency and the result listeners (screens)
     * of one test into the next.
     */
    public static void freshSingletons() throws Exception
    {
        // getDeclaredField throws NoSuchFieldException if a field is renamed, which fails every
        // test here. setAccessible lets the write go through whatever the field's access modifier,
        // and set(null, null) targets the static field, so no instance is needed.
        Field manager = GTLocaleManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
        Field controller = APIController.class.getDeclaredField("instance");
        controller.setAccessible(true);
        controller.set(null, null);
    }

    private static void idle()
    {
        // Advances the main looper's virtual clock by one second and runs every task that falls
        // due by then, so the tests never sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opens the home screen as the launcher does and waits for its featured destinations. */
    private static MainActivity openHome() throws Exception
    {
        // setup() takes the activity through create, start, resume and visible. The wait needs
        // both conditions: the adapter can report pages before the pager has added any page views,
        // and featuredTitles reads those child views.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the featured destinations", new Callable<Boolean>() {
            public Boolean call() {
                return pager(activity).getAdapter().getCount() > 0 && pager(activity).getChildCount() > 0;
            }
        });
        return activity;
    }

    private static ViewPager pager(Activity activity)
    {
        return (ViewPager) activity.findViewById(R.id.vpTravelTips);
    }

    /** The titles of the featured pages, as the user sees them while swiping through all of them. */
    private static List<String> featuredTitles(Activity activity) throws Exception
    {
        ViewPager pager = pager(activity);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++)
        {
            // The pager holds only the current page and its neighbours as children. Each position
            // is therefore jumped to without animation, and the looper is idled to lay it out
            // before the children are read. A title met at an earlier position is skipped, so each
            // appears once, in the order it was first met.
            pager.setCurrentItem(i, false);
            idle();
            for (int c = 0; c < pager.getChildCount(); c++)
            {
                String title = ((TextView) pager.getChildAt(c).findViewById(R.id.tvPagerTitle)).getText().toString();
                if (!titles.contains(title))
                    titles.add(title);
            }
        }
        return titles;
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void homeShowsTheFeaturedDestinationsOfAGermanDeviceAndEachTileOpensItsScreen() throws Exception
    {
        MainActivity home = openHome();
        List<String> titles = featuredTitles(home);
        // The qualifier makes the device German, so the fifth title reads Rom. The list must match
        // in content and in order.
        assertEquals("[Amsterdam, London, Paris, Barcelona, Rom, Berlin]", titles.toString());

        // These are parallel arrays: entry i pairs a tile, the activity it must start and a view
        // that screen must contain. The travel-tips tile stays last because screen is read after
        // the loop.
        int[] tiles = {R.id.llGeniusFlight, R.id.llGeniusHotel, R.id.llGeniusCarHire, R.id.btnShowTravelTips};
        Class<?>[] screens = {FlightSearchActivity.class, HotelSearchActivity.class, CarHireSearchActivity.class,
                TravelTipsActivity.class};
        int[] fields = {R.id.tvDeparture, R.id.tvHotelLocation, R.id.tvCarHirePickupLocation, R.id.rvCityDetail};
        Activity screen = null;
        // buildActivity needs a Class bound to Activity, which Class<?> is not, hence the
        // unchecked cast of the same array.
        @SuppressWarnings("unchecked") Class<Activity>[] screenClasses = (Class<Activity>[]) screens;
        for (int i = 0; i < tiles.length; i++)
        {
            home.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own click started.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            screen = Robolectric.buildActivity(screenClasses[i], next).setup().get();
            idle();
            assertNotNull(screens[i].getSimpleName(), screen.findViewById(fields[i]));
            // Checks that the screen did not close itself while being set up from the intent.
            assertFalse(screen.isFinishing());
        }
        // The travel-tips screen, the last one opened, lists the destinations from the backend.
        final RecyclerView cities = (RecyclerView) screen.findViewById(R.id.rvCityDetail);
        waitFor("the travel-tips list", () -> cities.getAdapter() != null && cities.getAdapter().getItemCount() > 0);
    }

    @Test
    public void tappingAFeaturedDestinationOpensItsCityPage() throws Exception
    {
        MainActivity home = openHome();
        ViewPager pager = pager(home);
        // Position 2 brings the Paris page and its neighbours in as children. The loop then picks
        // the child by its title rather than by its child index.
        pager.setCurrentItem(2, false);
        idle();
        View page = null;
        for (int c = 0; c < pager.getChildCount(); c++)
            if ("Paris".equals(((TextView) pager.getChildAt(c).findViewById(R.id.tvPagerTitle)).getText().toString()))
                page = pager.getChildAt(c);
        page.findViewById(R.id.rlFeaturedItem).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CityActivity.class.getName(), next.getComponent().getClassName());
        // The city page gets the lower-case key of the city. The exact flags bring an existing
        // CityActivity forward instead of stacking another.
        assertEquals("paris", next.getStringExtra("EXTRA_CITY_URL"));
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
        final Activity city = Robolectric.buildActivity(CityActivity.class, next).setup().get();
        // The check joins every visible text of the city page's decor view and looks for Louvre
        // among them.
        waitFor("the city page", () -> texts(city.getWindow().getDecorView()).toString().contains("Louvre"));
    }

    @Test
    public void theFeaturedPageInViewIsKeptWhenTheHomeScreenIsRebuilt() throws Exception
    {
        // The controller is kept so that its lifecycle can be driven by hand after the pager is
        // moved.
        final ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the featured destinations", () -> pager(home.get()).getAdapter().getCount() > 0);
        pager(home.get()).setCurrentItem(3, false);
        Bundle state = new Bundle();
        // This is the order Android uses when it tears an activity down for recreation: pause,
        // save into the bundle, stop, destroy.
        home.pause().saveInstanceState(state).stop().destroy();

        // setup(state) hands the bundle to the new activity's creation and restore. The position
        // is asserted only after the pages have loaded again.
        final MainActivity rebuilt = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        waitFor("the featured destinations", () -> pager(rebuilt).getAdapter().getCount() > 0);
        assertEquals(3, pager(rebuilt).getCurrentItem());
    }

    /** The texts that the visible views in a view tree show. */
    private static List<String> texts(View view)
    {
        List<String> texts = new ArrayList<>();
        // An invisible or gone view hides its whole subtree, so the walk stops there. Empty texts
        // are skipped, and the rest come depth-first, each parent before its children.
        if (view.getVisibility() != View.VISIBLE)
            return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
