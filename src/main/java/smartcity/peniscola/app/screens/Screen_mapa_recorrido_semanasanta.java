/*
 * Shows the procession route map page in a WebView, reusing the geoportal map layout, and passes
 * the stored app language to the page as the idioma query parameter. onCreate turns the language
 * preference into idioma before it builds the URL, so the preference checks have to run before
 * loadUrl. Once the page finishes loading, the WebViewClient hides the title image and the loading
 * text.
 */
package smartcity.peniscola.app.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import smartcity.peniscola.app.R;
import smartcity.peniscola.app.utils.Utils;
import smartcity.peniscola.idioma.PreferenceUtil;

/**
 * Map of the Semana Santa procession route: the mapa_semanasanta page in a WebView, in the chosen
 * language, as Screen_mapa_geoportal_peniscola shows the town's map.
 */
public class Screen_mapa_recorrido_semanasanta extends Activity {

    private WebView myWebView;
    private ImageView imgbutton_back;
    private String idioma = "castellano";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_mapa_geoportal_peniscola);

        // PreferenceUtil must be initialised with this context before any getString call below.
        PreferenceUtil.init(this);
        // Each check compares the stored code with one value and overwrites idioma on a match. A
        // stored "en" passes only the third check and gives ingles, and a stored "ja" gives
        // valencia.
        if (PreferenceUtil.getString("language", "es").equals("es")) {
            idioma = "castellano";
        }
        if (PreferenceUtil.getString("language", "ja").equals("ja")) {
            idioma = "valencia";
        }
        if (PreferenceUtil.getString("language", "en").equals("en")) {
            idioma = "ingles";
        }
        if (PreferenceUtil.getString("language", "fr").equals("fr")) {
            idioma = "frances";
        }
        if (PreferenceUtil.getString("language", "de").equals("de")) {
            idioma = "aleman";
        }

        imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
        imgbutton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        myWebView = (WebView) findViewById(R.id.webView);
        // The map page runs in the WebView with both JavaScript and DOM storage switched on.
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setDomStorageEnabled(true);
        // As on the town's map, the page shows once it has loaded, in place of the loading text.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                myWebView.setVisibility(View.VISIBLE);
                findViewById(R.id.imageView_titulo_mapa).setVisibility(View.GONE);
                findViewById(R.id.txt_cargando_mapa_desfile).setVisibility(View.GONE);
            }
        });
        // Example: with a stored language of "fr", the URL is mapa_semanasanta followed by
        // ?idioma=frances.
        myWebView.loadUrl(Utils.mapa_semanasanta + "?idioma=" + idioma);
    }
}
