/*
 * Profile editing screen. carregarDados loads the saved user into the name, birth date and sex
 * fields. Saving reads the fields into nome, dataNascimento and sexo; validateForm then compares
 * them with that loaded user, so carregarDados must run before any save. Valid changes go to the
 * "PERFIL" preferences and to the Firebase Realtime Database under users/<USERID>/perfil. For
 * email logins, a password change goes through validateSenha, then re-authentication with the
 * current password, and only then the update.
 */
package privatix.development.com.appersonaltrainer.perfil.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.configuracao.activity.ConfiguracoesActivity;
import privatix.development.com.appersonaltrainer.lembretes.activity.AguaActivity;
import privatix.development.com.appersonaltrainer.perfil.model.User;
import privatix.development.com.appersonaltrainer.utils.Constants;
import privatix.development.com.appersonaltrainer.utils.Utils;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Calendar;
import java.util.Objects;

public class EditarPerfilActivity extends AppCompatActivity {
    private EditText edtNome, edtDataNascimento, edtSenha, edtNovaSenha;
    private Spinner spnSexo;

    private String nome, dataNascimento, sexo;
    private Button btnSenha, btnSenha2;

    private boolean verSenha = false;
    private boolean verSenha2 = false;
    /**
     * Holds the result of the latest re-authentication and is read only inside its completion
     * listener.
     */
    private boolean usuarioValidado = false;
    private DatabaseReference database;
    private User user;
    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_perfil);
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        database = FirebaseDatabase.getInstance().getReference();
        user = new User();
        utils = new Utils(this);

        SharedPreferences loginWithSP = getSharedPreferences("LOGINWITH", Context.MODE_PRIVATE);

        edtNome = findViewById(R.id.edtNome);
        edtDataNascimento = findViewById(R.id.edtDataNascimento);
        spnSexo = findViewById(R.id.spnSexo);
        edtSenha = findViewById(R.id.edtSenha);
        edtNovaSenha = findViewById(R.id.edtNovaSenha);

        Button btnSalvar = findViewById(R.id.btnSalvar);
        Button btnAlterarSenha = findViewById(R.id.btnAlterarSenha);

        btnSenha = findViewById(R.id.btnSenha);
        btnSenha2 = findViewById(R.id.btnSenha2);

        RelativeLayout rltSenha = findViewById(R.id.rltSenha);

        // The password section stays visible only when LOGINWITH is "EMAIL"; a missing key also
        // hides it.
        if (!Objects.equals(loginWithSP.getString("LOGINWITH", ""), "EMAIL")) {
            rltSenha.setVisibility(View.GONE);
        }

        // Focus reaching the field from the keyboard or navigation also opens the date picker.
        edtDataNascimento.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                edtDataNascimento.callOnClick();
            }
        });

        // With no key listener the field cannot be typed into, so the date comes only from the
        // picker.
        edtDataNascimento.setKeyListener(null);
        edtDataNascimento.setOnClickListener(v -> {
            Calendar c = Calendar.getInstance();
            int ano = c.get(Calendar.YEAR);
            int mes = c.get(Calendar.MONTH);
            int dia = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(EditarPerfilActivity.this, (view, year, month, dayOfMonth) -> {
                // The picker's month is zero-based, hence the +1. Parts are not padded, so 5 March
                // 1990 gives "5/3/1990".
                String dia1 = dayOfMonth + "/" + (month + 1) + "/" + year;
                edtDataNascimento.setText(dia1);
            }, ano, mes, dia);
            // Dates after today cannot be picked.
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            dialog.show();
        });

        // Switches the current-password field between masked and plain text. The cursor is then
        // put back at the end of the text.
        btnSenha.setOnClickListener(v -> {
            if (verSenha) {
                verSenha = false;
                btnSenha.setBackground(getDrawable(R.drawable.senhafechada));
                edtSenha.setTransformationMethod(PasswordTransformationMethod.getInstance());
                edtSenha.setSelection(edtSenha.getText().length());
            } else {
                verSenha = true;
                btnSenha.setBackground(getDrawable(R.drawable.senhaaberta));
                edtSenha.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                edtSenha.setSelection(edtSenha.getText().length());
            }
        });
        btnSenha2.setOnClickListener(v -> {
            if (verSenha2) {
                verSenha2 = false;
                btnSenha2.setBackground(getDrawable(R.drawable.senhafechada));
                edtNovaSenha.setTransformationMethod(PasswordTransformationMethod.getInstance());
                edtNovaSenha.setSelection(edtNovaSenha.getText().length());


            } else {
                verSenha2 = true;
                btnSenha2.setBackground(getDrawable(R.drawable.senhaaberta));
                edtNovaSenha.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                edtNovaSenha.setSelection(edtNovaSenha.getText().length());
            }
        });


        // carregarDados selects index 0 for male and 1 for anything else, so Constants.arraySexo
        // must keep that order.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, Constants.arraySexo);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnSexo.setAdapter(adapter);

        // Runs after the adapter is set so that setSelection has items to select.
        carregarDados();

        btnSalvar.setOnClickListener(view -> {
            nome = edtNome.getText().toString().trim();
            dataNascimento = edtDataNascimento.getText().toString();
            sexo = spnSexo.getSelectedItem().toString();
            salvarUsuario();
        });

        // The password is changed only when validation passes and revalidarUsuario succeeds.
        btnAlterarSenha.setOnClickListener(v -> {
            if (validateSenha()) {
                revalidarUsuario();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.settings) {
            startActivity(new Intent(this, ConfiguracoesActivity.class));
        } else if (item.getItemId() == R.id.water) {
            startActivity(new Intent(this, AguaActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    private void carregarDados() {
        // Replaces the user made in onCreate. validateForm later compares the edited fields
        // against this object.
        user = utils.getSavedUser(true);
        edtNome.setText(user.getNome());

        edtDataNascimento.setText(user.getDataNascimento());

        // Both the Portuguese and the English label map to position 0; every other value selects
        // position 1.
        if (user.getSexo().equals("Masculino") || user.getSexo().equals("Male")) {
            spnSexo.setSelection(0);
        } else spnSexo.setSelection(1);

        // An empty saved name turns off the interstitial that PerfilActivity shows on back.
        if (user.getNome().isEmpty()) {
            PerfilActivity.showAd = false;
        }
    }

    private void salvarUsuario() {
        if (!validateForm()) {
            return;
        }
        final SharedPreferences id = getSharedPreferences("USERID", Context.MODE_PRIVATE);
        String userId = id.getString("USERID", "");

        final SharedPreferences pSharedPref = getSharedPreferences("PERFIL", Context.MODE_PRIVATE);
        // Each value is written with its own edit and apply.
        pSharedPref.edit().putString("NOME", nome).apply();
        pSharedPref.edit().putString("DATANASCIMENTO", dataNascimento).apply();
        pSharedPref.edit().putString("SEXO", sexo).apply();

        user.setNome(nome);
        user.setDataNascimento(dataNascimento);
        user.setSexo(sexo);

        // setValue writes the whole User object under this user's perfil node. The toast is shown
        // without waiting for the write to finish.
        database.child("users").child(userId).child("perfil").setValue(user);
        Toast.makeText(EditarPerfilActivity.this, R.string.alteracoes_salvas, Toast.LENGTH_SHORT).show();

    }

    /**
     * reauthenticate completes asynchronously; the new password is set from its listener once it
     * succeeds.
     */
    private void revalidarUsuario() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        String email = firebaseUser.getEmail();
        // Throws NullPointerException when the account has no email, before any credential is
        // built.
        Objects.requireNonNull(email);

        AuthCredential credential = EmailAuthProvider.getCredential(email, edtSenha.getText().toString());

        // The completion listener starts the password update on success; the failure listener only
        // shows a toast asking the user to check the password.
        firebaseUser.reauthenticate(credential).addOnCompleteListener(task -> {
            usuarioValidado = task.isSuccessful();
            if (usuarioValidado) redefinirSenha();
        }).addOnFailureListener(e -> Toast.makeText(EditarPerfilActivity.this, R.string.verifique_senha, Toast.LENGTH_SHORT).show());
    }

    private void redefinirSenha() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        // The untrimmed text is sent, even though validateSenha checked the length after trimming.
        // Only success gives feedback.
        firebaseUser.updatePassword(edtNovaSenha.getText().toString())
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Log.d(Constants.TAG(EditarPerfilActivity.this), "User password updated.");
                        Toast.makeText(EditarPerfilActivity.this, R.string.senha_alterada, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Every check runs, so both fields show their errors at once. The new password must be
     * non-empty, at least 8 characters after trimming, and different from the current one. For
     * example, " abc1234 " trims to 7 characters and fails.
     */
    private boolean validateSenha() {
        boolean valid = true;

        if (TextUtils.isEmpty(edtSenha.getText().toString())) {
            edtSenha.setError(getResources().getString(R.string.necessario_preencher));
            valid = false;
        } else {
            edtSenha.setError(null);
        }
        if (TextUtils.isEmpty(edtNovaSenha.getText().toString())) {
            edtNovaSenha.setError(getResources().getString(R.string.necessario_preencher));
            valid = false;
        } else if (edtNovaSenha.getText().toString().trim().length() < 8) {
            edtNovaSenha.setError(getResources().getString(R.string.senha_minima));
            valid = false;
        } else if (edtNovaSenha.getText().toString().equals(edtSenha.getText().toString())) {
            edtNovaSenha.setError(getString(R.string.digite_senha_diferente));
            valid = false;
        } else {
            edtNovaSenha.setError(null);
        }

        return valid;
    }

    private boolean validateForm() {
        boolean valid = true;
        // With nothing changed, a toast is shown and the form fails. The field checks below still
        // run, so their errors are set too.
        if (nome.equals(user.getNome()) && dataNascimento.equals(user.getDataNascimento()) && sexo.equals(user.getSexo())) {
            Toast.makeText(this, R.string.nenhuma_alteracao_feita, Toast.LENGTH_SHORT).show();
            valid = false;
        }
        if (TextUtils.isEmpty(edtNome.getText().toString().trim())) {
            edtNome.setError(getResources().getString(R.string.necessario_preencher));
            valid = false;
        } else {
            edtNome.setError(null);
        }
        if (TextUtils.isEmpty(edtDataNascimento.getText().toString())) {
            edtDataNascimento.setError(getResources().getString(R.string.necessario_preencher));
            valid = false;
        } else {
            edtDataNascimento.setError(null);
        }
        return valid;
    }
}
