/*
 * Shows a launch's embedded timeline in a WebView and keeps it in step with network state.
 * onCreateView sets up the WebView and loads at once when online. onViewCreated prepares an
 * offline snackbar and calls loadIfInternet, which shows the snackbar when offline, or else
 * dismisses it and loads if nothing has loaded yet. The loaded flag keeps the page from loading
 * twice, and tapped links open in an external activity instead of the WebView.
 */
package com.velberia.android.velberia.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.velberia.android.velberia.R;
import com.velberia.android.velberia.data.FullLaunch;
import com.velberia.android.velberia.utils.Utils;

public class LiveUpdatesFragment extends Fragment{
    private FullLaunch launch;
    /**
     * Set by loadTwitter, so later calls to loadIfInternet don't reload the page.
     */
    private boolean loaded;
    private WebView webView;
    private Snackbar snackbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        final View view = inflater.inflate(R.layout.fragment_live_updates, container, false);

        // Without a launch argument, the view is returned blank, webView stays null and nothing
        // is loaded.
        launch = requireArguments().getParcelable("Launch");

        if (launch == null) {
            return view;
        }

        webView = view.findViewById(R.id.twitter);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.TRANSPARENT);

        // This client replaces the plain one set above. Returning true for every URL stops in-page
        // navigation; each link goes to an ACTION_VIEW intent, and a missing handler is only
        // logged.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    try {
                        view.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                return true;
            }
        });

        // When this load runs, the loadIfInternet call from onViewCreated finds loaded set and
        // only handles the snackbar.
        if (Utils.isNetworkConnected(getActivity()))
            loadTwitter();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // With an indefinite duration, the snackbar stays until loadIfInternet dismisses it.
        snackbar = Snackbar.make(view.findViewById(R.id.fragment_live_updates), "No internet" +
                        " connection. Could not fetch latest updates.",
                Snackbar.LENGTH_INDEFINITE);

        loadIfInternet();

        super.onViewCreated(view, savedInstanceState);
    }

    public void loadTwitter() {
        loaded = true;
        // The twitter.com base URL gives the embed HTML that origin for relative links and
        // scripts.
        webView.loadDataWithBaseURL("https://twitter.com",
                launch.getTimelineEmbed(getActivity()), "text/html", "utf-8", "");
    }

    /**
     * Can be called again to retry. UI work is posted with runOnUiThread, and the launch check
     * matters because webView stays null when no launch argument was given.
     */
    public void loadIfInternet()  {
        if (getActivity() != null) {
            if (!Utils.isNetworkConnected(getActivity())) {
                getActivity().runOnUiThread(() -> snackbar.show());
            } else {
                getActivity().runOnUiThread(() -> {
                    if (snackbar.isShown()) {
                        snackbar.dismiss();
                    }

                    if (!loaded && launch != null) {
                        loadTwitter();
                    }
                });
            }
        }
    }
}
