/*
 * A small screen with a back image that closes it and a button that records a tap on the server
 * and opens a fixed web page in the browser at once, without waiting for the request. It also
 * holds a method that composes an email through a mailto address.
 */
package smartcity.peniscola.app.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import java.net.URL;

import smartcity.peniscola.app.R;
import smartcity.peniscola.app.utils.Utils;

public class Screen_transporte_publico_hife extends Activity {
    private static final String TAG = "MainActivity";
    private ImageView imgbutton_back;
    private Button btn_enviar_correo,btn_ir_web_hife;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_transporte_publico_hife);

        btn_ir_web_hife = (Button) findViewById(R.id.btn_ir_web_hife);
        imgbutton_back = (ImageView)findViewById(R.id.imgbutton_back);

        btn_ir_web_hife.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The click request runs in the background while the browser starts right away;
                // the request's result is never waited for.
                new MyAsyncClass_click_menu_seccion(Screen_transporte_publico_hife.this).execute();
                Uri webpage_hife = Uri.parse("https://www.facebook.com/147101692035971/posts/2127346580678129/");
                Intent intent_hife = new Intent(Intent.ACTION_VIEW, webpage_hife);
                startActivity(intent_hife);
            }
        });

        imgbutton_back.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void enviar_correo_electronico(){
        // Subject and body come from string resources and are URI-encoded, so spaces and symbols
        // survive in the mailto query.
        String uriText = "mailto:app@smartcity.example" +
                "?subject=" + Uri.encode(getResources().getString(R.string.email_subject)) +
                "&body=" + Uri.encode(getResources().getString(R.string.email_body));

        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse(uriText));

        // ACTION_SENDTO with a mailto address reaches only email apps; if none is installed, the
        // exception is caught and nothing happens.
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
        }
    }


    //*****************************************************************
    //***************************ASYNC***************************
    //*****************************************************************

    //CLICKS NO USUARIO (se activan en la propia pantalla)
    private class MyAsyncClass_click_menu_seccion extends AsyncTask<Void, Void, Void> {
        Context context;
        ProgressDialog pDialog;
        StringBuilder httpresponse_geometry_features;

        public MyAsyncClass_click_menu_seccion(Context c){
            this.context = c;
        }

        protected void onPreExecute() {
            super.onPreExecute();

        }

        @SuppressLint("NewApi")
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // The ids for this screen's button are fixed; the response is read and discarded,
                // and errors are ignored.
                URL url = new URL(Utils.servidor_url + "insertar_clicks/?gid=comprar_billete_hife&layer=seccion_billete_hife&namegps=menu");
                httpresponse_geometry_features = Utils.HttpResponse(url);
                String string_click = httpresponse_geometry_features.toString();


            }catch (Exception e){}
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }
}
