package com.valrenex.geniustravel.ui.fragment.menu;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.adapter.MenuAdapter;
import com.valrenex.geniustravel.app.GTApplication;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.model.app.ListViewSaveState;
import com.valrenex.geniustravel.ui.fragment.dialog.CurrencyDialogFragment;
import com.valrenex.geniustravel.ui.fragment.dialog.GeniusInfoDialogFragment;
import com.valrenex.library.customviews.TextView;
import com.valrenex.library.util.Helper;

import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment implements View.OnClickListener, Observer {

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;

    /**
     * Raw ListView position, so header rows are included; it is restored in onCreate and reapplied
     * as the checked row in onCreateView.
     */
    private int mCurrentSelectedPosition = 0;
    /**
     * Taken in onCreateView after the header is added, and used to turn list positions into the
     * menu indexes that callers see.
     */
    private int mHeaderCount;
    private NavigationDrawerCallbacks mCallbacks;

    private MenuAdapter menuAdapter;

    public NavigationDrawerFragment() {
    }

    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation there is no saved state, so the default of 0 (the header row) stays.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_navigation_drawer, container, false);

        mDrawerListView = (ListView) rootView.findViewById(R.id.lvMenu);

        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        // The header and footer are added before setAdapter, which older ListView versions
        // require.
        View view = inflater.inflate(R.layout.header_menu, null, false);
        mDrawerListView.addHeaderView(view);

        view = inflater.inflate(R.layout.footer_version_info, null, false);
        mDrawerListView.addFooterView(view);

        String version = Helper.getVersion(GTApplication.getAppContext());
        int year = Helper.getVersionBuildYear(GTApplication.getAppContext());

        TextView tvGeniusVersion = (TextView) view.findViewById(R.id.tvGeniusVersion);
        tvGeniusVersion.setText(String.format(Locale.US, getString(R.string.genius_travel_version), version));
        TextView tvGeniusCopyright = (TextView) view.findViewById(R.id.tvGeniusCopyright);
        tvGeniusCopyright.setText(String.format(Locale.US, getString(R.string.copy_right), year));

        // With one header, the count is 1, so a tap at list position 3 is reported as menu item 2.
        mHeaderCount = mDrawerListView.getHeaderViewsCount();

        menuAdapter = new MenuAdapter(getActivity(), this);

        mDrawerListView.setAdapter(menuAdapter);

        setSelectedPosition(mCurrentSelectedPosition);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here at attach time, not later at
            // the first tap.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
        // Registration is paired with deleteObserver in onDetach, so locale changes reach this
        // fragment only while it is attached.
        GTLocaleManager.getInstance().addObserver(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        GTLocaleManager.getInstance().deleteObserver(this);
        mCallbacks = null;
    }

    public void onSaveListViewState(ListViewSaveState outState) {
        if (mDrawerListView != null) {
            //index is the index of the first visible view in the ListView
            outState.firstVisiblePosition = mDrawerListView.getFirstVisiblePosition();
            // Child 0 is the first visible row, not adapter item 0; it is null when the list has
            // no children yet.
            View v = mDrawerListView.getChildAt(0);
            //top is the pixel offset from the top of the ListView (0 if the view is fully visible)
            outState.top = (v == null) ? 0 : v.getTop();
        }
    }

    public void onRestoreListViewState(ListViewSaveState state) {
        // A null state leaves the list where it is.
        if (mDrawerListView != null && state != null) {
            //restore index and position
            mDrawerListView.setSelectionFromTop(state.firstVisiblePosition, state.top);
        }
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
    }

    private void selectItem(int position) {
        mCurrentSelectedPosition = position;
        // Marks the row as checked before the drawer closes and before the host is told, so the
        // highlight is already set when the host reacts.
        setSelectedPosition(mCurrentSelectedPosition);
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            // The host receives the index without headers; a tap on the header itself (position 0
            // with one header) arrives as -1.
            mCallbacks.onNavigationDrawerItemSelected(mCurrentSelectedPosition - mHeaderCount);
        }
    }

    /**
     * Takes a menu index, the inverse of selectItem's conversion, and only changes the checked
     * row; mCurrentSelectedPosition is left unchanged.
     */
    public void setSelectedItem(int item){
        if (mDrawerListView != null)
            setSelectedPosition(item + mDrawerListView.getHeaderViewsCount());
    }

    private void setSelectedPosition(int position) {
        if (mDrawerListView != null)
            mDrawerListView.setItemChecked(position, true);
    }

    public boolean isDrawerOpen() {
        // False until setUp has supplied a DrawerLayout.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public boolean openMenu() {
        if (mDrawerLayout != null && mFragmentContainerView != null) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
            return true;
        }
        return false;
    }

    public boolean closeMenu() {
        if (mDrawerLayout != null && mFragmentContainerView != null) {
            // closeDrawers closes every drawer in the layout, not just this fragment's container.
            mDrawerLayout.closeDrawers();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGeniusInfo:
                DialogFragment geniusInfoDialog = GeniusInfoDialogFragment.newInstance();
                // Both dialogs share the tag "dialog" in the fragment manager.
                geniusInfoDialog.show(getFragmentManager(), "dialog");
                Log.d(NavigationDrawerFragment.class.toString(), "Pushed btnGeniusInfo");
                break;

            case R.id.btnCurrency:
                // Opens with the currency code currently held by GTLocaleManager, which is this
                // fragment's observed source of updates.
                DialogFragment currencyDialogFragment = CurrencyDialogFragment.
                        newInstance(GTLocaleManager.getInstance().getGTCurrency().getCurrencyCode());
                currencyDialogFragment.show(getFragmentManager(), "dialog");
                break;

            default:
                Log.e(NavigationDrawerFragment.class.toString(), "Unhandled onClick viewId");
                break;
        }
    }

    public void updateCurrency() {
        // Only redraws the existing rows; the adapter rebuilds their contents from its own data
        // source.
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications from any other Observable are ignored.
        if (observable instanceof GTLocaleManager)
            updateCurrency();
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public static interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);
    }
}
