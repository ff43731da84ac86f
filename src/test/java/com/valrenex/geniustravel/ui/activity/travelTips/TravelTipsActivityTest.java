/*
 * Drives TravelTipsActivity through Robolectric and checks its list of destinations. The first
 * test waits for the RecyclerView to fill, then reads the header and every destination row. It
 * then taps one row and checks that the tap starts CityActivity with that city's key. The second
 * test recreates the activity and counts CitiesFragment instances. Each test must store its
 * controller in mController, because the @After method tears the activity down through it.
 */
package com.valrenex.geniustravel.ui.activity.travelTips;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valrenex.geniustravel.AppTestCase;
import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.ui.fragment.city.CitiesFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The travel-tips list of destinations (job T1) against the backend stand-in.
 */
public class TravelTipsActivityTest extends AppTestCase
{
    private ActivityController<TravelTipsActivity> mController;

    @After
    public void closeScreen()
    {
        // This throws a NullPointerException if a test never assigned mController.
        mController.pause().stop().destroy();
    }

    /** The row at the position, scrolled into view. */
    private static View row(RecyclerView list, int position)
    {
        // This gives null for a position that is not laid out yet. The method then scrolls and
        // lets the main looper run 100 ms so a layout pass creates the holder. If the holder is
        // still null, itemView throws.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder.itemView;
    }

    // T1
    @Test
    public void listsThePopularDestinationsAndOpensOne() throws Exception
    {
        mController = Robolectric.buildActivity(TravelTipsActivity.class).setup();
        TravelTipsActivity activity = mController.get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvCityDetail);

        // With six destinations the adapter reports 7 items: the header at 0 and the destinations
        // at 1 to 6. That passes the "> 2" test once the footer is gone and the last item has view
        // type 0.
        waitFor("the destinations", new Callable<Boolean>() {
            public Boolean call() {
                // the header and the destinations, the loading footer gone
                return list.getAdapter().getItemCount() > 2
                        && list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1) == 0;
            }
        });
        assertEquals(activity.getString(R.string.popular_destinations),
                ((TextView) row(list, 0).findViewById(R.id.tvHeaderTitle)).getText().toString());
        List<String> titles = new ArrayList<>();
        // The loop starts at 1 to skip the header row checked above.
        for (int position = 1; position < list.getAdapter().getItemCount(); position++)
            titles.add(((TextView) row(list, position).findViewById(R.id.tvName)).getText().toString());
        assertEquals(Arrays.asList("Amsterdam", "London", "Paris", "Barcelona", "Rome", "Berlin"), titles);

        // Position 2 is the second destination, London in the asserted order, so the intent below
        // must carry "london".
        row(list, 2).findViewById(R.id.rlContainer).performClick();

        // Robolectric records the intent of startActivity here instead of launching the screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CityActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("london", next.getStringExtra(CityActivity.EXTRA_CITY_URL));
    }

    @Test
    public void keepsOneListWhenAndroidRecreatesIt()
    {
        mController = Robolectric.buildActivity(TravelTipsActivity.class).setup();
        // recreate() destroys the activity and rebuilds it from its saved state, and the fragment
        // manager restores the fragments it held. A CitiesFragment added again on top of the
        // restored one would make the count below 2.
        mController.recreate();
        // Pending fragment transactions run here, so the count sees the settled state.
        shadowOf(Looper.getMainLooper()).idle();
        int lists = 0;
        for (Fragment fragment : mController.get().getSupportFragmentManager().getFragments())
            if (fragment instanceof CitiesFragment)
                lists++;
        assertEquals(1, lists);
    }
}
