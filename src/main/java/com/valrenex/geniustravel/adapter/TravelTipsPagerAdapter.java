/*
 * Supplies pager pages for travel tips, building one TraveltipPagerFragment per tip. getItem hands
 * the tip to the new fragment as a Parcelable argument under PAGER_ITEM. The fragment reads it
 * back and finds its views in onCreateView, then binds the image and title in onViewCreated, which
 * runs after it. The fragment's click listener is its host context, taken in onAttach when that
 * context implements OnViewFeaturedItemPagerClicked, and a click passes the tip URL together with
 * the image view.
 */
package com.valrenex.geniustravel.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.model.travelTips.TravelTipItem;
import com.valrenex.library.customviews.TextView;

import java.util.ArrayList;

public class TravelTipsPagerAdapter extends FragmentStatePagerAdapter {

	private Context mContext;
	private OnViewFeaturedItemPagerClicked mListener;
	private ArrayList<TravelTipItem> mDataset = new ArrayList<>();
	/**
	 * Bundle key shared by getItem, which writes the tip, and the fragment's onCreateView, which
	 * reads it back.
	 */
	private static final String PAGER_ITEM = "pager_item";

	public interface OnViewFeaturedItemPagerClicked {
		void featuredItemClicked(String url, View v);
	}
	
	public TravelTipsPagerAdapter(FragmentManager fm, Context context, OnViewFeaturedItemPagerClicked listener) {
		super(fm);
		mContext = context;
		mListener = listener;
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment is built per call and the tip travels in its arguments Bundle, which the
		// fragment framework keeps when it recreates the fragment.
		Fragment fragment = new TraveltipPagerFragment();
		Bundle bundle = new Bundle();

		TravelTipItem item = mDataset.get(position);
		bundle.putParcelable(PAGER_ITEM, item);

		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		return mDataset.size();
	}

	/**
	 * Every page is built again after updateData, so no page keeps showing an earlier tip.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public void updateData(ArrayList<TravelTipItem> items){
		// The caller's list is kept as is, not copied, and replaces the earlier one entirely.
		mDataset = items;
		notifyDataSetChanged();
	}

	public static class TraveltipPagerFragment extends Fragment {

		public static final String ARG_OBJECT = "object";

		private TravelTipItem mItem;
		private ImageView mImageView;
		private TextView mTextView;
		private RelativeLayout mFeaturedItem;
		private OnViewFeaturedItemPagerClicked mListener;

		@Override
		public void onAttach(Context context) {
			super.onAttach(context);

			// The listener is taken only when the hosting context implements the interface.
			if(context instanceof OnViewFeaturedItemPagerClicked){
				mListener = (OnViewFeaturedItemPagerClicked) context;
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The last two arguments ensure LayoutParams are inflated properly.
			View rootView = inflater.inflate(R.layout.fragment_traveltip_pager, container, false);
			
			// Read here so mItem is set before onViewCreated binds the image and title from it.
			mItem = getArguments().getParcelable(PAGER_ITEM);
			
			mImageView = (ImageView) rootView.findViewById(R.id.ivTipImage);
			mTextView = (TextView) rootView.findViewById(R.id.tvPagerTitle);
			mFeaturedItem = (RelativeLayout) rootView.findViewById(R.id.rlFeaturedItem);

			return rootView;
		}

		@Override
		public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);

			Glide.with(this.getContext()).load("http://tipimages.example/images/" + mItem.getImage()).into(mImageView);
			mTextView.setText(mItem.getTitle());

			mFeaturedItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The image view goes along with the tip URL, so the listener gets the view
					// that was shown.
					mListener.featuredItemClicked(mItem.getUrl(), mImageView);
				}
			});
		}
	}
}
