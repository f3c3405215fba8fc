/*
 * Shows the moderator web page in a WebView with JavaScript and DOM storage enabled and a custom
 * client attached. When an access token is stored, the page is opened through a redirect URL that
 * carries the app key and token, and otherwise the plain page is opened.
 */
package ru.ok.moderator.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.ui.MainWebViewClient;

import ru.ok.moderator.R;
import ru.ok.moderator.utils.TokenStore;

public class MainWebViewFragment extends BaseFragment {

    public WebView webView;
    public ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ac_main_web_view, container, false);
        if (view != null) {
            progressBar = (ProgressBar)view.findViewById(R.id.web_progress);
            webView = (WebView)view.findViewById(R.id.web);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);

            // Mixed-content mode exists only from API 21. On older versions the WebView's default
            // behaviour applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            MainWebViewClient webViewClient = new MainWebViewClient(this);
            webView.setWebViewClient(webViewClient);
            String accessToken = TokenStore.getStoredAccessToken(view.getContext());

            // A token that is null, empty or only whitespace is treated as absent.
            if(accessToken != null && accessToken.trim().length() > 0){
                // The doubled percent signs survive String.format as literal "%2F", so the url
                // parameter is the encoded path "/app/moderator".
                String url = String.format(
                        "https://m.ok.ru/api/goto?application_key=%s&url=%%2Fapp%%2Fmoderator&access_token=%s",
                        getString(R.string.app_public_key), accessToken);
                webView.loadUrl(url);
            }
            else {
                webView.loadUrl("https://m.ok.ru/app/moderator");
            }

        }
        return view;
    }

    /**
     * Returns null until onCreateView has run.
     */
    public ProgressBar getProgressBar(){
        return progressBar;
    }

}
