/*
 * Launches the home activity under Robolectric with native graphics at a fixed phone-sized
 * configuration. It waits until the featured-destinations pager has both adapter items and created
 * pages, then prints every visible text in the window and saves a rendered PNG of it. The waiting
 * uses AppTestCase.waitFor, which keeps draining the main looper while backend requests finish on
 * their own threads.
 */
package com.valrenex.geniustravel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrenex.geniustravel.ui.activity.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/**
 * The start command (README): opens the launcher activity as Android would, against the backend
 * stand-in, prints the texts the home screen shows and writes a PNG of the screen.
 * Run with: mvn -B test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestCase
{
    @Test
    public void start() throws Exception
    {
        // setup() runs create, start, resume and the first layout, so the decor view already has a
        // size when it is drawn into the bitmap.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the featured destinations", new Callable<Boolean>() {
            public Boolean call() {
                ViewPager pager = (ViewPager) activity.findViewById(R.id.vpTravelTips);
                // Both checks are needed: the adapter can report items before the pager has
                // created any child page views.
                return pager.getAdapter().getCount() > 0 && pager.getChildCount() > 0;
            }
        });
        View root = activity.getWindow().getDecorView();
        System.out.println("The home screen shows:");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/home.png");
        // mkdirs creates the folder on the first run; after that it just returns false and the
        // file is overwritten.
        png.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view)
    {
        // A view that is not VISIBLE cuts off its whole subtree, so texts inside hidden containers
        // are not printed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
