/*
 * Shows a list of rental cars as rows built from the layout id given to the constructor. getView
 * reuses a recycled row through the ViewHole stored in its tag, or else inflates a new row and
 * looks up its widgets once. It then fills in the car image, supplier logo, name, price, seat
 * count and door count. Seats and doors are formatted with the locale from GTLocaleManager and the
 * one format string read at construction.
 */
package com.valrenex.geniustravel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.model.carshire.RentalCar;
import com.valrenex.library.customviews.NetworkImageView;
import com.valrenex.library.customviews.TextView;

import java.util.List;

/**
 * Adapter for car hire result.
 *
 */
public class CarHireSearchResultAdapter extends ArrayAdapter<RentalCar> {

    private static final String TRANSMISSION_AUTOMATIC = "Automatic";
    private static final String TRANSMISSION_MANUAL = "Manual";
    private static final String TRANSMISSION_4X4 = "4x4";

    private static final int NUMBER_OF_SPECIAL_VIEWS = 3;

    private final LayoutInflater layoutInflater;
    private final String mCountableFormat;
    /**
     * Layout inflated for every new row; the same id is also handed to ArrayAdapter.
     */
    private int mResourceId;
    private List<RentalCar> rentalCars;
    private final GTLocaleManager gtLocaleManager;

    public CarHireSearchResultAdapter(Context context, int resource, List<RentalCar> list) {
        super(context, resource, list);
        rentalCars = list;
        this.mResourceId = resource;

        gtLocaleManager = GTLocaleManager.getInstance();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Read once and shared by the seat and door counts, which are both formatted with the
        // current GTLocale.
        mCountableFormat = context.getString(R.string.left_number_format);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHole viewHole = null;
        if (view == null) {
            viewHole = new ViewHole();

            // Inflating against parent applies its layout params, and false leaves adding the row
            // to the list itself.
            view = layoutInflater.inflate(mResourceId, parent, false);

            // Interact with the widgets in the layout (car hire list item layout).
            viewHole.ivCar = (NetworkImageView) view.findViewById(R.id.ivCarHireImage);
            viewHole.tvName = (TextView) view.findViewById(R.id.tvCarHireName);
            viewHole.tvPrice = (TextView) view.findViewById(R.id.tvCarHirePrice);
            viewHole.tvPassengers = (TextView) view.findViewById(R.id.tvCarHirePassengers);
            viewHole.tvDoors = (TextView) view.findViewById(R.id.tvCarHireDoors);
            viewHole.ivSupplierLogo = (NetworkImageView) view.findViewById(R.id.ivSupplierLogo);

            // Later calls with this recycled view read the holder back instead of repeating the
            // findViewById lookups.
            view.setTag(viewHole);
        } else {
            viewHole = (ViewHole) view.getTag();
        }

        // Set data into widgets.
        final RentalCar car = getItem(position);
        String url = car.getLargeImageUrl();

        // Images
        if (!TextUtils.isEmpty(url)) {
            viewHole.ivCar.loadImage(getContext(), url);
        } else {
            viewHole.ivCar.setImageResource(R.drawable.ico_car);
        }

        viewHole.ivSupplierLogo.loadImage(getContext(), car.getSupplierLogoUrl());

        // Name of car
        viewHole.tvName.setText(car.getName());

        // Price
        viewHole.tvPrice.setText(gtLocaleManager.getFormattedCurrency(GTLocaleManager.CURRENCY_FORMAT_NUMBER, car.getPricePerDay()));

        // Passengers
        viewHole.tvPassengers.setText(String.format(gtLocaleManager.getGTLocale().getLocale(), mCountableFormat, car.getSeats()));

        // Doors
        String numberOfDoors;
        // Doors arrive as text: "4" is formatted like the seat count with 4, while text that does
        // not parse as an int is shown unchanged.
        try {
            int doors = Integer.parseInt(car.getDoors());
            numberOfDoors = String.format(gtLocaleManager.getGTLocale().getLocale(), mCountableFormat, doors);
        } catch (NumberFormatException ex) {
            numberOfDoors = car.getDoors();
        }


        viewHole.tvDoors.setText(numberOfDoors);

        return view;
    }

    /**
     * Store the elements (view holder pattern).
     */
    static class ViewHole {
        public NetworkImageView ivCar;
        public TextView tvName;
        public TextView tvPrice;
        public NetworkImageView ivSupplierLogo;
        public TextView tvPassengers;
        public TextView tvDoors;
    }
}
