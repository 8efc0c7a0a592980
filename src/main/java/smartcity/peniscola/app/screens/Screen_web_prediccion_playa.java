/*
 * Opens a fixed forecast page for one beach in a WebView, with a back image that closes the
 * activity.
 */
package smartcity.peniscola.app.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import smartcity.peniscola.app.R;

/**
 * The beach forecast page, the one the home screen opens for "prediccion_playa", shown in a
 * WebView.
 */
public class Screen_web_prediccion_playa extends Activity {

    private WebView myWebView;
    private ImageView imgbutton_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_web_prediccion_playa);

        imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish returns the user to the screen that started this one.
                finish();
            }
        });

        myWebView = (WebView) findViewById(R.id.webView);
        // JavaScript is enabled for the loaded forecast page.
        myWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing the
        // URLs to another app.
        myWebView.setWebViewClient(new WebViewClient());
        myWebView.loadUrl("http://www.aemet.es/es/eltiempo/prediccion/playas/playa-norte-1208901");
    }
}
