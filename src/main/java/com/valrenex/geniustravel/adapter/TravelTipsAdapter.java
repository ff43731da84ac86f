/*
 * Feeds a RecyclerView with one header row, one row per travel tip and, while a load is pending, a
 * trailing progress footer. getItemCount adds the header and the optional footer to the tip count.
 * getItemViewType gives position 0 the header and the last position the footer when mfooter is 1.
 * onBindViewHolder maps content positions back to tips by subtracting one. updateData appends
 * tips, drops the footer and refreshes the list, while showLoadingFooter only sets the footer
 * flag; clicking a tip passes its URL to the listener given at construction.
 */
package com.valrenex.geniustravel.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.model.travelTips.TravelTipItem;
import com.valrenex.library.customviews.TextView;

import java.util.ArrayList;

public class TravelTipsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public static final int VIEWTYPE_HEADER = 1;
	public static final int VIEWTYPE_FOOTER = 2;
	public static final int VIEWTYPE_CONTENT = 0;
	/**
	 * Either 0 or 1: the number of footer rows, added directly into getItemCount.
	 */
	private int mfooter;
        
	public static class TravelTipViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout mContainer;
		ImageView mImageView;
		TextView mTextView;

		public TravelTipViewHolder(View itemView) {
			super(itemView);
			mContainer = (RelativeLayout) itemView.findViewById(R.id.rlContainer);
			mImageView = (ImageView) itemView.findViewById(R.id.ivBackgroundImage);
			mTextView = (TextView) itemView.findViewById(R.id.tvName);
		}
	}

	public static class TravelTipHeaderViewHolder extends RecyclerView.ViewHolder {
		TextView mTextView;

		public TravelTipHeaderViewHolder(View itemView) {
			super(itemView);
			mTextView = (TextView) itemView.findViewById(R.id.tvHeaderTitle);
		}
	}

	public static class TravelTipFooterViewHolder extends RecyclerView.ViewHolder{
		ProgressBar mProgressBar;

		public TravelTipFooterViewHolder(View itemView){
			super(itemView);
			mProgressBar = (ProgressBar) itemView.findViewById(R.id.pbLoading);
		}
	}

	private Context mContext;
	private ArrayList<TravelTipItem> mDataset = new ArrayList<>();
	private OnTravelTipClickedListener mListener;
	private RecyclerView.LayoutManager mLayoutManager;
	private boolean showLoading = false;

	public TravelTipsAdapter(Context context, OnTravelTipClickedListener listener) {
		mfooter = 0;
		mContext = context;
		mListener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View v;
		// getItemViewType only ever returns the three VIEWTYPE values, so one of these cases sets
		// vh.
		RecyclerView.ViewHolder vh = null;
                switch (viewType) {
                    case VIEWTYPE_CONTENT:
                        v = inflater.inflate(R.layout.travel_tips_item, parent, false);
                        vh = new TravelTipViewHolder(v);
                            break;
                    case VIEWTYPE_FOOTER:
                        v = inflater.inflate(R.layout.footer_loading, parent, false);
                        vh = new TravelTipFooterViewHolder(v);
                            break;
                    case VIEWTYPE_HEADER:
                        v = inflater.inflate(R.layout.item_traveltips_header, parent, false);
                        vh = new TravelTipHeaderViewHolder(v);
                            break;
                }        
		return vh;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		switch (getItemViewType(position)){
			case VIEWTYPE_CONTENT:
				if (holder instanceof TravelTipViewHolder) {
					// Position 0 is the header, so the tip index is the position minus one:
					// position 1 shows mDataset item 0.
					final TravelTipItem item = mDataset.get(position - 1);

					final TravelTipViewHolder h = (TravelTipViewHolder) holder;

					// Positions 1 and 2, the first two tips, get 200 dp tall cards and later ones
					// 125 dp; the params are set on every bind because a recycled holder may still
					// carry the other height.
					if (position < 3) {
						h.mContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) convertDpToPixel(mContext, 200f)));
					} else {
						h.mContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) convertDpToPixel(mContext, 125f)));
					}

					// The item is captured per bind, so a recycled holder's new listener reports
					// the tip it now shows.
					h.mContainer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mListener.onTravelTipClicked(item.getUrl());
						}
					});

					// The tip's image file name is appended to a fixed image host prefix and
					// loaded by Glide into the card background.
					Glide.with(mContext).load("http://tipimages.example/images/" + item.getImage()).into(h.mImageView);
					h.mTextView.setText(item.getTitle());
				}
			break;
			case VIEWTYPE_HEADER:
				if (holder instanceof TravelTipHeaderViewHolder) {
					TravelTipHeaderViewHolder h = (TravelTipHeaderViewHolder) holder;
					h.mTextView.setText(R.string.popular_destinations);
				}
			break;
			case VIEWTYPE_FOOTER:
				if (holder instanceof TravelTipFooterViewHolder) {
					TravelTipFooterViewHolder footerHolder = (TravelTipFooterViewHolder) holder;
				}
			break;
		}
	}

	@Override
	public int getItemViewType(int position) {
		int viewType = VIEWTYPE_CONTENT;
		// The header is checked first, so with no tips and the footer on (count 2) position 0 is
		// the header and position 1 the footer.
		if(position == 0){
			viewType = VIEWTYPE_HEADER;
		} else if(position == getItemCount() - 1 && mfooter == 1){
			viewType = VIEWTYPE_FOOTER;
		}
		return viewType;
	}

	@Override
	public int getItemCount() {
		// Example: 3 tips with the footer on give 5 rows, with position 0 the header, positions 1
		// to 3 the tips and position 4 the footer.
		return mDataset.size() + 1 + mfooter; //add header row as well
	}

	public void updateData(ArrayList<TravelTipItem> items){
		// Items are appended after those already held, not swapped in, and the footer is turned
		// off before the full refresh.
		mDataset.addAll(items);
		mfooter = 0;
		notifyDataSetChanged();
	}

	public static float convertDpToPixel(Context context, float dp) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// densityDpi divided by 160 is pixels per dp: at 320 dpi a 200 dp card is 400 px tall.
		return dp * (metrics.densityDpi / 160f);
	}

	/**
	 * Only the flag changes and no notify call is made here, so the footer row appears or goes at
	 * the adapter's next refresh.
	 */
	public void showLoadingFooter(boolean show){
		if(show){
			mfooter = 1;
		} else {
			mfooter = 0;
		}
	}

	public interface OnTravelTipClickedListener {
		void onTravelTipClicked(String url);
	}
}
