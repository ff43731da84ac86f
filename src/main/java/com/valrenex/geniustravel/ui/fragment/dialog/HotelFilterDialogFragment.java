/*
 * Filter dialog for hotel star ratings, built on FilterDialogFragment. getFilterView inflates the
 * layout and adds the five FilterStar views to starFilters in order of 1 to 5 stars. Because of
 * that order, list position i always stands for i + 1 stars. onCreateDialog checks the stars saved
 * in the HotelFilters argument. The apply button turns the checked positions back into star
 * counts, hands a new HotelFilters to the host activity's HotelFilterListener and dismisses the
 * dialog.
 */
package com.valrenex.geniustravel.ui.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.customview.FilterStar;
import com.valrenex.geniustravel.model.filters.HotelFilters;

import java.util.ArrayList;
import java.util.List;

public class HotelFilterDialogFragment<T> extends FilterDialogFragment implements View.OnClickListener {

	private final static String TAG = HotelFilterDialogFragment.class.getSimpleName();

	private HotelFilterListener mListener;
	private LinearLayout mBtnApply;

	private static final String ARG_HOTEL_FILTER = "ARG_HOTEL_FILTER";
	private HotelFilters filters;

	private List<FilterStar> starFilters;

	@Override
	protected void reset(){
		// reset all filters
		for(FilterStar star : starFilters){
			star.setChecked(false);
		}

	}

	@Override
	protected View getFilterView() {

		View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_hotel_filter, null, false);

		mBtnApply = (LinearLayout) v.findViewById(R.id.btnFilterApply);
		mBtnApply.setOnClickListener(this);

		FilterStar filterStar1 = (FilterStar) v.findViewById(R.id.filterStar1);
		filterStar1.setNumberOfStars(1);
		// Each star is added right after its count is set, so its position in the list matches
		// that count minus one.
		starFilters.add(filterStar1);

		FilterStar filterStar2 = (FilterStar) v.findViewById(R.id.filterStar2);
		filterStar2.setNumberOfStars(2);
		starFilters.add(filterStar2);

		FilterStar filterStar3 = (FilterStar) v.findViewById(R.id.filterStar3);
		filterStar3.setNumberOfStars(3);
		starFilters.add(filterStar3);

		FilterStar filterStar4 = (FilterStar) v.findViewById(R.id.filterStar4);
		filterStar4.setNumberOfStars(4);
		starFilters.add(filterStar4);

		FilterStar filterStar5 = (FilterStar) v.findViewById(R.id.filterStar5);
		filterStar5.setNumberOfStars(5);
		starFilters.add(filterStar5);


		return v;
	}

	public static HotelFilterDialogFragment newInstance(HotelFilters hotelFilters) {
		HotelFilterDialogFragment fragment = new HotelFilterDialogFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_HOTEL_FILTER,hotelFilters);
		fragment.setArguments(args);
		return fragment;
	}

	public HotelFilterDialogFragment(){
		// Sets the dialog theme in the constructor so it is in place before any dialog is created.
		setStyle(STYLE_NORMAL, R.style.LookupDialog);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts from an empty HotelFilters. It is replaced by the argument when arguments exist,
		// and that may give null if the parcel was stored as null or is missing.
		filters = new HotelFilters();
		starFilters = new ArrayList<>();

		// check arguments
		if(getArguments() != null){
			filters = getArguments().getParcelable(ARG_HOTEL_FILTER);
		}

	}

	@Override
	@NonNull public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Checking the saved stars relies on starFilters having been filled by getFilterView
		// before this loop runs. An empty list checks nothing.
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// set relevant properties
		if(filters != null){
			// checked saved stars view
			for(int i = 0; i <starFilters.size(); i++){
				FilterStar starFilter = starFilters.get(i);
				// Position i is checked when the saved star list holds i + 1. For example, saved
				// stars [3, 5] check positions 2 and 4.
				starFilter.setChecked(filters.getStarFilter().contains(i + 1));
			}

		}
		return dialog;
	}

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		try {
			// The host activity must implement HotelFilterListener; otherwise attaching fails with
			// ClassCastException.
			mListener = (HotelFilterListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnSuggestionListener");
		}
	}

	@Override
	public void onDetach() {
		// Cleared before super.onDetach so no callback can reach a detached activity.
		mListener = null;
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {


			case R.id.btnFilterApply:

				// Collects star counts from checked positions. For example, checked positions 0
				// and 3 give [1, 4], and nothing checked gives an empty list.
				ArrayList<Integer> selectedStars = new ArrayList<>();
				for(int i = 0; i < starFilters.size(); i++){
					FilterStar starFilter = starFilters.get(i);
					if(starFilter.isChecked()){
						// selected
						selectedStars.add(i+1);
					}
				}

				// A new local object carries only the star filter, so other settings in the
				// original argument are not passed on and the field keeps its old value.
				HotelFilters filters = new HotelFilters();
				filters.setStarFilter(selectedStars);

				if (mListener != null) {
					mListener.onFilterApply(filters);
				}

				dismiss();

				break;
		}

	}

	public interface HotelFilterListener {
		void onFilterApply(HotelFilters filters);
	}

}
