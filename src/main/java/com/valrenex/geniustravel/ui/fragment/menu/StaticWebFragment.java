package com.valrenex.geniustravel.ui.fragment.menu;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valrenex.geniustravel.R;
import com.valrenex.geniustravel.app.AppConstants;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link StaticWebFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class StaticWebFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_GENIUSINFO_INDEX = "index_genius_info";
    private static final String ARG_CONTEXT_MENU = "context_menu";

    private final String assetsPathFormat = "html/%1$s/%2$s";
    private final String assetsFileFormat = "html/%1$s/%2$s/%1$s_%3$s_%2$s.html";
    private final String htmlPageFormat = "%1$s_%3$s_%2$s.html";

    private int indexMenu;
    private int contextMenu;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param indexMenu index of segment that should be displayed
     * @return A new instance of fragment StaticWebFragment.
     */
    public static StaticWebFragment newInstance(int indexMenu, int contextMenu) {
        StaticWebFragment fragment = new StaticWebFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_GENIUSINFO_INDEX, indexMenu);
        args.putInt(ARG_CONTEXT_MENU, contextMenu);
        fragment.setArguments(args);
        return fragment;
    }

    public StaticWebFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both values stay 0, which means the geniusflight booking page.
        if (getArguments() != null) {
            indexMenu = getArguments().getInt(ARG_GENIUSINFO_INDEX);
            contextMenu = getArguments().getInt(ARG_CONTEXT_MENU);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_static_page, container, false);
        WebView webView = (WebView) rootView.findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        String languageCode = Locale.getDefault().getLanguage();
        String htmlPageName = "";

        String contextPage = "";
        // Each service of the app (AppConstants.GENIUS_FLIGHT to GENIUS_TRAVEL_TIPS) has its folder.
        switch (contextMenu) {
            case AppConstants.GENIUS_FLIGHT:
                contextPage = "geniusflight";
                break;
            case AppConstants.GENIUS_HOTELS:
                contextPage = "geniushotel";
                break;
            case AppConstants.GENIUS_CARHIRE:
                contextPage = "geniuscarhire";
                break;
            case AppConstants.GENIUS_TRAVEL_TIPS:
                contextPage = "geniustraveltips";
                break;
            default:
        }

        // Any other value leaves htmlPageName empty, giving names like "geniusflight__de.html".
        switch (indexMenu) {
            case AppConstants.GENIUS_INFO_MY_BOOKING:
                htmlPageName = "booking";
                break;
            case AppConstants.GENIUS_INFO_PRIVACY_COOKIES:
                htmlPageName = "privacy";
                break;
            case AppConstants.GENIUS_INFO_WHO_WE_ARE:
                htmlPageName = "whoweare";
                break;
            case AppConstants.GENIUS_INFO_TERMS_CONDITIONS:
                htmlPageName = "terms";
                break;
            case AppConstants.GENIUS_INFO_CONTACT:
                htmlPageName = "contact";
                break;
            default:
        }

        String assetsPath = String.format(Locale.US, assetsPathFormat, contextPage, languageCode);
        // Example: contextMenu 1, language "de" and indexMenu 3 give the folder
        // "html/geniushotel/de" and the page "geniushotel_terms_de.html".
        String htmlPage = String.format(Locale.US, htmlPageFormat, contextPage, languageCode, htmlPageName);

        // Stays false if the folder listing throws. The page then loads from the "en" folder.
        boolean insideCountryFolder = false;
        try {
            List<String> list = Arrays.asList(getActivity().getResources().getAssets().list(assetsPath));
            insideCountryFolder = list.contains(htmlPage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This URL prefix reads files from the APK's assets folder.
        String preUrl = "file:///android_asset/";
        if (insideCountryFolder) {
            // if country folder and html page both exists use country folder
            preUrl += String.format(Locale.US, assetsFileFormat, contextPage, languageCode.toLowerCase(Locale.US), htmlPageName);
        } else {
            // if country folder not exists or html page not exists use default country folder
            preUrl += String.format(Locale.US, assetsFileFormat, contextPage, "en", htmlPageName);
        }

        webView.setBackgroundColor(getResources().getColor(R.color.mercury));

        webView.loadUrl(preUrl);
        return rootView;
    }
}
