/*
 * Shows a screen that invites businesses to take part. It holds a banner ad, a promotional image
 * loaded from a remote address, a back button and a button that opens a choice dialog. onCreate
 * wires the views and listeners, and tapping the button calls enviar_correo_electronico to build
 * the dialog. Picking one of the dialog's first three entries opens an email draft to a fixed
 * address, with a subject and body taken from string resources. Apart from the view fields,
 * nothing is kept between calls.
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
import com.squareup.picasso.Picasso;

import smartcity.peniscola.app.R;

public class Screen_quieres_colaborar extends Activity{

    private static final String TAG = "MainActivity";
    private AdView mAdView;
    private ImageView imgbutton_back;
    private ImageView img_quieres_promocionar;
    private Button btn_enviar_correo;
    private ImageView img_banner_programa;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below, or they return null and
        // the listener setup fails.
        setContentView(R.layout.screen_quieres_colaborar);


        //ANUNCIO
        mAdView = findViewById(R.id.adView);
        AdRequest mAdRequest = new AdRequest.Builder().build();
        mAdView.loadAd(mAdRequest);

        //IMAGEN PARA VOLVER ATRAS
        imgbutton_back = findViewById(R.id.imgbutton_back);

        img_quieres_promocionar  = findViewById(R.id.img_quieres_promocionar);
        btn_enviar_correo = findViewById(R.id.btn_enviar_correo);

        //EVENTO CLICK PARA CERRAR LA ACTIVITY
        imgbutton_back.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                finish();
            }
        });




        // Picasso fetches the image off the main thread and sets it on the ImageView when it
        // arrives. No placeholder or error image is given, so the view stays as the layout left it
        // until the load succeeds.
        Picasso.get().load("https://server.example/static_peniscola/img/eventos/promociona_empresa.jpg").into(img_quieres_promocionar);



        btn_enviar_correo.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                enviar_correo_electronico();
            }
        });



    }

    public void enviar_correo_electronico() {

            // The first three labels are literals in this array, and the click handler compares
            // entries against the same literals with ==. That holds because Java interns equal
            // string literals. The last entry comes from resources and matches no branch, so
            // choosing it only dismisses the dialog, as setItems does on any pick.
            final String [] opciones_click_anuncio_empresa= new String [] {"Nueva empresa", "Nueva oferta", "Nuevo evento",getResources().getString(R.string.seccion_cancelar)};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.seleccionar_opcion));
            builder.setItems(opciones_click_anuncio_empresa, new DialogInterface.OnClickListener()
        {@SuppressLint("NewApi")
    public void onClick(DialogInterface dialog, int item)
        {
            if (opciones_click_anuncio_empresa[item] == "Nueva empresa") {

                // Uri.encode escapes spaces and reserved characters so the resource text cannot
                // break the query string. For example, a space in the subject becomes %20.
                String mailTo = "mailto:contacto@mail.example" +
                        "?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nueva_empresa)) +
                        "&body=" + Uri.encode(getResources().getString(R.string.email_body_nueva_empresa));
                // ACTION_SENDTO with a mailto URI offers only apps that handle email addresses.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(mailTo));
                // If no app can handle mailto, the exception is caught and the tap has no visible
                // effect.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }

            // Same flow as the branch above, using the offer subject and body strings.
            if (opciones_click_anuncio_empresa[item] == "Nueva oferta") {

                String mailTo = "mailto:contacto@mail.example" +
                        "?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nueva_oferta)) +
                        "&body=" + Uri.encode(getResources().getString(R.string.email_body_nueva_oferta));
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(mailTo));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }

            }

            // Same flow again, using the event subject and body strings.
            if (opciones_click_anuncio_empresa[item] == "Nuevo evento") {

                String mailTo = "mailto:contacto@mail.example" +
                        "?subject=" + Uri.encode(getResources().getString(R.string.email_subject_nuevo_evento)) +
                        "&body=" + Uri.encode(getResources().getString(R.string.email_body_nuevo_evento));
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(mailTo));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }

            }

            String option = opciones_click_anuncio_empresa[item];
            getResources().getString(R.string.seccion_cancelar);

        }
        });
            builder.show();

    }

}
