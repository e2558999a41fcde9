/*
 * Gates the run screen behind location permission. When the needed grants already exist, onResume
 * opens the run activity and closes this screen; otherwise the user taps the allow button to start
 * a request. Android 10 asks for fine and background location in one request, while other versions
 * ask for fine location first. onRequestPermissionsResult then starts the run, shows a dialog that
 * asks for background location on Android 11 and later, or shows a toast. verificarPermissoes is
 * the shared test, used both on resume and after the background request.
 */
package privatix.development.com.appersonaltrainer.corrida.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.utils.Constants;

public class VerificarLocalizacaoActivity extends AppCompatActivity{
        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verificar_localizacao);
        Button btnCancelar = findViewById(R.id.btnCancelar);
        Button btnPermitir = findViewById(R.id.btnPermitir);
        // Cancel behaves like the back key and leaves without making any request.
        btnCancelar.setOnClickListener(e->onBackPressed());
        btnPermitir.setOnClickListener(e->getLocationPermission());



    }
    @Override
    protected void onResume() {
        // This is checked on every resume, so returning from system settings with the grant in
        // place goes straight to the run; because startCorrida finishes this activity, the call to
        // super runs on an activity that is already finishing.
        if(verificarPermissoes())
            startCorrida();
        super.onResume();
    }
    //Verificar permissoes
    private boolean verificarPermissoes(){

        // Returns true when background location is granted on any version. Below Android 10 (API
        // 29), fine location alone also gives true, because background access is not a separate
        // permission there. From Android 10 onward, fine location alone gives false.
        if (ContextCompat.checkSelfPermission(
                getApplicationContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }else if(ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED){
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
        }
        return false;
    }
    //Solicita a permissao
    private void getLocationPermission(){

        // Only on Android 10 are fine and background location asked for together, under
        // BACKGROUND_LOCATION_PERMISSION_CODE.
        // Other versions first ask for fine location only, under LOCATION_PERMISSION_CODE. From
        // Android 11 the background request follows in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                    Constants.BACKGROUND_LOCATION_PERMISSION_CODE);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    Constants.LOCATION_PERMISSION_CODE);
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(Constants.TAG(getApplicationContext()), "onRequestPermissionResult");
            if(requestCode== Constants.LOCATION_PERMISSION_CODE){
                // An empty result array means the system dialog closed without a choice, so it is
                // handled like a denial.
                if (grantResults.length <= 0) {
                    Log.i(Constants.TAG(getApplicationContext()), "User interaction was cancelled.");
                    Toast.makeText(getApplicationContext(), R.string.text_local_permission, Toast.LENGTH_LONG).show();
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On Android 11 and later, granted fine location is not enough to start the
                    // run. An explanatory dialog offers a second request, and its result comes
                    // back under the background code. Declining only closes the dialog and leaves
                    // the user on this screen.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this,R.style.AlertDialogTheme);
                        alertBuilder.setTitle(R.string.text_title_permitir_localizacao);
                        alertBuilder.setMessage(R.string.text_msg_permitir_localizacao);
                        alertBuilder.setPositiveButton(R.string.btn_permitir,(dialog, which) -> {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                                    Constants.BACKGROUND_LOCATION_PERMISSION_CODE);
                        });
                        alertBuilder.setNegativeButton(R.string.btn_nao_obrigado, (dialog, which) -> dialog.cancel());
                        AlertDialog alertDialog = alertBuilder.create();
                        alertDialog.show();

                    }else {
                        // Android 10 requests use the other code, so this branch runs below
                        // Android 10, where fine location is all verificarPermissoes needs.
                        Log.i(Constants.TAG(getApplicationContext()), "Permissão concedida.");
                        startCorrida();
                    }
                } else {
                    Log.i(Constants.TAG(getApplicationContext()), "Permissão não concedida");
                    Toast.makeText(getApplicationContext(), R.string.text_local_permission, Toast.LENGTH_LONG).show();
                }
            }else  if (requestCode == Constants.BACKGROUND_LOCATION_PERMISSION_CODE) {
                // The same empty-array case as above, for the combined fine and background
                // request.
                if (grantResults.length <= 0) {
                    Log.i(Constants.TAG(getApplicationContext()), "User interaction was cancelled.");
                    Toast.makeText(getApplicationContext(), R.string.text_local_permission, Toast.LENGTH_LONG).show();
                } else if (verificarPermissoes()) {
                    // Fine location alone is not enough here: background location must be granted too.
                    Log.i(Constants.TAG(getApplicationContext()), "Permissão concedida.");
                    startCorrida();
                } else {
                    Log.i(Constants.TAG(getApplicationContext()), "Permissão não concedida");
                    Toast.makeText(getApplicationContext(), R.string.text_local_permission, Toast.LENGTH_LONG).show();
                }
            }


    }
    /**
     * finish removes this screen from the back stack, so leaving the run does not return to the
     * permission prompt.
     */
    private void startCorrida(){
        startActivity(new Intent(this, CorridaActivity.class));
        finish();
    }
}
