/*
 * Shows a privacy page bundled in the app assets inside a WebView, with a progress bar until the
 * page finishes loading. onCreate calls ui first, which finds the views and configures the
 * WebView, and then init, which loads the page and installs a client whose onPageFinished hides
 * the bar. init relies on the views that ui has already found. onBack lets a layout click leave
 * the screen.
 */
package evlario.bkb.chattranslatorkeyboard.activity;

import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.hindi_utils.Evlario_DisplayHelper;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_UiHelper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class Evlario_PrivacyPolicyActivity extends Activity {

    private final static String PRIVACY_FILE_NAME = "Evlario Privacy Policy.html";

    private Context mContext;
    private RelativeLayout relative_top_panel;
    private ImageView iv_back;
    private ProgressBar progress_bar;
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Evlario_DisplayHelper.hideStatusBar(this);
        setContentView(R.layout.evlario_activity_privacy_policy);
        // The flag and the mask are both FLAG_HARDWARE_ACCELERATED, so only that bit of the window
        // flags is turned on.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        mContext = this;
        ui();
        init();
    }

    private void ui() {

        relative_top_panel = (RelativeLayout) findViewById(R.id.topPanel);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        Evlario_UiHelper.setHeightWidth(mContext, iv_back, 60, 60);

        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);

        webview = (WebView) findViewById(R.id.wv_privacy_policy);
        WebSettings settings = webview.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The page is read again on every load rather than taken from the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setScrollbarFadingEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // enable hardware acceleration
            webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            // older android version, disable hardware acceleration
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    private void init() {

        webview.loadUrl("file:///android_asset/" + PRIVACY_FILE_NAME);
        webview.requestFocus();
        // Made visible as the load begins; only onPageFinished in the client below hides it again.
        progress_bar.setVisibility(View.VISIBLE);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // Wrapped in try so that a failure while hiding the bar is printed instead of
                    // being thrown out of the WebView callback.
                    progress_bar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void onBack(View v) {
        onBackPressed();
    }
}
