/*
 * Shows the detail of one item whose title, HTML description, date text and image name arrive as
 * intent extras. onCreate first reads the saved language code and applies it through
 * switchLanguage, which also stores it again. It then starts an ad request and fills the views.
 * Picasso fetches the image from a fixed server folder, and the back image closes the activity.
 */
package smartcity.peniscola.app.screens;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import smartcity.peniscola.app.R;
import smartcity.peniscola.idioma.PreferenceUtil;

public class Screen_semanasanta_cofradias_detalles_evento extends Activity {
	private static final String TAG = "MainActivity";
	private TextView txt_titulo, txt_descripcion, txt_horario;
	private ImageView imgbutton_back,imgtitulo;
	private String titulo, imagen, descripcion, hora, id_cofradia;
	private String idioma = "castellano";
	private AdView mAdView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_semanasanta_cofradias_detalles_evento);
        PreferenceUtil.init(this);
        String idioma_actual = PreferenceUtil.getString("language", "es");
        
        switchLanguage(idioma_actual);
        
        mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	   
        if (idioma_actual.equals("es")){ idioma = "castellano";}
		if (idioma_actual.equals("ja")){ idioma = "valencia";}
		if (idioma_actual.equals("en")){ idioma = "ingles";}
		if (idioma_actual.equals("fr")){ idioma = "frances";}
		if (idioma_actual.equals("de")){ idioma = "aleman";}
		
		imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
		imgtitulo = (ImageView) findViewById(R.id.imageView1);
		Bundle bundle = new Bundle();
	 	// getExtras replaces the empty Bundle just created; each field below is read by key from
	 	// the launching intent, and a key that was not sent yields null.
	 	bundle = getIntent().getExtras();
		id_cofradia = bundle.getString("id_cofradia");
		titulo = bundle.getString("titulo");
		imagen = bundle.getString("imagen");
		descripcion = bundle.getString("descripcion");
		hora = bundle.getString("hora");
		
		
		txt_titulo = (TextView) findViewById(R.id.txt_titulo);
		txt_titulo.setText(titulo);
		
		txt_descripcion = (TextView) findViewById(R.id.txt_descripcion);
		// The description is parsed as HTML, so markup sent by the caller shows as styled text
		// rather than raw tags.
		txt_descripcion.setText(Html.fromHtml(descripcion));
		
		txt_horario = (TextView) findViewById(R.id.txt_horario);
		txt_horario.setText("Fecha fundación: "+ hora);
		
		// The extra "imagen" is appended as the file name; Picasso downloads it off the main
		// thread and sets it on the view when ready.
		Picasso.get()
        .load("https://smartcity-server.example/static_peniscola/img/cofradias/"+imagen)
        .into(imgtitulo);
		
		LayoutParams layoutParams = imgtitulo.getLayoutParams();
	    // The height is changed on the view's existing params object, fixing the header image at
	    // 800 pixels.
	    layoutParams.height  = 800;

	    imgbutton_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view){
				finish();
			}
	    });
	}

	/**
	 * Codes en, fr, it, de and ja map to fixed locales, while es and any other code use the device
	 * default, so "pt" keeps the default yet is still saved under "language".
	 */
	protected void switchLanguage(String language) {
 
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
 
        if (language.equals("en"))
            config.locale = Locale.ENGLISH;
        else if (language.equals("fr"))
            config.locale = Locale.FRANCE;
        else if (language.equals("it"))
            config.locale = Locale.ITALIAN;
        else if (language.equals("de"))
            config.locale = Locale.GERMAN;
        else if (language.equals("ja"))
            config.locale = Locale.JAPAN;
        else if (language.equals("es"))
            config.locale = Locale.getDefault();
        else
            config.locale = Locale.getDefault();
 
        resources.updateConfiguration(config, displayMetrics);
 
        PreferenceUtil.commitString("language", language);
 
    }
	
}
