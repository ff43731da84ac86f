/*
 * Checks behaviour every screen inherits from its base activity. This covers cancelling a running
 * search from its progress dialog, the denied location permission path through the app-details
 * settings and back, and the dialog shown on a Play services connection failure. Host events are
 * delivered by calling the activity's callbacks directly: permission results, activity results and
 * the connection failure. For the search test, a SlowNetwork thread is placed between the app and
 * the backend by changing the http.proxyPort property, so the request is held until the dialog is
 * closed.
 */
package com.valrenex.geniustravel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.valrenex.geniustravel.AppTestCase;
import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.ui.activity.carhire.CarHireSearchActivity;
import com.valrenex.geniustravel.ui.activity.flight.FlightSearchActivity;
import com.valrenex.geniustravel.ui.activity.home.MainActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * What BaseActivity does for every screen (O1-O3): the search dialog that cancels its search, the
 * location permission and its way back through the app's settings, and the Play services error.
 */
public class BaseActivityTest extends AppTestCase
{
    @Before
    @After
    public void freshProcess() throws Exception
    {
        MainActivityTest.freshSingletons();
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * A slow network between the app and the backend: each connection waits until opened, then
     * goes on to the backend as it is.
     */
    private static class SlowNetwork extends Thread
    {
        /**
         * Port 0 picks a free port; it is bound here so the test can read the port as soon as the
         * constructor returns.
         */
        final ServerSocket mServer = new ServerSocket(0);
        /**
         * Read before the test repoints the property at this server, so it still holds the
         * backend's port.
         */
        final int mBackendPort = Integer.getInteger("http.proxyPort");
        /**
         * The latches in order: the app has connected, the test lets traffic through, and the
         * first answer bytes reached the app.
         */
        final CountDownLatch mConnected = new CountDownLatch(1);
        final CountDownLatch mOpen = new CountDownLatch(1);
        final CountDownLatch mAnswered = new CountDownLatch(1);

        SlowNetwork() throws Exception
        {
            // Daemon, so a thread still blocked in accept or await does not keep the JVM running.
            setDaemon(true);
            start();
        }

        @Override
        public void run()
        {
            // Only one connection is accepted, and try-with-resources closes all three sockets
            // when the copying ends or fails.
            try (ServerSocket server = mServer; Socket app = mServer.accept();
                 Socket backend = new Socket("127.0.0.1", mBackendPort))
            {
                mConnected.countDown();
                // Holding here keeps the request unanswered while the test closes the searching
                // dialog.
                mOpen.await();
                final InputStream request = app.getInputStream();
                final OutputStream toBackend = backend.getOutputStream();
                // Request bytes go up on their own thread while this one copies the answer down,
                // so neither direction blocks the other.
                Thread up = new Thread(() -> pipe(request, toBackend));
                up.setDaemon(true);
                up.start();
                InputStream answer = backend.getInputStream();
                byte[] buffer = new byte[8192];
                // The countDown in the update clause runs after each written chunk; only the first
                // one changes the latch.
                for (int read; (read = answer.read(buffer)) > 0; mAnswered.countDown())
                    app.getOutputStream().write(buffer, 0, read);
            }
            catch (Exception e)
            {
                // the app hung up
            }
        }

        private static void pipe(InputStream in, OutputStream out)
        {
            try
            {
                // transferTo copies until the app's side reaches end of stream.
                in.transferTo(out);
            }
            catch (Exception e)
            {
                // closed
            }
        }
    }

    @Test
    public void closingTheSearchDialogCancelsTheSearch() throws Exception
    {
        CarHireSearchActivity cars = Robolectric.buildActivity(CarHireSearchActivity.class).setup().get();
        idle();
        cars.findViewById(R.id.tvCarHirePickupLocation).performClick();
        idle();
        final DialogFragment lookup = (DialogFragment) cars.getFragmentManager().findFragmentByTag("dialog");
        ((TextView) lookup.getDialog().findViewById(R.id.lookup)).setText("Amsterdam");
        idle();
        final ListView places = (ListView) lookup.getDialog().findViewById(R.id.lvResults);
        // waitFor keeps the looper running while the place lookup goes to the backend.
        waitFor("the pick-up places", () -> places.getCount() > 0);
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        idle();

        final SlowNetwork network = new SlowNetwork();
        String backendPort = System.getProperty("http.proxyPort");
        // The proxy is redirected for the search only and restored in finally, so later requests
        // reach the backend directly again.
        System.setProperty("http.proxyPort", String.valueOf(network.mServer.getLocalPort()));
        try
        {
            cars.findViewById(R.id.searchButton).performClick();
            // A zero count shows that the search request is being held at the slow network.
            waitFor("the search on its way", () -> network.mConnected.getCount() == 0);
            android.support.v4.app.DialogFragment searching = (android.support.v4.app.DialogFragment)
                    cars.getSupportFragmentManager().findFragmentByTag("SearchingDialog");
            assertTrue(searching.getDialog().isShowing());
            searching.getDialog().findViewById(R.id.btnCloseDialog).performClick();
            idle();
            assertNull(cars.getSupportFragmentManager().findFragmentByTag("SearchingDialog"));
        }
        finally
        {
            System.setProperty("http.proxyPort", backendPort);
            // After the dialog is closed, the latch lets the held request through, and closing the
            // server socket stops any further accepts.
            network.mOpen.countDown();
            network.mServer.close();
        }
        // The answer that comes after all opens no results.
        assertTrue(network.mAnswered.await(15, TimeUnit.SECONDS));
        // Forty rounds of 50 ms sleep plus idling give the late answer about two seconds to be
        // handled on the main looper.
        for (int i = 0; i < 40; i++)
        {
            Thread.sleep(50);
            idle();
        }
        assertNull(shadowOf(cars).getNextStartedActivity());
    }

    @Test
    public void aDeniedLocationPermissionLeadsToTheAppSettingsAndBack() throws Exception
    {
        FlightSearchActivity flights = Robolectric.buildActivity(FlightSearchActivity.class).setup().get();
        idle();
        flights.findViewById(R.id.ivCurrentLocation).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(flights).getLastRequestedPermission();
        // Only fine location is requested.
        assertEquals("[android.permission.ACCESS_FINE_LOCATION]", Arrays.toString(asked.requestedPermissions));
        // The host's part: the user denies in the system's permission dialog.
        flights.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        idle();

        // The button is found by its label anywhere in the window's view tree.
        View settings = findByText(flights.getWindow().getDecorView(), "Settings");
        settings.performClick();
        ShadowActivity.IntentForResult sent = shadowOf(flights).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, sent.intent.getAction());
        // The settings screen opened is the details page of this app's own package.
        assertEquals(Uri.parse("package:com.valrenex.geniustravel"), sent.intent.getData());

        // The settings screen comes back cancelled, and the screen still shows its toast on
        // return.
        shadowOf(flights).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("permissions changed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlayServicesFailureShowsItsErrorDialog() throws Exception
    {
        FlightSearchActivity flights = Robolectric.buildActivity(FlightSearchActivity.class).setup().get();
        idle();
        // The host's part: Play services report that they can't connect.
        flights.onConnectionFailed(new ConnectionResult(2));
        idle();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        // Showing the error dialog leaves the screen open.
        assertFalse(flights.isFinishing());
    }

    /** The view in a tree that shows the text, or null. */
    private static View findByText(View view, String text)
    {
        // contentEquals compares the text's characters, so styled texts match too; the first match
        // in depth-first order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
