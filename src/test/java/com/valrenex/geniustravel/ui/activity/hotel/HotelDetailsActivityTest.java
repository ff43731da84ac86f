/*
 * Opens a hotel's details page from an intent built for a hotel id and checks what the backend's
 * answer fills in. It covers the photo slider's arrows, the map, the booking link, a hotel the
 * backend rejects, and a destroyed page that a later request must leave alone. waitForDetails
 * treats a non-empty name field as the sign that the answer has been shown, and the tests wait on
 * it before reading the page.
 */
package com.valrenex.geniustravel.ui.activity.hotel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RatingBar;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.model.hotels.Hotel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** A hotel's details page (HO7) and its booking link (HO8), against stubs/backend. */
public class HotelDetailsActivityTest extends HotelTestCase
{
    @Test
    public void detailsShowTheBackendsPageOfTheHotelTapped() throws Exception   // HO7
    {
        Intent intent = hotelDetails(1001);
        final HotelDetailsActivity details = open(HotelDetailsActivity.class, intent);
        waitForDetails(details);

        // The hotel is read back from the intent, so the expected price and map centre come from
        // the object the page was given. The price and the date are formatted by the same locale
        // manager rather than given as fixed strings, so the test follows the device's currency
        // and date format.
        Hotel hotel = intent.getParcelableExtra("hotel_detail");
        assertEquals("A restored merchant house on the Herengracht, a short walk from Dam Square.",
                text(details, R.id.tvHotelDetailDescription));
        assertEquals("Amsterdam (Netherlands)", text(details, R.id.tvHotelDetailCity));
        assertEquals(4, ((RatingBar) details.findViewById(R.id.rbHotelDetail)).getNumStars());
        assertEquals(GTLocaleManager.getInstance().getFormattedCurrency(0, hotel.getAveragePricePerNight()),
                text(details, R.id.tvHotelDetailPrice));
        assertEquals(GTLocaleManager.getInstance().getFormattedDateLongAbbr(intent.getStringExtra("hotel_check_in_date"))
                .toUpperCase(), text(details, R.id.tvDestinationOutDate));

        ViewPager photos = (ViewPager) details.findViewById(R.id.vpPhotoSlider);
        // With two photos, the first shows no back arrow. One tap on next reaches index 1, the
        // last photo, which hides next and shows back.
        assertEquals(2, photos.getAdapter().getCount());
        assertEquals(View.GONE, details.findViewById(R.id.ibPreviousPhoto).getVisibility());
        details.findViewById(R.id.ibNextPhoto).performClick();
        assertEquals(1, photos.getCurrentItem());
        assertEquals(View.GONE, details.findViewById(R.id.ibNextPhoto).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.ibPreviousPhoto).getVisibility());

        // The map must hold exactly one marker, with the camera on the hotel's latitude to nine
        // decimals and at zoom 12.
        GoogleMap map = ((MapView) details.findViewById(R.id.mapView)).getMap();
        assertEquals(1, map.getMarkers().size());
        assertEquals(hotel.getLatitude(), map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(12f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void bookOpensTheHotelsBookingPageOnTheMobileSite() throws Exception   // HO8
    {
        HotelDetailsActivity details = open(HotelDetailsActivity.class, hotelDetails(1002));
        waitForDetails(details);
        details.findViewById(R.id.tvHotelDetailView).performClick();

        Intent booking = shadowOf(details).getNextStartedActivity();
        // Booking goes through a plain view intent carrying the hotel's mobile page, for whatever
        // app views that link.
        assertEquals(Intent.ACTION_VIEW, booking.getAction());
        assertEquals("http://m.booking.com/hotel/nl/jordaan-rooms.html", booking.getDataString());
    }

    @Test
    public void aHotelTheBackendDoesNotKnowClosesThePageWithAMessage() throws Exception   // HO7
    {
        // a hotel of an earlier answer that the backend no longer knows
        Hotel gone = new ObjectMapper().readValue("{\"HotelId\": 9999, \"Name\": \"Gone Hotel\"}", Hotel.class);
        Intent intent = new Intent().putExtra("hotel_detail", gone)
                .putExtra("hotel_check_in_date", "2027-02-01").putExtra("hotel_check_out_date", "2027-02-03");
        final HotelDetailsActivity details = open(HotelDetailsActivity.class, intent);

        // The page must finish on its own and leave the request-failed message as the latest
        // toast.
        waitFor("the page to close", new Callable<Boolean>() {
            public Boolean call() {
                return details.isFinishing();
            }
        });
        assertEquals(details.getString(R.string.msg_request_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClosedPageTakesNoLaterHotel() throws Exception   // HO7
    {
        // The controller keeps a handle on the first page, so its views can still be read after it
        // is destroyed.
        ActivityController<HotelDetailsActivity> closed = Robolectric.buildActivity(HotelDetailsActivity.class, hotelDetails(1001)).setup();
        waitForDetails(closed.get());
        String name = text(closed.get(), R.id.tvHotelDetailName);
        closed.pause().stop().destroy();

        waitForDetails(open(HotelDetailsActivity.class, hotelDetails(1002)));
        // The destroyed page's name must be unchanged after another page has loaded hotel 1002.
        assertEquals(name, text(closed.get(), R.id.tvHotelDetailName));
    }

    static void waitForDetails(final HotelDetailsActivity details) throws Exception
    {
        waitFor("the hotel's details", new Callable<Boolean>() {
            public Boolean call() {
                return text(details, R.id.tvHotelDetailName).length() > 0;
            }
        });
    }
}
