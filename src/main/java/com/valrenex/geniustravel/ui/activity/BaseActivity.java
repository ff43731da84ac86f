package com.valrenex.geniustravel.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.valrenex.geniustravel.api.MBRefreshDataController;
import com.valrenex.geniustravel.manager.GTLocaleManager;
import com.valrenex.geniustravel.ui.fragment.dialog.SearchingDialogFragment;
import com.valrenex.geniustravel.ui.view.GTProgressDialog;
import com.valrenex.tracker.MBTracker;

/**
 * Root of every screen: progress and fake search dialogs, toasts, the run-time location
 * permission, the Play services and location provider checks, the page view for the tracker and
 * the data refresh of the screen, run on every resume through mbRefreshData.
 */
public abstract class BaseActivity extends AppCompatActivity implements MBRefreshDataController.MBOnDataRefreshListener {

    private static final int REQUEST_PERMISSION = 11;
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    private static final String TAG_SEARCHING_DIALOG = "SearchingDialog";

    protected GTLocaleManager gtLocaleMngr = GTLocaleManager.getInstance();

    private MBRefreshDataController mRefreshDataController;
    private GTProgressDialog mProgressDialog;
    private SearchingDialogFragment mSearchingDialog;
    private OnPermissionRequestedListener mPermissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRefreshDataController = new MBRefreshDataController(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screens without a page name (null) are not reported.
        String pageName = getTrackingPageName();
        if (pageName != null) {
            MBTracker.getInstance(this).trackPageView(pageName);
        }
        // The interval of the controller is 0, so the data is loaded again on every resume.
        mRefreshDataController.refresh();
    }

    /**
     * Name of the screen for the tracker's page view; null reports nothing.
     */
    public String getTrackingPageName() {
        return null;
    }

    /**
     * Loads the data of the screen. Screens that load data override it.
     */
    @Override
    public void mbRefreshData(MBRefreshDataController controller) {
    }

    /**
     * Shows the fake search progress; on dismiss it calls the host's removeResultListener with
     * callbackId.
     */
    public void showFakeSearchDialog(String text, int estimatedLoadingTime, int callbackId) {
        mSearchingDialog = SearchingDialogFragment.newInstance(callbackId, text, estimatedLoadingTime);
        mSearchingDialog.show(getSupportFragmentManager(), TAG_SEARCHING_DIALOG);
    }

    /**
     * A progress dialog already showing keeps showing and only takes the new message.
     */
    public void showProgressDialog(int messageId, boolean indeterminate) {
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = GTProgressDialog.show(this, indeterminate);
        }
        mProgressDialog.setMessage(getString(messageId));
    }

    /**
     * Closes the progress dialog and the fake search dialog, whichever is showing, also one restored
     * after recreation.
     */
    public void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
        if (mSearchingDialog == null) {
            // After recreation, e.g. on rotation, the dialog is the one Android restored.
            mSearchingDialog = (SearchingDialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_SEARCHING_DIALOG);
        }
        if (mSearchingDialog != null) {
            mSearchingDialog.dismissAllowingStateLoss();
            mSearchingDialog = null;
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Calls back PackageManager.PERMISSION_GRANTED (0) at once when the permission is held,
     * otherwise asks the user and calls back the answer (0, or PERMISSION_DENIED, -1).
     */
    public void checkPermission(String permission, OnPermissionRequestedListener listener) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            listener.permissionCallback(PackageManager.PERMISSION_GRANTED);
        } else {
            mPermissionListener = listener;
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION && mPermissionListener != null) {
            OnPermissionRequestedListener listener = mPermissionListener;
            mPermissionListener = null;
            listener.permissionCallback(grantResults[0]);
        }
    }

    /**
     * True when Google Play services are available; otherwise their error dialog is shown.
     */
    public boolean servicesConnected() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        }
        showErrorDialog(resultCode);
        return false;
    }

    /**
     * True when the GPS or the network location provider is enabled.
     */
    public boolean checkProvidersEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Shows the Google Play services dialog for a ConnectionResult error code.
     */
    public void showErrorDialog(int errorCode) {
        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, this, CONNECTION_FAILURE_RESOLUTION_REQUEST);
        if (errorDialog != null) {
            errorDialog.show();
        }
    }

    public interface OnPermissionRequestedListener {
        void permissionCallback(int resultCode);
    }
}
