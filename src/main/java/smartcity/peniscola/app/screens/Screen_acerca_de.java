/*
 * Shows an about screen with an AdMob banner, a back control that closes the activity, and a
 * button that opens a chooser dialog. onCreate inflates the layout, starts the ad request and
 * wires both click listeners. The button calls enviar_correo_electronico, whose dialog turns the
 * chosen item into a mailto intent with a localized subject and body.
 */
package smartcity.peniscola.app.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import smartcity.peniscola.app.R;

public class Screen_acerca_de extends Activity {
	
	// Debugging
	private static final String TAG = "MainActivity";
	

	
	// AdMob banner
	private com.google.android.gms.ads.AdView mAdView;
	
	// UI
	private ImageView imgbutton_back;
	
	private Button btn_enviar_correo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call, or the lookups below return null.
		setContentView(R.layout.screen_acerca_de);
		

		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		// The banner loads asynchronously; onCreate does not wait for the ad.
		mAdView.loadAd(adRequest);
		
		btn_enviar_correo = (Button) findViewById(R.id.btn_enviar_correo);
		btn_enviar_correo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				enviar_correo_electronico();
				
			}
		});
		
		imgbutton_back = (ImageView) findViewById(R.id.imgbutton_back);
		imgbutton_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Closing this activity returns to whichever screen started it.
				finish();
				
			}
		});
		
	}

	public void enviar_correo_electronico() {
		// The dialog reports a position, so the order of this array decides which branch each
		// entry reaches.
		final String[] opciones_click_anuncio_empresa = { "Nueva empresa", "Nueva oferta","Nuevo evento", getResources().getString(R.string.seccion_cancelar) };
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.seleccionar_opcion));
		builder.setItems(opciones_click_anuncio_empresa, new DialogInterface.OnClickListener() {

			@Override
			@SuppressLint("NewApi")
			public void onClick(DialogInterface dialog, int item) {

				// The reference comparison matches here because the array and this test use the
				// same string literal, which Java interns to one object.
				if (opciones_click_anuncio_empresa[item] == "Nueva empresa") {
					// Uri.encode percent-encodes the subject and body, so spaces, '&' or '?' in
					// the resources cannot split the mailto query.
					String uriText2 = "mailto:" + "info@smartcity-guide.example" + "?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nueva_empresa)) + "&body=" + Uri.encode(getResources().getString(R.string.email_body_nueva_empresa));
					// ACTION_SENDTO with a mailto URI offers only apps that handle email
					// addresses.
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
					emailIntent.setData(Uri.parse(uriText2));
					// If no app can handle mailto, the exception is caught and the tap has no
					// visible effect.
					try {
						startActivity(emailIntent);
					} catch (ActivityNotFoundException e) {
					
					}
				}
				if (opciones_click_anuncio_empresa[item] == "Nueva oferta") {
					String uriText2 = "mailto:" + "info@smartcity-guide.example" + "?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nueva_oferta)) + "&body=" + Uri.encode(getResources().getString(R.string.email_body_nueva_oferta));
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
					emailIntent.setData(Uri.parse(uriText2));
					try {
						startActivity(emailIntent);
					} catch (ActivityNotFoundException e) {
					
					}
				}
				if (opciones_click_anuncio_empresa[item] == "Nuevo evento") {
					String uriText2 = "mailto:" + "info@smartcity-guide.example" + "?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nuevo_evento)) + "&body=" + Uri.encode(getResources().getString(R.string.email_body_nuevo_evento));
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
					emailIntent.setData(Uri.parse(uriText2));
					try {
						startActivity(emailIntent);
					} catch (ActivityNotFoundException e) {
					
					}
				}
				// Cancel only dismisses the dialog
				if (opciones_click_anuncio_empresa[item] == getResources().getString(R.string.seccion_cancelar)) {
				}
			}

		});
		// Choosing any item from a setItems list also dismisses the dialog.
		builder.show();
	}
	
}
