/*
 * Shows the college site in a WebView with JavaScript on, keeps links inside it and lets Back walk
 * the page history, while the close icon leaves at once. The toolbar is built by hand here rather
 * than through ScreenParts.
 */
package in.sellefen.my.collegeapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The college website in a WebView. Its address is the college_website string resource.
 */
public class website_view extends AppCompatActivity {
    WebView webView;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_website_view);

        webView = findViewById(R.id.website);
        // JavaScript is off by default in a WebView, so pages that need scripts would not run
        // without this.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this WebView rather than in a browser.
        webView.setWebViewClient(new WebViewClient());

        toolbar = findViewById(R.id.toolbar_website);
        toolbar.setTitle("GSCE");
        toolbar.setNavigationIcon(getDrawable(R.drawable.ic_clear_24px));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so that the close icon leaves the screen instead of going back a page.
                webView.clearHistory();
                onBackPressed();
            }
        });

        // Loaded last, after the client is set, so even redirects on the first page stay inside
        // the WebView.
        webView.loadUrl(getString(R.string.college_website));
    }

    /**
     * Back walks the page history first and leaves the screen only when no earlier page exists.
     */
    @Override
    public void onBackPressed() {
        // For example, after following two links, Back goes back through both pages and the third
        // press closes the screen.
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }
}
