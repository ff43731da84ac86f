/*
 * Builds a mixed RecyclerView list for one city page from CityPageRecyclerItem rows, each tagged
 * with a view type. The rows are the city header at index 0, the top-list section headers and
 * items, then up to three offers. A footer that is not in mDataset is added after them by
 * getItemCount and getItemViewType. setTopList rebuilds the rows and then calls setCity, which
 * moves the header to the front and the offers to the end, so nothing new is shown until a city
 * has been set. Binding the header places a HotelSearchFragment inside it and wires an
 * expand/collapse toggle. The footer button reopens that search through mShowSearch and a rebind
 * of row 0, and clicks are reported through OnCityPageAdapterItemClicked.
 */
package com.valrenex.geniustravel.adapter;

import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.model.travelTips.CityPageItem;
import com.valrenex.geniustravel.model.travelTips.Offer;
import com.valrenex.geniustravel.model.travelTips.TopList;
import com.valrenex.geniustravel.model.travelTips.TopListItem;
import com.valrenex.geniustravel.ui.fragment.hotel.HotelSearchFragment;
import com.valrenex.geniustravel.util.AnimationHelper;
import com.valrenex.library.customviews.Button;
import com.valrenex.library.customviews.TextView;

import java.util.ArrayList;

/**
 * Adapter for city page.
 *
 */
public class CityPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_HEADER = 0;
    private static final int VIEW_TOP_LIST = 1;
    private static final int VIEW_OFFER = 2;
    private static final int VIEW_TOP_LIST_HEADER= 3;
    private static final int VIEW_FOOTER = 4;

    private static final String TAG = CityPageAdapter.class.getCanonicalName();

    /**
     * Every row except the footer, in display order; getItemCount adds one for the footer.
     */
    private ArrayList<CityPageRecyclerItem> mDataset = new ArrayList<>();

    private TopList mTopList;
    private CityPageItem mCity;
    private final GTLocaleManager gtLocaleMngr = GTLocaleManager.getInstance();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private OnCityPageAdapterItemClicked mListener;
    /**
     * One-shot request, set by toggleSearchView and cleared by the next header bind, to open the
     * search panel.
     */
    private boolean mShowSearch = false;
    private float mSearchViewSize;

    public CityPageAdapter(Context context, FragmentManager fragManager, OnCityPageAdapterItemClicked listener) {
        super();
        mContext = context;
        mFragmentManager = fragManager;
        // Height the search panel expands to: 550dp in pixels, for example 1100 px at density 2.0,
        // cast to int when used.
        mSearchViewSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                550, mContext.getResources().getDisplayMetrics());
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder vh = null;

        // Each view type gets its own layout and holder; the ids match those stored in
        // CityPageRecyclerItem.
        switch (viewType) {
            case VIEW_HEADER:
                v = inflater.inflate(R.layout.citypage_header, parent, false);

                vh = new HeaderVH(v);
                break;
            case VIEW_TOP_LIST:
                v = inflater.inflate(R.layout.toplist_item, parent, false);
                vh = new TopListItemVH(v);
                break;
            case VIEW_OFFER:
                v = inflater.inflate(R.layout.offer_item, parent, false);
                vh = new OfferItemVH(v);
                break;
            case VIEW_TOP_LIST_HEADER:
                v = inflater.inflate(R.layout.toplist_header, parent, false);
                vh = new TopListItemHeaderVH(v);
                break;
            case VIEW_FOOTER:
                v = inflater.inflate(R.layout.footer_citypage_detail, parent, false);
                vh = new FooterVH(v);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case VIEW_HEADER:
                if (holder instanceof HeaderVH) {
                    final HeaderVH h = (HeaderVH)holder;
                    // The background style is prepended to the city HTML before it is loaded as
                    // UTF-8 text/html. Loaded with a base URL, so its '#' and '%' are not read as
                    // parts of a data URL.
                    String html  = "<style> body { background-color: #e9e9e9}</style>" + mCity.getHtml();
                    h.mWebview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                    h.mHeaderTitle.setText(mCity.getTitle());

                    // The city image name is appended to a fixed image path and cross-faded into
                    // the header.
                    Glide.with(mContext)
                            .load("http://images.travel-app.example/images/" + mCity.getImage())
                            .crossFade()
                            .into(h.mHeaderImage);

                    // An existing fragment with this tag is reused, otherwise a new one is made,
                    // and every header bind commits a replace into the header's container.
                    HotelSearchFragment fragment = (HotelSearchFragment) mFragmentManager.findFragmentByTag(HotelSearchFragment.class.getSimpleName());
                    if (fragment == null) {
                        fragment = HotelSearchFragment.newInstance();
                    }
                    final FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fmHotelSearchContainer, fragment,
                            HotelSearchFragment.class.getSimpleName())
                            .commit();

                    // The panel starts hidden on each bind, so a rebound header shows collapsed
                    // unless an open was requested.
                    h.mSearchViewContainer.setVisibility(View.GONE);

                    final HeaderVH staticH = h;
                    // The toggle row's background must be a TransitionDrawable for this cast; it
                    // fades forward on expand and back on collapse.
                    final TransitionDrawable transitionContainer = (TransitionDrawable) staticH.mShowSearchContainer.getBackground();

                    // Cleared before expanding, so later rebinds of the header (scrolling,
                    // setCity) open collapsed again.
                    if (mShowSearch) {

                        mShowSearch = false;

                        if (staticH.mSearchViewContainer.getVisibility() == View.GONE) {
                            staticH.mSearchViewContainer.setVisibility(View.VISIBLE);
                            staticH.mShowSearchButton.animate().rotation(180).start();
                            transitionContainer.startTransition(300);
                            AnimationHelper.expand(staticH.mSearchViewContainer, (int) mSearchViewSize);
                            // Reports the header image's measured height so the listener can use
                            // it as a y position.
                            mListener.expandHotelSearchViewClicked(staticH.mHeaderImage.getMeasuredHeight());
                        }
                    }

                    // Clicking toggles the panel: expand rotates the button to 180 and reports the
                    // image height, while collapse rotates it back to 0, reverses the fade and
                    // reports nothing.
                    h.mShowSearchContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (staticH.mSearchViewContainer.getVisibility() == View.GONE) {
                                staticH.mSearchViewContainer.setVisibility(View.VISIBLE);
                                staticH.mShowSearchButton.animate().rotation(180).start();
                                transitionContainer.startTransition(300);
                                AnimationHelper.expand(staticH.mSearchViewContainer, (int) mSearchViewSize);
                                mListener.expandHotelSearchViewClicked(staticH.mHeaderImage.getMeasuredHeight());
                            } else {
                                staticH.mSearchViewContainer.setVisibility(View.GONE);
                                staticH.mShowSearchButton.animate().rotation(0).start();
                                AnimationHelper.collapse(staticH.mSearchViewContainer, (int) mSearchViewSize);
                                transitionContainer.reverseTransition(300);
                            }
                        }
                    });
                }
                break;
            case VIEW_OFFER:
                if (holder instanceof OfferItemVH) {
                    final OfferItemVH h = (OfferItemVH)holder;
                    // Offer rows hold an Offer object, as added by setCity.
                    final Offer offer = (Offer)mDataset.get(position).getItem();

                    if (offer != null) {
                        Glide.with(mContext)
                                .load(offer.getImage())
                                .crossFade()
                                .into(h.mBackgroundImage);

                        h.mType.setText(offer.getType());
                        h.mHeaderTitle.setText(offer.getTitle());
                        h.mPrice.setText(getCurrencyAsNumber(offer.getPrice()));

                        // Offers are coloured silvertree80, except type "APARTMENT", which uses
                        // fresh_eggplant.
                        int colorId = R.color.silvertree80;

                        if (offer.getType().equals("APARTMENT")) {
                            colorId = R.color.fresh_eggplant;
                        }

                        h.mHeaderBackground.setBackgroundResource(colorId);

                        h.mBackgroundImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mListener.offerItemClicked(offer.getURL());
                            }
                        });
                    }
                }
                break;
            case VIEW_TOP_LIST:
                if (holder instanceof TopListItemVH) {
                    final TopListItemVH h = (TopListItemVH)holder;
                    // Top-list rows hold a TopListItem, as added by setTopList.
                    final TopListItem item = (TopListItem)mDataset.get(position).getItem();
                    Glide.with(mContext)
                            .load("http://images.travel-app.example/images/" + item.getImage())
                            .crossFade()
                            .into(h.mBackgroundImage);

                    h.mTitle.setText(item.getTitle());
                    h.mBackgroundImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Before the item URL is handed to the listener, the hotel search
                            // fragment, if the manager has it, is removed.
                            Fragment fragment = mFragmentManager.findFragmentByTag(HotelSearchFragment.class.getSimpleName());
                            if (fragment != null) {
                                mFragmentManager.beginTransaction().remove(fragment).commit();
                            }
                            mListener.topItemClicked(item.getUrl());
                        }
                    });
                }
                break;
            case VIEW_FOOTER:
                if (holder instanceof FooterVH) {
                    FooterVH h = (FooterVH) holder;
                    h.mSearchHotelsBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleSearchView();
                        }
                    });
                }
                break;
            case VIEW_TOP_LIST_HEADER:
                if (holder instanceof TopListItemHeaderVH) {
                    TopListItemHeaderVH h = (TopListItemHeaderVH) holder;
                    // Section header rows hold the ready-made title String built in setTopList.
                    h.mHeaderTitle.setText((String)mDataset.get(position).getItem());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebinding position 0 opens the search panel only because setCity keeps the city header
     * there; the listener is told y 0, unlike the header image height used by the header's own
     * toggle.
     */
    private void toggleSearchView() {
        mShowSearch = true;
        notifyItemChanged(0);
        mListener.expandHotelSearchViewClicked(0);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer; every other position takes the type stored in
        // its row.
        return (position == getItemCount() - 1) ? VIEW_FOOTER : (mDataset.size() > 0) ? mDataset.get(position).getViewType() : VIEW_HEADER;
    }

    @Override
    public int getItemCount() {
        // With no rows the count is 0, so no lone footer is shown; otherwise, for example, 10 rows
        // give 11 items.
        return (mDataset.size() > 0) ? mDataset.size() + 1 : mDataset.size();
    }

    public void setTopList(TopList list) {
        // Clearing also drops the city header and offers, which setCity puts back at the end of
        // this method.
        mDataset.clear();
        if (list.getTopList1() !=null && list.getTopList1().size() > 0) {
            CityPageRecyclerItem topHeader = new CityPageRecyclerItem();
            topHeader.setViewType(VIEW_TOP_LIST_HEADER);
            // When no city is set yet, the first section title gets an empty suffix after its
            // space.
            String cityTitle = (mCity != null) ? mCity.getTitle() : "";
            topHeader.setItem(mContext.getString(R.string.section_header_top5) + " " + cityTitle);
            mDataset.add(topHeader);

            for (TopListItem item : list.getTopList1()) {
                CityPageRecyclerItem i = new CityPageRecyclerItem();
                i.setViewType(VIEW_TOP_LIST);
                i.setItem(item);
                mDataset.add(i);
            }
        }

        if (list.getTopList2() != null && list.getTopList2().size() > 0) {
            CityPageRecyclerItem topHeader = new CityPageRecyclerItem();
            topHeader.setViewType(VIEW_TOP_LIST_HEADER);
            topHeader.setItem(mContext.getString(R.string.section_header_top5_hidden));
            mDataset.add(topHeader);

            for (TopListItem item : list.getTopList2()) {
                CityPageRecyclerItem i = new CityPageRecyclerItem();
                i.setViewType(VIEW_TOP_LIST);
                i.setItem(item);
                mDataset.add(i);
            }
        }
        mTopList = list;
        // Re-inserts the current city: with a city, 5 items in the first list and three offers,
        // the rows are header, section header, 5 items, 3 offers (10 rows plus footer). With no
        // city set, this only logs, and no change is notified.
        setCity(mCity);
    }

    public void setCity(CityPageItem city) {

        // Null leaves the rows and the current city untouched.
        if (city == null) {
            Log.e(TAG, "city is null something went wrong");
            return;
        } else {
            // Remove current city and its offers if already in.
            if (mCity != null) {
                // One probe row is reused for every lookup; removal finds rows through
                // CityPageRecyclerItem.equals, which matches by type and the same object.
                CityPageRecyclerItem itemToRemove = new CityPageRecyclerItem();
                itemToRemove.setItem(mCity);
                itemToRemove.setViewType(VIEW_HEADER);
                mDataset.remove(itemToRemove);
                itemToRemove.setViewType(VIEW_OFFER);
                // Each old offer is searched for as an offer row; List.remove drops only the first
                // matching row.
                for (Offer offer : new Offer[] {mCity.getOfferHotel(), mCity.getOfferApartment(), mCity.getOfferEvent()}) {
                    itemToRemove.setItem(offer);
                    mDataset.remove(itemToRemove);
                }
            }

            // Set the new city at the top.
            CityPageRecyclerItem item = new CityPageRecyclerItem();
            item.setViewType(VIEW_HEADER);
            item.setItem(city);
            // The header always goes first, ahead of any top-list rows already present.
            mDataset.add(0, item);

            // Append all offers to end of list.
            if (city.getOfferHotel() != null) {
                CityPageRecyclerItem offer1 = new CityPageRecyclerItem();
                offer1.setViewType(VIEW_OFFER);
                offer1.setItem(city.getOfferHotel());
                mDataset.add(offer1);
            }

            if (city.getOfferApartment() != null) {
                CityPageRecyclerItem offer2 = new CityPageRecyclerItem();
                offer2.setViewType(VIEW_OFFER);
                offer2.setItem(city.getOfferApartment());
                mDataset.add(offer2);
            }

            if (city.getOfferEvent() != null) {
                CityPageRecyclerItem offer3 = new CityPageRecyclerItem();
                offer3.setViewType(VIEW_OFFER);
                offer3.setItem(city.getOfferEvent());
                mDataset.add(offer3);
            }

            mCity = city;
            // Whole-list refresh, because rows may have moved at both ends.
            notifyDataSetChanged();
        }
    }

    /**
     * One list row: a view type and the object its holder binds (city, offer, top-list item or
     * header String).
     */
    class CityPageRecyclerItem {
        private int viewType;
        private Object item;

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        public Object getItem() {
            return item;
        }

        public void setItem(Object item) {
            this.item = item;
        }

        /**
         * Equal when of the same type and holding the same object, so setCity finds the rows of
         * the city it replaces.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof CityPageRecyclerItem && ((CityPageRecyclerItem) o).viewType == viewType
                    && ((CityPageRecyclerItem) o).item == item;
        }

        @Override
        public int hashCode() {
            // Uses the identity hash of the item, matching the reference comparison in equals.
            return 31 * viewType + System.identityHashCode(item);
        }
    }

    /**
     * Holds the header's description WebView, image, title, search container and the expand button
     * with its row.
     */
    public class HeaderVH extends RecyclerView.ViewHolder {

        private WebView mWebview;
        private ImageView mHeaderImage;
        private TextView mHeaderTitle;
        private FrameLayout mSearchViewContainer;
        private RelativeLayout mShowSearchContainer;
        private ImageButton mShowSearchButton;
        public HeaderVH(View itemView) {
            super(itemView);
            mWebview = (WebView) itemView.findViewById(R.id.wvCityDescription);
            mHeaderImage = (ImageView) itemView.findViewById(R.id.ivHeaderImage);
            mHeaderTitle = (TextView) itemView.findViewById(R.id.tvHeaderTitle);
            mSearchViewContainer = (FrameLayout) itemView.findViewById(R.id.fmHotelSearchContainer);
            mShowSearchButton = (ImageButton) itemView.findViewById(R.id.btnExpandSearch);
            mShowSearchContainer = (RelativeLayout) itemView.findViewById(R.id.rlShowSearchContainer);
        }
    }

    public class TopListItemVH extends RecyclerView.ViewHolder {

        private ImageView mBackgroundImage;
        private TextView mTitle;

        public TopListItemVH(View itemView) {
            super(itemView);
            mBackgroundImage = (ImageView) itemView.findViewById(R.id.ivBackgroundImage);
            mTitle = (TextView) itemView.findViewById(R.id.tvItemTitle);
        }
    }

    public class TopListItemHeaderVH extends RecyclerView.ViewHolder {

        private TextView mHeaderTitle;

        public TopListItemHeaderVH(View itemView) {
            super(itemView);
            mHeaderTitle = (TextView) itemView.findViewById(R.id.tvHeaderTitle);
        }
    }

    /**
     * Holds the offer row's image, title, price, type label and the header strip that gets the
     * type colour.
     */
    public class OfferItemVH extends RecyclerView.ViewHolder {

        private ImageView mBackgroundImage;
        private TextView mHeaderTitle;
        private TextView mPrice;
        private TextView mType;
        private LinearLayout mHeaderBackground;

        public OfferItemVH(View itemView) {
            super(itemView);
            mHeaderTitle = (TextView) itemView.findViewById(R.id.tvName);
            mPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            mType = (TextView) itemView.findViewById(R.id.tvType);
            mBackgroundImage = (ImageView) itemView.findViewById(R.id.ivBackgroundImage);
            mHeaderBackground = (LinearLayout) itemView.findViewById(R.id.llHeaderContainer);
        }
    }

    /**
     * Holds the footer button that calls toggleSearchView.
     */
    public class FooterVH extends RecyclerView.ViewHolder {

        private Button mSearchHotelsBtn;

        public FooterVH(View itemView) {
            super(itemView);
            mSearchHotelsBtn = (Button) itemView.findViewById(R.id.btnShowHotelSearch);

        }
    }

    private String getCurrencyAsNumber(double price) {
        // The same format as the car hire prices.
        return gtLocaleMngr.getFormattedCurrency(GTLocaleManager.CURRENCY_FORMAT_NUMBER, price);
    }

    /**
     * Host callbacks: URLs of clicked top-list items and offers, and a y value when the search
     * panel expands (the header image height, or 0 from the footer).
     */
    public interface OnCityPageAdapterItemClicked {
        public void topItemClicked(String url);
        public void offerItemClicked(String url);
        public void expandHotelSearchViewClicked(int y);
    }
}
