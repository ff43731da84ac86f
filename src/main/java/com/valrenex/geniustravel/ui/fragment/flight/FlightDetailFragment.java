/*
 * Shows the details of a chosen flight offer: a header with flight numbers, operator and total
 * price, summary rows for the outbound and return trips, and leg lists that can be expanded.
 * onCreate reads the parcelable arguments and sets the multipart flag. onCreateView binds the
 * views and calls iniView, which merges the parts of a multipart booking into one FlightDetail.
 * Tapping an expand icon flips a flag and calls showAndHideView. That method builds the leg rows
 * for its direction once, then swaps the summary row for the detail list. The book button either
 * logs a tracking event and opens the first detail's booking URL in a browser, or, for a multipart
 * booking, hands off to the host activity through OnFlightBookListener.
 */
package com.valrenex.geniustravel.ui.fragment.flight;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.app.GTApplication;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.model.flights.FlightDetail;
import com.valrenex.geniustravel.model.flights.FlightDetailList;
import com.valrenex.geniustravel.model.flights.GeniusFlight;
import com.valrenex.geniustravel.model.flights.Place;
import com.valrenex.geniustravel.model.flights.Price;
import com.valrenex.geniustravel.model.flights.Travel;
import com.valrenex.geniustravel.ui.activity.flight.DropDownAnimation;
import com.valrenex.library.customviews.TextView;
import com.valrenex.tracker.MBEventTrackerObject;
import com.valrenex.tracker.MBTracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FlightDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * These codes are passed to showAndHideView to choose which direction's list, container and
     * first-show flag to use.
     */
    private static final int     OUT_BOUND                   = 0;
    private static final int     RE_TOUR                     = 1;
    private FlightDetailList     mFlightDetailList;
    private FlightDetail         mFlightDetail;
    private Price                mPrice;
    private GeniusFlight         mGeniusFlight;
    private LinearLayout         llOutboundDetail, llRetourDetail, llOutboundTime, llRetourTime;
    /**
     * The expanded state for each direction. It flips on every tap of that direction's icon.
     */
    private boolean              isShowOutboundDetail        = false, isShowRetourDetail = false;
    /**
     * Set once the leg rows for a direction have been inflated, so later toggles only switch
     * visibility.
     */
    private boolean              isFirstShowOutbound         = false, isFirstShowRetour = false;
    private ImageView            ivOutboundDetail, ivRetourDetail;
    private OnFlightBookListener mListener;
    private TextView             tvBook;
    private List<Travel>         listOutbound, listReTour;
    private ScrollView           rlRoot;
    /**
     * Set once in onCreate from the list. iniView uses it to choose between merged and single
     * display, and onClick uses it to choose how booking is done.
     */
    private boolean isMultiBooking = false;

    private GTLocaleManager gtLocaleMngr;

    public static FlightDetailFragment newInstance(FlightDetailList flightDetailList, Price price,
                           GeniusFlight geniusFlight) {
        FlightDetailFragment fragment = new FlightDetailFragment();
        Bundle               args     = new Bundle();
        // These keys must match the ones onCreate reads back.
        args.putParcelable("flight_detail", flightDetailList);
        args.putParcelable("genius_flight", geniusFlight);
        args.putParcelable("flight_price_detail", price);

        fragment.setArguments(args);
        return fragment;
    }

    public FlightDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mFlightDetailList = bundle.getParcelable("flight_detail");
            mPrice = bundle.getParcelable("flight_price_detail");
            mGeniusFlight = bundle.getParcelable("genius_flight");

        } else {
            // Without arguments the fragment falls back to newly constructed model objects.
            mFlightDetailList = new FlightDetailList();
            mGeniusFlight = new GeniusFlight();
            mPrice = new Price();
        }

        gtLocaleMngr = GTLocaleManager.getInstance();
        // Read here once, because both iniView and the book button depend on it.
        isMultiBooking = mFlightDetailList.isMultipartBooking();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_flight_detail, container, false);
        rlRoot = (ScrollView)rootView.findViewById(R.id.scrollView2);
        ivOutboundDetail = (ImageView)rootView.findViewById(R.id.ivFlightOutboundDetail);
        ivRetourDetail = (ImageView)rootView.findViewById(R.id.ivFlightRetourDetail);
        llOutboundDetail = (LinearLayout)rootView.findViewById(R.id.llFlightOutboundDetail);
        llOutboundTime = (LinearLayout)rootView.findViewById(R.id.llFlightOutboundTime);
        llRetourDetail = (LinearLayout)rootView.findViewById(R.id.llFlightRetourDetail);
        llRetourTime = (LinearLayout)rootView.findViewById(R.id.llFlightRetourTime);
        rootView.findViewById(R.id.tvFlightBook).setOnClickListener(this);

        ivOutboundDetail.setOnClickListener(this);
        ivRetourDetail.setOnClickListener(this);
        // These empty lists stand in only until iniView replaces them with the detail's plan
        // lists.
        listOutbound = new ArrayList<>();
        listReTour = new ArrayList<>();
        iniView(rootView);

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFlightBookListener)activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFlightBookListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ivFlightOutboundDetail:
            // When expanded, the detail list replaces the time summary. When collapsed, the swap
            // is reversed.
            isShowOutboundDetail = !isShowOutboundDetail;
            if (isShowOutboundDetail) {
                ivOutboundDetail.setImageResource(R.drawable.ico_expand_enabled);
                showAndHideView(OUT_BOUND, llOutboundDetail, llOutboundTime);
            } else {
                ivOutboundDetail.setImageResource(R.drawable.ico_expand_disabled);
                showAndHideView(OUT_BOUND, llOutboundTime, llOutboundDetail);
            }
            break;
        case R.id.ivFlightRetourDetail:
            isShowRetourDetail = !isShowRetourDetail;
            if (isShowRetourDetail) {
                ivRetourDetail.setImageResource(R.drawable.ico_expand_enabled);
                showAndHideView(RE_TOUR, llRetourDetail, llRetourTime);
            } else {
                ivRetourDetail.setImageResource(R.drawable.ico_expand_disabled);
                showAndHideView(RE_TOUR, llRetourTime, llRetourDetail);
            }
            break;
        case R.id.tvFlightBook:

            if (mFlightDetailList != null) {
                if (!isMultiBooking) {
                    MBEventTrackerObject event;

                    // The tracking event is labelled with the same booking URL that is opened
                    // next.
                    event = new MBEventTrackerObject().setCategory("Flight")
                                  .setAction("Book")
                                  .setLabel(mFlightDetailList.get(0).getBookingUrl());

                    MBTracker.getInstance(GTApplication.getAppContext()).trackEvent(event);

                    // A single booking always books through the first entry's URL, using an
                    // ACTION_VIEW intent.
                    Uri uri = Uri.parse(mFlightDetailList.get(0).getBookingUrl());
                    // Launch the Browser based on the url
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                else {
                    // A multipart booking has no single URL, so the host activity handles it and
                    // is asked to show a dialog.
                    mListener.onFlightBook(true);
                }
            }
            break;
        default:
            break;
        }

    }

    public interface OnFlightBookListener {
        void onFlightBook(boolean showDialog);
    }

    /**
     * Fills the header and the two summary rows, then reveals the scroll view. The summaries come
     * from mPrice's Travel objects, while the flight numbers, total and change counts come from
     * mFlightDetail.
     */
    private void iniView(View rootView) {

        if (isMultiBooking) {
            // The merged detail adds up the part prices and joins the plans in list order. For
            // example, parts costing 120.0 and 80.0 give 200.0, and outbound plans [A] and [B, C]
            // become [A, B, C].
            mFlightDetail = new FlightDetail();

            double totalPrice = 0.0;
            List<Travel> outBound = new ArrayList<>();
            List<Travel> reTour = new ArrayList<>();

            for (int i = 0; i < mFlightDetailList.size(); i++) {
                FlightDetail detail = mFlightDetailList.get(i);
                totalPrice += detail.getTotalPrice();
                outBound.addAll(detail.getOutboundFlightPlan());
                reTour.addAll(detail.getReturnFlightPlan());
            }

            mFlightDetail.setTotalPrice(totalPrice);
            mFlightDetail.setOutboundFlightPlan(outBound);
            mFlightDetail.setReturnFlightPlan(reTour);
        }
        else {
            mFlightDetail = mFlightDetailList.get(0);
        }

        // These lists drive the change counts below and the lazy building of rows in
        // showAndHideView.
        listOutbound = mFlightDetail.getOutboundFlightPlan();
        listReTour = mFlightDetail.getReturnFlightPlan();

        // Initialize header
        ((TextView)rootView.findViewById(R.id.tvOutboundFlightName)).setText(mFlightDetail.getFlightNumbersOutbound());
        ((TextView)rootView.findViewById(R.id.tvRetourFlightName)).setText(mFlightDetail.getFlightNumbersReturn());
        ((TextView)rootView.findViewById(R.id.tvOperatorFooter)).setText(mPrice.getOperatorsAsString());

        // For a multipart booking, the operator text set just above is replaced by the multi_book
        // string.
        if (isMultiBooking) {
            ((TextView)rootView.findViewById(R.id.tvOperatorFooter)).setText(R.string.multi_book);
        }

        ((TextView)rootView.findViewById(R.id.tvFlightDetailPrice)).setText(getCurrencyAsAmount(
                mFlightDetail.getTotalPrice()));

        //Initialize outbound
        Travel travel = mPrice.getOutbound();

        // With no outbound Travel the whole outbound summary is skipped, and its views keep their
        // layout defaults.
        if (travel != null) {
            ((TextView)rootView.findViewById(R.id.tvOutboundDate)).setText(
                    mGeniusFlight.getCheckInDateAsString(gtLocaleMngr).toUpperCase()
            );
            ((TextView)rootView.findViewById(R.id.tvOutboundFlightToTime)).setText(String.format(
                    Locale.US,
                    "%1$s %2$s",
                    getTimeShort(travel.getArrivalDateTime()),
                    travel.getArrivalPlace().getCode()));
            ((TextView)rootView.findViewById(R.id.tvOutboundFlightTime)).setText(
                    getTimeShortDuration(travel.getTravelTime())
            );
            ((TextView)rootView.findViewById(R.id.tvOutboundFlightFromTime)).setText(String.format(
                    Locale.US,
                    "%1$s %2$s",
                    getTimeShort(travel.getDepartureDateTime()),
                    travel.getDeparturePlace().getCode()));

            // Changes are legs minus one. Three legs show a count of 2 and hide the direct icon.
            // One leg gives 0, which hides the changes icon instead.
            int numberOfChange = listOutbound.size() - 1;

            if (numberOfChange > 0) {
                ((TextView)rootView.findViewById(R.id.tvOutboundFlightCount)).setText(String.valueOf(
                        numberOfChange));
                rootView.findViewById(R.id.ivOutboud_direct).setVisibility(View.GONE);
            }
            else {
                rootView.findViewById(R.id.ivOutbound_changes).setVisibility(View.GONE);
            }
        }

        //Initialize retour
        Travel travelRetour = mPrice.getReturn();

        if (travelRetour != null) {
            ((TextView)rootView.findViewById(R.id.tvRetourFlightDate)).setText(
                    mGeniusFlight.getCheckOutDateAsString(gtLocaleMngr).toUpperCase()
            );
            ((TextView)rootView.findViewById(R.id.tvRetourFlightToTime)).setText(String.format(
                    Locale.US,
                    "%1$s %2$s",
                    getTimeShort(travelRetour.getArrivalDateTime()),
                    travelRetour.getArrivalPlace().getCode()));
            ((TextView)rootView.findViewById(R.id.tvRetourFlightTime)).setText(
                    getTimeShortDuration(travelRetour.getTravelTime())
            );
            ((TextView)rootView.findViewById(R.id.tvRetourFlightFromTime)).setText(String.format(
                    Locale.US,
                    "%1$s %2$s",
                    getTimeShort(travelRetour.getDepartureDateTime()),
                    travelRetour.getDeparturePlace().getCode()));

            // The same rule applies to the return legs. Two legs give one change, and one leg
            // hides the changes icon.
            int numberOfChange = listReTour.size() - 1;

            if (numberOfChange > 0) {
                ((TextView)rootView.findViewById(R.id.tvRetourFlightCount)).setText(String.valueOf(
                        numberOfChange));
                rootView.findViewById(R.id.ivRetour_direct).setVisibility(View.GONE);
            }
            else {
                rootView.findViewById(R.id.ivRetour_changes).setVisibility(View.GONE);
            }
        }

        // The content becomes visible only after every field has been filled.
        rlRoot.setVisibility(View.VISIBLE);

    }

    /**
     * Builds one leg row. An empty timeWait, as on the last leg or after a failed parse, hides the
     * wait line, although its text is still set.
     */
    private View getViewItem(Travel travel, String timeWait) {

        View view = getActivity().getLayoutInflater().inflate(R.layout.item_flight_detail, null,
                false);
        TextView tvItemNumber, tvItemTimeFrom, tvItemTimeTo, tvItemTimeFlight, tvItemTimeWait;
        tvItemNumber = (TextView)view.findViewById(R.id.tvFlightItemNumber);
        tvItemTimeFrom = (TextView)view.findViewById(R.id.tvFlightItemFrom);
        tvItemTimeTo = (TextView)view.findViewById(R.id.tvFlightItemTo);
        tvItemTimeFlight = (TextView)view.findViewById(R.id.tvFlightItemTimeFlight);
        tvItemTimeWait = (TextView)view.findViewById(R.id.tvFlightItemTimeWait);

        if (timeWait.equals("")) {
            tvItemTimeWait.setVisibility(View.GONE);
        }

        tvItemNumber.setText(travel.getFlightNumberAsString());
        Place place = travel.getDeparturePlace();
        // Leg rows show place names, whereas the summary rows show place codes.
        tvItemTimeFrom.setText(String.format(
                Locale.US,
                "%s %s",
                getTimeShort(travel.getDepartureDateTime()),
                place.getName()));
        place = travel.getArrivalPlace();
        tvItemTimeTo.setText(String.format(Locale.US,
                "%s %s",
                getTimeShort(travel.getArrivalDateTime()),
                place.getName()));
        tvItemTimeFlight.setText(String.format(Locale.US,
                "%s %s",
                getTimeShortDuration(travel.getTravelTime()),
                getString(R.string.flight)));
        tvItemTimeWait.setText(String.format(Locale.US, "%s %s", timeWait, getString(R.string.wait)));

        return view;

    }

    /**
     * Shows shownView and hides hiddenView. Leg rows are inflated only on the first expand per
     * direction; the flags stop rows being added again on later toggles.
     */
    private void showAndHideView(int type, View shownView, View hiddenView) {
        // On the first expand of a direction, one row is added per leg. The flags set below stop
        // the rows being added twice on later toggles.
        switch (type) {
        case OUT_BOUND:
            if (!isFirstShowOutbound) {
                int size = listOutbound.size();
                for (int i = 0; i < size; i++) {
                    Travel travel = listOutbound.get(i);
                    String timeWait = "";
                    // A wait is computed only between consecutive legs, from leg i's arrival to
                    // leg i+1's departure, so the last leg gets "".
                    if (i < size - 1) {
                        String dateFrom = travel.getArrivalDateTime();
                        Travel travelTo = listOutbound.get(i + 1);
                        String dateTo = travelTo.getDepartureDateTime();
                        timeWait = calculatorDateWait(dateFrom, dateTo);
                    }

                    View viewItem = getViewItem(travel, timeWait);
                    llOutboundDetail.addView(viewItem);
                }
                isFirstShowOutbound = true;
            }

            break;
        case RE_TOUR:
            if (!isFirstShowRetour) {
                int size = listReTour.size();
                for (int i = 0; i < size; i++) {
                    Travel travel = listReTour.get(i);
                    String timeWait = "";
                    if (i < size - 1) {
                        String dateFrom = travel.getArrivalDateTime();
                        Travel travelTo = listReTour.get(i + 1);
                        String dateTo = travelTo.getDepartureDateTime();
                        timeWait = calculatorDateWait(dateFrom, dateTo);
                    }
                    View viewItem = getViewItem(travel, timeWait);
                    llRetourDetail.addView(viewItem);
                }
                isFirstShowRetour = true;
            }

            break;
        default:
            break;
        }

        // The other view is hidden first, so only the shown one is visible while it animates.
        hiddenView.setVisibility(View.GONE);

        DropDownAnimation anim = new DropDownAnimation(shownView, true);
        anim.startAnimation();
        shownView.setVisibility(View.VISIBLE);

    }

    private String getCheckDateAsString(String dateString) {
        return gtLocaleMngr.getFormattedDateLongAbbr(dateString).toUpperCase();
    }

    private String getTimeShort(String dateString) {
        return gtLocaleMngr.getFormattedTimeShort(dateString);
    }

    /**
     * Splits minutes into hours and minutes. For example, 135 gives "2h 15m" and 45 gives "0h
     * 45m".
     */
    private String getTimeShortDuration(int minute) {
        int h = minute / 60;
        int m = minute % 60;
        return h + "h " + m + "m";
    }

    private String getCurrencyAsAmount(double priceValue) {

        // Formats the amount with the locale manager's amount currency format.
        return gtLocaleMngr.getFormattedCurrency(GTLocaleManager.CURRENCY_FORMAT_AMOUNT, priceValue);
    }

    /**
     * Parses both strings with the long full date format and turns their difference into a "Hh Mm"
     * text.
     */
    private String calculatorDateWait(String dateFrom, String dateTo) {

        SimpleDateFormat dateFormatter = gtLocaleMngr.getDateFormatter(GTLocaleManager.DATE_FORMAT_LONG_FULL);
        String timeWait = "";

        try {
            Date dateDateTo = dateFormatter.parse(dateTo);
            Date dateDateFrom = dateFormatter.parse(dateFrom);

            long milliSecondDate = dateDateTo.getTime() - dateDateFrom.getTime();

            // Seconds are dropped when converting. An arrival at 10:30 and a departure at 12:05
            // give 95 minutes, which is "1h 35m".
            int minute = (int)TimeUnit.MILLISECONDS.toMinutes(milliSecondDate);

            timeWait = getTimeShortDuration(minute);

        } catch (ParseException e) {
            // If parsing fails, timeWait stays "", so getViewItem hides the wait line for that
            // leg.
            e.printStackTrace();
        }

        return timeWait;
    }
}
