package com.valrenex.geniustravel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.valrenex.geniustravel.network.GTJsonSpiceService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.UncheckedIOException;
import java.net.BindException;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Base of the app's tests: starts the backend stand-in on this machine (the JVM's proxy setting
 * points the app at it) and does the host's part of binding the app's spice service, as Android
 * would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase
{
    @BeforeClass
    public static void startBackend() throws Exception
    {
        try
        {
            BackendServer.start(Integer.getInteger("http.proxyPort"));
        }
        catch (UncheckedIOException e)
        {
            if (!(e.getCause() instanceof BindException))
                throw e;
            // already started by an earlier test class
        }
    }

    @Before
    public void bindSpiceService()
    {
        Application app = RuntimeEnvironment.getApplication();
        Service service = Robolectric.buildService(GTJsonSpiceService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GTJsonSpiceService.class),
                service.onBind(new Intent(app, GTJsonSpiceService.class)));
    }

    /** Lets the main looper run until the condition holds; the requests run on their own threads. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception
    {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
