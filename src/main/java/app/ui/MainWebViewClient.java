package app.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ru.ok.moderator.fragment.MainWebViewFragment;

public class MainWebViewClient extends WebViewClient {
    public final MainWebViewFragment fragment;

    public MainWebViewClient(MainWebViewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Hides the progress bar once the page has loaded; onPageStarted shows it again for the next
     * page. Both skip a fragment that has no progress bar.
     */
    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        if (fragment.getProgressBar() != null) {
            fragment.getProgressBar().setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Showing is skipped when the fragment has no progress bar.
        if (fragment.getProgressBar() != null) {
            fragment.getProgressBar().setVisibility(View.VISIBLE);
        }
    }
}
