/*
 * Shows a university portal site inside a WebView and keeps the toolbar, the status bar and an
 * offline panel in step with what the page is doing. onCreate sets up the view, loads the home
 * page and installs a WebViewClient whose callbacks drive the UI. A page start shows the progress
 * bar and installs a download handler. An error or a finished page swaps between the web view and
 * the error text plus reload button, depending on connectivity. A finished page maps its exact URL
 * to a toolbar title and color. The options menu loads fixed pages directly and sets the same
 * titles up front, while blueBack restores the default colors that the notes item replaces.
 */
package in.sellefen.my.collegeapp;

import android.app.DownloadManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class RgpvWebview extends AppCompatActivity {
    WebView webView;
    ProgressBar progressBar;
    Toolbar toolbar;
    Button btnWebviewReload;
    TextView tvWebviewError;
    int errorCount = 0;
    int downloadCount = 0;
    /**
     * Assigned in onCreate only on API 21 and above, where status and navigation bar colors can be
     * set.
     */
    Window window;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rgpv_webview);


        webView = findViewById(R.id.RgpvWeb);
        progressBar = findViewById(R.id.rgpvProgress);
        btnWebviewReload = findViewById(R.id.btn_webviewReload);
        tvWebviewError = findViewById(R.id.tv_webviewError);

        // SRC_ATOP keeps the spinner's shape and replaces only its color.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#3F51B5"), PorterDuff.Mode.SRC_ATOP);
        // Stays hidden until onPageFinished, or onReceivedError with a network present, makes it
        // visible; INVISIBLE still keeps its space in the layout.
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        // A wide viewport plus overview mode lays pages out at their full width and zooms out to
        // fit the screen. Pinch zoom stays on while the on-screen zoom buttons are hidden.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient());

        // Bar colors need API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and the
        // translucent status flag cleared, or setStatusBarColor has no visible effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.rgpvBackground));
            window.setNavigationBarColor(this.getResources().getColor(R.color.rgpvRed));
        }


        toolbar = findViewById(R.id.toolbar_rgpv);
        toolbar.setTitle("RGPV Portal");
        toolbar.setBackgroundColor(getResources().getColor(R.color.rgpvBackground));
        toolbar.setNavigationIcon(getDrawable(R.drawable.ic_clear_24px));

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing history first makes canGoBack false, so onBackPressed closes the
                // activity instead of stepping back a page.
                webView.clearHistory();
                onBackPressed();
            }
        });

        webView.loadUrl("https://www.rgpv.ac.in");

        // These callbacks run on the UI thread for each load and together decide whether the web
        // view or the error panel is showing.
        webView.setWebViewClient(new WebViewClient() {



            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Hidden again in onPageFinished.
                progressBar.setVisibility(View.VISIBLE);


                // Installed again on every page start, replacing the previous listener. Any URL
                // the page hands off as a download is queued with the system DownloadManager,
                // which keeps it going outside the app and notifies when it completes. No file
                // name or destination is set, so the manager's defaults apply.
                webView.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent,
                                                String contentDisposition, String mimetype,
                                                long contentLength) {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                        dm.enqueue(request);
                        Toast.makeText(RgpvWebview.this, "Your Downloading is stated", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // Connectivity, not the kind of error, picks the view. Offline shows the error
                // text and reload button; an error while online stays in the web view's own error
                // page.
                if (!isNetworkAvailable()) {

                    webView.setVisibility(View.GONE);
                    tvWebviewError.setVisibility(View.VISIBLE);
                    btnWebviewReload.setVisibility(View.VISIBLE);
                    downloadCount--;
                } else {
                    webView.setVisibility(View.VISIBLE);
                    tvWebviewError.setVisibility(View.GONE);
                    btnWebviewReload.setVisibility(View.GONE);

                }

                // Set again on each error. Reload retries the web view's current URL.
                btnWebviewReload.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        webView.reload();
                    }
                });
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                progressBar.setVisibility(View.GONE);

                // Repeats the connectivity check, so a load that finishes after the network
                // returns brings the page back, and one that finishes offline keeps the error
                // panel up.
                if (isNetworkAvailable()) {

                    webView.setVisibility(View.VISIBLE);
                    btnWebviewReload.setVisibility(View.GONE);
                    tvWebviewError.setVisibility(View.GONE);

                } else {

                    webView.setVisibility(View.GONE);
                    tvWebviewError.setVisibility(View.VISIBLE);
                    btnWebviewReload.setVisibility(View.VISIBLE);
                }


                // Exact string match. The URL must equal one of these cases, including the home
                // page's trailing slash and the result page's http scheme. Any other query, path
                // or redirect falls to the default of -1.
                String currentUrl = webView.getUrl();
                int page = 0;
                switch (currentUrl) {

                    case "https://www.rgpv.ac.in/":
                        page = 0;
                        break;

                    case "https://www.rgpv.ac.in/Login/StudentLogin.aspx":
                        page = 1;
                        break;

                    case "https://www.rgpv.ac.in/Stu/StudentRegSubscription.aspx":
                        page = 2;
                        break;

                    case "https://www.rgpv.ac.in/Uni/frm_ViewTT.aspx?id=$%":
                        page = 3;
                        break;

                    case "http://result.rgpv.ac.in/result/BErslt.aspx":
                        page = 4;
                        break;

                    case "https://www.rgpv.ac.in/Support/ForgotPassword.aspx":
                        page = 5;
                        break;

                    default:
                        page = -1;
                        break;
                }


                // Known pages set their title and, except Student Login, the default colors.
                // Student Login keeps whatever colors are showing. -1 has no case, so an unmatched
                // page such as the notes site keeps its empty title and notes colors.
                switch (page) {

                    case 0:
                        toolbar.setTitle("RGPV Portal");
                        blueBack();
                        break;

                    case 1:
                        toolbar.setTitle("Student Login");
                        break;

                    case 2:
                        toolbar.setTitle("Portal Registration");
                        blueBack();
                        break;

                    case 3:
                        toolbar.setTitle("Time Table");
                        blueBack();
                        break;

                    case 4:
                        toolbar.setTitle("Result");
                        blueBack();
                        break;

                    case 5:
                        toolbar.setTitle("Forgot Password");
                        blueBack();
                        break;
                }
            }
        });
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.rgpv_menu, menu);
        return true;
    }


    /**
     * Each item loads its page and sets the title at once, so the toolbar is right before the load
     * ends; onPageFinished later sets the same title again for URLs it knows.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.rHome:
                blueBack();
                webView.loadUrl("https://www.rgpv.ac.in");
                toolbar.setTitle("RGPV Portal");
                return true;

            case R.id.rRgpvNotes:
                // The only item with non-default colors. They stay until another item or a matched
                // page calls blueBack, because that site's URLs map to -1.
                toolbar.setBackgroundColor(getResources().getColor(R.color.rgpvNotes));
                window.setStatusBarColor(getResources().getColor(R.color.rgpvNotes));
                webView.loadUrl("https://www.rgpvnotes.in/");
                toolbar.setTitle("");
                return true;

            case R.id.rStudentLogin:
                blueBack();
                webView.loadUrl("https://www.rgpv.ac.in/Login/StudentLogin.aspx");
                toolbar.setTitle("Student Login");
                return true;

            case R.id.rPortalRegistration:
                blueBack();
                webView.loadUrl("https://www.rgpv.ac.in/Stu/StudentRegSubscription.aspx");
                toolbar.setTitle("Portal Registration");
                return true;

            case R.id.rTimeTable:
                blueBack();
                webView.loadUrl("https://www.rgpv.ac.in/Uni/frm_ViewTT.aspx?id=$%");
                toolbar.setTitle("Time Table");
                return true;

            case R.id.rResult:
                blueBack();
                webView.loadUrl("http://result.rgpv.ac.in/result/BErslt.aspx");
                // These texts stay changed for the rest of the activity's life, since no other
                // path sets them back.
                tvWebviewError.setText("Some issue with Site so we will resolve it in next update (Team Example)");
                btnWebviewReload.setText("Click on Home Icon");
                toolbar.setTitle("Result");
                return true;

            case R.id.rForgotPassword:
                blueBack();
                webView.loadUrl("https://www.rgpv.ac.in/Support/ForgotPassword.aspx");
                toolbar.setTitle("Forgot Password");
                return true;

            default:
                // Lets items this menu doesn't handle reach the default handling.
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Puts the toolbar and status bar back to the default background color.
     */
    private void blueBack() {
        toolbar.setBackgroundColor(getResources().getColor(R.color.rgpvBackground));
        window.setStatusBarColor(getResources().getColor(R.color.rgpvBackground));
    }


    /**
     * Back walks the web view's history first and leaves the activity only when there is nothing
     * left to go back to.
     */
    public void onBackPressed() {
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active. That counts as offline, the
        // same as a network that exists but isn't connected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();

    }
}
