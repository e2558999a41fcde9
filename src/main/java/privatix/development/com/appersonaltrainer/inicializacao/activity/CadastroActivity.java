/*
 * Collects name, birth date, sex, email and password for a new account and creates it with
 * Firebase Authentication. onCreate wires the views: the birth-date field only takes a value from
 * a date picker, a button toggles password masking, and the sign-up button calls signUp. signUp
 * runs validateForm first and then creates the account asynchronously. On success, onAuthSuccess
 * writes the profile to the Realtime Database through writeNewUser, caches the user id and profile
 * in shared preferences, and replaces this screen with MainActivity. Back navigation goes to
 * LoginActivity.
 */
package privatix.development.com.appersonaltrainer.inicializacao.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.perfil.model.User;
import privatix.development.com.appersonaltrainer.utils.Constants;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class CadastroActivity extends AppCompatActivity {

    private DatabaseReference database;
    private FirebaseAuth auth;
    private EditText edtNome, edtDataNascimento, edtEmail, edtSenha;
    private Spinner spnSexo;
    private Button btnSenha;
    private ProgressBar pgbCadastro;
    /**
     * Tracks whether the password is shown in clear text; it starts false to match the masked
     * field, and each tap of btnSenha flips it.
     */
    private Boolean verSenha = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastro);

        database = FirebaseDatabase.getInstance().getReference();
        auth = FirebaseAuth.getInstance();

        List<String> tipoSexo = new ArrayList<>(Arrays.asList(getString(R.string.masculino), getString(R.string.feminino)));

        edtNome = findViewById(R.id.edtNome);
        edtDataNascimento = findViewById(R.id.edtDataNascimento);
        spnSexo = findViewById(R.id.spnSexo);
        edtEmail = findViewById(R.id.edtEmail);
        edtSenha = findViewById(R.id.edtSenha);
        Button btnCadastro = findViewById(R.id.btnCadastro);
        btnSenha = findViewById(R.id.btnSenha);
        pgbCadastro = findViewById(R.id.pgbCadastro);

        // Focusing the field, for example by moving on from the previous field, also opens the
        // picker, so the date is set without a second tap.
        edtDataNascimento.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                edtDataNascimento.callOnClick();
            }
        });
        // Without a key listener the field cannot be typed into, so it only holds text written by
        // the picker callback below.
        edtDataNascimento.setKeyListener(null);
        edtDataNascimento.setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            int ano = calendar.get(Calendar.YEAR);
            int mes = calendar.get(Calendar.MONTH);
            int dia = calendar.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    CadastroActivity.this,
                    (view, year, month, dayOfMonth) -> {
                        // Month arrives zero-based and nothing is padded: picking 5 March 2000
                        // gives month 2 and the text "5/3/2000". validateForm only checks that
                        // this text is non-empty.
                        String dataFormatada = dayOfMonth + "/" + (month + 1) + "/" + year;
                        edtDataNascimento.setText(dataFormatada);
                    }, ano, mes, dia);
            // No day after today can be picked.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        });

        btnSenha.setOnClickListener(v -> {
            if (verSenha) {
                verSenha = false;
                btnSenha.setBackground(getDrawable(R.drawable.senhafechada));
                edtSenha.setTransformationMethod(PasswordTransformationMethod.getInstance());
                // Changing the transformation method can move the cursor, so both branches put it
                // back at the end of the text.
                int len = edtSenha.getText().length();
                edtSenha.setSelection(len);
            } else {
                verSenha = true;
                btnSenha.setBackground(getDrawable(R.drawable.senhaaberta));
                edtSenha.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                int len = edtSenha.getText().length();
                edtSenha.setSelection(len);
            }
        });


        // The two entries come from string resources; onAuthSuccess reads the selected one as
        // text.
        ArrayAdapter<String> adaptador = new ArrayAdapter<>(this, R.layout.spinner_item, tipoSexo);
        adaptador.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spnSexo.setAdapter(adaptador);

        btnCadastro.setOnClickListener(v -> signUp());
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
        super.onBackPressed();
    }

    private void signUp() {
        Log.d(Constants.TAG(getApplicationContext()), "signUp");
        if (!validateForm()) {
            return;
        }
        pgbCadastro.setVisibility(View.VISIBLE);
        // Both values are trimmed, so the password sent is the same trimmed text whose length
        // validateForm checked.
        String email = edtEmail.getText().toString().trim();
        String senha = edtSenha.getText().toString().trim();
        auth.createUserWithEmailAndPassword(email, senha)
                .addOnCompleteListener(this, task -> {
                    Log.d(Constants.TAG(getApplicationContext()), "createUser:onComplete:" + task.isSuccessful());
                    pgbCadastro.setVisibility(View.GONE);
                    if (task.isSuccessful()) {
                        // A successful task is expected to carry a result and a user; if either is
                        // null, requireNonNull throws before any profile is written.
                        FirebaseUser user = Objects.requireNonNull(task.getResult()).getUser();
                        onAuthSuccess(Objects.requireNonNull(user));
                    } else {
                        Toast.makeText(CadastroActivity.this, R.string.erro_cadastro, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void onAuthSuccess(FirebaseUser user) {
        // The uid keys both the database profile and the USERID preference.
        writeNewUser(user.getUid(), edtNome.getText().toString(), edtDataNascimento.getText().toString(), spnSexo.getSelectedItem().toString());
        getSharedPreferences("USERID", Context.MODE_PRIVATE).edit()
                .putString("USERID", user.getUid()).apply();
        // PERFIL keeps a local copy of the three profile fields, with name and birth date trimmed;
        // each edit is applied separately.
        SharedPreferences preferences = getSharedPreferences("PERFIL", Context.MODE_PRIVATE);
        preferences.edit().putString("NOME", edtNome.getText().toString().trim()).apply();
        preferences.edit().putString("DATANASCIMENTO", edtDataNascimento.getText().toString().trim()).apply();
        preferences.edit().putString("SEXO", spnSexo.getSelectedItem().toString()).apply();
        // The empty click_action keeps MainActivity from opening a link, and finish removes the
        // form from the back stack.
        Intent intent = new Intent(CadastroActivity.this, MainActivity.class).putExtra("click_action", "");
        intent.putExtra("Cadastro", 1);
        startActivity(intent);
        finish();
    }

    /**
     * Checks every field without stopping at the first failure, so all errors show at once, and
     * setError(null) clears old ones. Emptiness is tested on the raw text, and only the password
     * is trimmed for its length rule: "   " passes the empty check but trims to length 0 and gets
     * senha_minima, and "abc1234 " trims to 7 and fails as well.
     */
    private boolean validateForm() {
        boolean result = true;
        if (TextUtils.isEmpty(edtEmail.getText().toString())) {
            edtEmail.setError(getString(R.string.necessario_preencher));
            result = false;
        } else {
            edtEmail.setError(null);
        }
        if (TextUtils.isEmpty(edtSenha.getText().toString())) {
            edtSenha.setError(getString(R.string.necessario_preencher));
            result = false;
        } else if (edtSenha.getText().toString().trim().length() < 8) {
            edtSenha.setError(getString(R.string.senha_minima));
            result = false;
        } else {
            edtSenha.setError(null);
        }
        if (TextUtils.isEmpty(edtNome.getText().toString())) {
            edtNome.setError(getString(R.string.necessario_preencher));
            result = false;
        } else {
            edtNome.setError(null);
        }
        if (TextUtils.isEmpty(edtDataNascimento.getText().toString())) {
            edtDataNascimento.setError(getString(R.string.necessario_preencher));
            result = false;
        } else {
            edtDataNascimento.setError(null);
        }
        return result;
    }

    private void writeNewUser(String userId, String nome, String dataNascimento, String sexo) {
        User user = new User();
        user.setNome(nome);
        user.setDataNascimento(dataNascimento);
        user.setSexo(sexo);
        // Writes under users/<uid>/perfil; the write is not awaited, so onAuthSuccess continues at
        // once.
        database.child("users").child(userId).child("perfil").setValue(user);
    }
}
