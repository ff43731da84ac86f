/*
 * Tests the side menu shared by the non-home screens. A screen is built with open(), the drawer is
 * opened through its menu button, and then rows, pickers and Back are driven while drawFrames lets
 * the drawer animation run. Menu rows are addressed by adapter item: row() and tapRow() add the
 * header count and scroll the row into view so it has a child view. Singletons are reset before
 * and after each test, and started activities are read from the shadow rather than launched. The
 * one exception is a test that builds the next screen from the captured intent.
 */
package com.valrenex.geniustravel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.valrenex.geniustravel.AppTestCase;
import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivity;
import com.valrenex.geniustravel.ui.activity.hotel.HotelSearchActivity;
import com.valrenex.geniustravel.ui.activity.home.MainActivityTest;
import com.valrenex.geniustravel.ui.activity.travelTips.TravelTipsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The side menu of every screen but home (N1-N5): opening and closing it, switching service,
 * the display currency, the info pages and the version footer.
 */
public class BaseActionBarActivityTest extends AppTestCase
{
    @Before
    @After
    public void freshProcess() throws Exception
    {
        // The currency chosen here must not reach the tests after these.
        MainActivityTest.freshSingletons();
    }

    static <T extends Activity> T open(Class<T> screen) throws Exception
    {
        // setup() creates, starts, resumes and lays out the screen; idle() then runs the work it
        // posted to the main looper.
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    static void idle()
    {
        // idleFor advances the paused main looper's clock by 500 ms and runs everything due in
        // that time, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Lets the screen draw its frames for a while, as the host does: the drawer slides in and out
     * only while the screen is drawn.
     */
    static void drawFrames(Activity activity)
    {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Starts as SETTLING so the loop keeps going until the listener actually reports a state.
        final int[] state = {DrawerLayout.STATE_SETTLING};
        DrawerLayout.SimpleDrawerListener listener = new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                state[0] = newState;
            }
        };
        drawer.addDrawerListener(listener);
        // At most 60 frames of 16 ms, about a second of animation, are drawn. The first two always
        // run, even if IDLE was reported at once. After that the loop stops at IDLE, and if the
        // drawer never reports a change it runs all 60.
        for (int frame = 0; frame < 60 && (frame < 2 || state[0] != DrawerLayout.STATE_IDLE); frame++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
        // The listener is removed so later drawer changes no longer write to this call's array.
        drawer.removeDrawerListener(listener);
        idle();
    }

    private static boolean drawerOpen(Activity activity)
    {
        return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(activity.findViewById(R.id.navigation_drawer));
    }

    private static ListView menu(Activity activity)
    {
        return (ListView) activity.findViewById(R.id.lvMenu);
    }

    /** The view of a menu row, by the adapter's position (the header comes before row 0). */
    private static View row(Activity activity, int item)
    {
        ListView menu = menu(activity);
        // Example: with one header, item 0 is list position 1, and item -1 is the header itself at
        // position 0.
        int position = item + menu.getHeaderViewsCount();
        // ListView only has child views for visible positions, so the row is scrolled into view
        // first.
        menu.setSelection(position);
        idle();
        // Children are indexed from the first visible position: position 7 with position 3 first
        // visible is child 4.
        return menu.getChildAt(position - menu.getFirstVisiblePosition());
    }

    private static void openMenu(Activity activity)
    {
        activity.findViewById(R.id.btnHome).performClick();
        drawFrames(activity);
        assertTrue(drawerOpen(activity));
    }

    private static void tapRow(Activity activity, int item)
    {
        ListView menu = menu(activity);
        View row = row(activity, item);
        int position = item + menu.getHeaderViewsCount();
        // The click carries the list position, header included, as a real tap on that row would.
        menu.performItemClick(row, position, menu.getItemIdAtPosition(position));
        drawFrames(activity);
    }

    /** Opens a picker of the menu (currency or info), turns it to a value and confirms it. */
    private static void pick(Activity activity, int rowItem, int button, int picker, int value, int done)
    {
        row(activity, rowItem).findViewById(button).performClick();
        idle();
        // Both menu pickers show as a framework fragment tagged "dialog", so this lookup serves
        // the currency and the info picker alike.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        ((NumberPicker) dialog.getDialog().findViewById(picker)).setValue(value);
        dialog.getDialog().findViewById(done).performClick();
        drawFrames(activity);
    }

    @Test
    public void theMenuButtonOpensAndClosesTheSideMenuAndBackClosesIt() throws Exception
    {
        TravelTipsActivity tips = open(TravelTipsActivity.class);
        assertFalse(drawerOpen(tips));
        openMenu(tips);
        // The screen's own service is the checked row.
        assertEquals(menu(tips).getHeaderViewsCount() + 3, menu(tips).getCheckedItemPosition());
        tips.findViewById(R.id.btnHome).performClick();
        drawFrames(tips);
        assertFalse(drawerOpen(tips));

        openMenu(tips);
        // Back with the drawer open closes the drawer instead of finishing the screen.
        tips.onBackPressed();
        drawFrames(tips);
        assertFalse(drawerOpen(tips));
        assertFalse(tips.isFinishing());
    }

    @Test
    public void aServiceRowOfTheMenuBringsThatServiceToTheFront() throws Exception
    {
        TravelTipsActivity tips = open(TravelTipsActivity.class);
        openMenu(tips);
        tapRow(tips, 0);
        assertFalse(drawerOpen(tips));
        Intent next = shadowOf(tips).getNextStartedActivity();
        assertEquals(FlightSearchActivity.class.getName(), next.getComponent().getClassName());
        // The flags are checked exactly: a service screen that is already running is brought
        // forward instead of being created again.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, next.getFlags());
        // The next screen is built from the captured intent, so it gets the same extras and flags
        // the menu sent.
        FlightSearchActivity flights = Robolectric.buildActivity(FlightSearchActivity.class, next).setup().get();
        idle();
        assertEquals(menu(flights).getHeaderViewsCount(), menu(flights).getCheckedItemPosition());
    }

    @Test
    public void theHeaderAndTheSettingRowsOfTheMenuOpenNoScreen() throws Exception
    {
        TravelTipsActivity tips = open(TravelTipsActivity.class);
        openMenu(tips);
        // Item -1 is the header; items 4 and 5 are the currency and info rows.
        tapRow(tips, -1);
        tapRow(tips, 4);
        tapRow(tips, 5);
        // A null next intent means none of the three taps started a screen.
        assertNull(shadowOf(tips).getNextStartedActivity());
        assertFalse(tips.isFinishing());
    }

    private static String currencyInMenu(Activity activity)
    {
        return ((TextView) row(activity, 4).findViewById(R.id.tvMenuCurrency)).getText().toString();
    }

    @Test
    public void aChosenCurrencyShowsInTheMenuIsAnnouncedAndIsKeptForTheNextStart() throws Exception
    {
        final List<String> broadcasts = new ArrayList<>();
        TravelTipsActivity tips = open(TravelTipsActivity.class);
        LocalBroadcastManager.getInstance(tips).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("BROADCAST_CURRENCY_CHANGED"));
        openMenu(tips);
        // The currency shown before any choice is made.
        assertEquals("Euro", currencyInMenu(tips));

        pick(tips, 4, R.id.btnCurrency, R.id.npCurrency, 3, R.id.llCurrencyDone);
        assertFalse(drawerOpen(tips));
        assertEquals("British pound", currencyInMenu(tips));
        // Exactly one broadcast was sent, with that action.
        assertEquals("[BROADCAST_CURRENCY_CHANGED]", broadcasts.toString());

        // Resetting the singletons stands for a new process, so the choice must have been kept
        // outside them to show on the next screen.
        MainActivityTest.freshSingletons();
        assertEquals("British pound", currencyInMenu(open(HotelSearchActivity.class)));
    }

    /** The page that the info page of a screen shows, after it is chosen in the menu. */
    private static String infoPage(Activity activity, int page) throws Exception
    {
        openMenu(activity);
        pick(activity, 5, R.id.btnGeniusInfo, R.id.npGeniusInfo, page, R.id.llGeniusInfoChoose);
        Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.container);
        assertNotNull("no info page", fragment);
        // The info page is a fragment holding a WebView, and the shadow reports the last URL it
        // was told to load.
        String url = shadowOf((WebView) fragment.getView().findViewById(R.id.webView)).getLastLoadedUrl();
        // The page is one of the app's assets.
        activity.getAssets().open(url.substring("file:///android_asset/".length())).close();
        return url;
    }

    @Test
    public void anInfoPageOfTheMenuShowsOverTheScreenUntilBack() throws Exception
    {
        FlightSearchActivity flights = open(FlightSearchActivity.class);
        // The first-use tips, which Back would close first, are tapped through.
        android.support.v4.app.Fragment tutorial;
        // A loop, since one tutorial fragment can be followed by another; the loop ends when none
        // is left.
        while ((tutorial = flights.getSupportFragmentManager().findFragmentById(R.id.tutorial)) != null)
        {
            tutorial.getView().performClick();
            idle();
        }
        // Picker value 2 gives the "who we are" page of the flight service.
        assertEquals("file:///android_asset/html/geniusflight/en/geniusflight_whoweare_en.html", infoPage(flights, 2));
        assertFalse(drawerOpen(flights));

        flights.onBackPressed();
        idle();
        // Back removes the info fragment first and keeps the screen open.
        assertNull(flights.getFragmentManager().findFragmentById(R.id.container));
        assertFalse(flights.isFinishing());
    }

    @Test
    public void switchingServiceFromAnInfoPageLeavesTheScreenWithoutIt() throws Exception
    {
        FlightSearchActivity flights = open(FlightSearchActivity.class);
        infoPage(flights, 0);
        openMenu(flights);
        tapRow(flights, 1);
        // Leaving for another service has removed the info page from this screen.
        assertNull(flights.getFragmentManager().findFragmentById(R.id.container));
        assertEquals(HotelSearchActivity.class.getName(), shadowOf(flights).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void aLanguageWithoutItsOwnInfoPagesGetsTheEnglishOnesOfTheScreensService() throws Exception
    {
        HotelSearchActivity hotels = open(HotelSearchActivity.class);
        // Under a German locale, the hotel screen falls back to its English terms page.
        assertEquals("file:///android_asset/html/geniushotel/en/geniushotel_terms_en.html", infoPage(hotels, 3));
    }

    @Test
    public void theTravelTipsScreensHaveTheirOwnInfoPages() throws Exception
    {
        assertEquals("file:///android_asset/html/geniustraveltips/en/geniustraveltips_privacy_en.html",
                infoPage(open(TravelTipsActivity.class), 1));
    }

    @Test
    public void theMenuFooterShowsTheVersionAndTheCopyrightYear() throws Exception
    {
        // The host's part: Android notes when the app was installed, which Robolectric leaves at 0.
        Calendar installed = Calendar.getInstance();
        installed.set(2025, Calendar.MARCH, 1);
        Context app = RuntimeEnvironment.getApplication();
        // This edits the package info that the package manager returns to the app.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).lastUpdateTime = installed.getTimeInMillis();

        TravelTipsActivity tips = open(TravelTipsActivity.class);
        openMenu(tips);
        ListView menu = menu(tips);
        // Scrolling to the last item makes the footer the last laid-out child.
        menu.setSelection(menu.getCount() - 1);
        idle();
        View footer = menu.getChildAt(menu.getChildCount() - 1);
        assertEquals("Version 1.0", ((TextView) footer.findViewById(R.id.tvGeniusVersion)).getText().toString());
        assertEquals("© 2025 Genius Travel", ((TextView) footer.findViewById(R.id.tvGeniusCopyright)).getText().toString());
    }
}
