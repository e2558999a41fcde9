/*
 * Adds a food in one of two ways. With the code field empty, the typed name, quantity, kcal, unit
 * and category go into the local SQLite table basealimentosinterno. If the global-list box is
 * ticked, they also go to Firebase, under food for admins or foodForApproval for others. With the
 * code field holding JSON, which only admins see, each object of a pasted array is written to the
 * Firebase food node and nothing goes to SQLite. Both Firebase paths read the target node once to
 * find the highest numeric key, number the new entries after it, then close the activity.
 */
package privatix.development.com.appersonaltrainer.refeicao.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.perfil.model.User;
import privatix.development.com.appersonaltrainer.refeicao.model.NovoAlimentoCodigo;
import privatix.development.com.appersonaltrainer.utils.Constants;
import privatix.development.com.appersonaltrainer.utils.Utils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.io.StringReader;
import java.util.Objects;

public class NovoAlimentoActivity extends AppCompatActivity {

    private final DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference();
    private EditText edtAlimento, edtKcalBase, edtQtdeBase, edtCodigo;
    private Button btnAdd;
    private Spinner spnUnidade, spnCategoria;
    private CheckBox chbListaGlobal;
    /**
     * The units offered in the unit spinner; the selected text is stored as it stands.
     */
    String arrayUnidade[] = {"g", "uni", "ml"};
    private Utils utils;
    private User user;
    /**
     * Highest food key found in Firebase, starting at 0 and raised by the listeners in addAlimento
     * before new ids are handed out.
     */
    private int ultimoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novo_alimento);

        ActionBar actionBar = getSupportActionBar();
        // The up arrow enabled here is handled in onOptionsItemSelected.
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);

        edtAlimento = findViewById(R.id.edtAlimento);
        edtKcalBase = findViewById(R.id.edtKcalBase);
        edtQtdeBase = findViewById(R.id.edtQtdeBase);
        edtCodigo = findViewById(R.id.edtCodigo);
        chbListaGlobal = findViewById(R.id.chbListaGlobal);
        spnUnidade = findViewById(R.id.spnUnidade);
        spnCategoria = findViewById(R.id.spnCategoria);
        btnAdd = findViewById(R.id.btnAdd);
        Button btnCancelar = findViewById(R.id.btnCancelar);
        Button btnColar = findViewById(R.id.btnColar);
        Button btnAprovacao = findViewById(R.id.btnAprovacao);
        LinearLayout lltCodigo = findViewById(R.id.lltCodigo);

        ArrayAdapter<CharSequence> adapterUnidade = new ArrayAdapter(this, android.R.layout.simple_spinner_item, arrayUnidade);
        adapterUnidade.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnUnidade.setAdapter(adapterUnidade);

        // Category ids are stored as spinner position plus one, so the order of
        // Constants.arrayCategoria fixes which id each category gets.
        ArrayAdapter<CharSequence> adapterCategoria = new ArrayAdapter(this, android.R.layout.simple_spinner_item, Constants.arrayCategoria);
        adapterCategoria.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnCategoria.setAdapter(adapterCategoria);

        utils = new Utils(this);

        user = utils.getSavedUser(true);

        // Only admins see the code field and its row, so through this layout only they reach the
        // JSON import.
        if (user.isAdmin()) {
            edtCodigo.setVisibility(View.VISIBLE);
            lltCodigo.setVisibility(View.VISIBLE);
        } else {
            edtCodigo.setVisibility(View.GONE);
            lltCodigo.setVisibility(View.GONE);
        }

        btnColar.setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            // An empty clipboard, or a first item with no text, pastes nothing. Only the text of
            // the first item is pasted.
            if (clip == null || clip.getItemAt(0).getText() == null) return;
            ClipData.Item item = clip.getItemAt(0);
            edtCodigo.setText(item.getText().toString());

        });

        btnAprovacao.setOnClickListener(v -> {
            Intent intent = new Intent(this, AprovacaoAlimentosActivity.class);
            startActivity(intent);
        });

        btnAdd.setOnClickListener(v -> {
            addAlimento();
        });

        btnCancelar.setOnClickListener(v -> {
            finish();
        });

        // This watcher, the two after it and the code watcher each set the add button's enabled
        // state, so whichever field was edited last decides it. A typed field calls checkText,
        // while the code field asks isJSONValid.
        edtAlimento.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                checkText();
            }
        });

        edtKcalBase.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                checkText();
            }
        });

        edtQtdeBase.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                checkText();
            }
        });

        edtCodigo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                setBtnAdd(utils.isJSONValid(edtCodigo.getText().toString()));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)  {
        if (item.getItemId() ==android.R.id.home) {
            // The home arrow behaves like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void checkText() {
        boolean ok = true;

        // Name, quantity and kcal must all be non-empty for the button to be enabled; their
        // content is not validated here.
        if (edtAlimento.getText().toString().isEmpty() || edtQtdeBase.getText().toString().isEmpty() || edtKcalBase.getText().toString().isEmpty()) {
            ok = false;
        }

        setBtnAdd(ok);

    }

    private void setBtnAdd(boolean val) {
        btnAdd.setEnabled(val);
    }

    private void addAlimento() {
        // The unit is read before branching and used both in the SQL insert and in the object sent
        // to Firebase.
        String unidade = spnUnidade.getSelectedItem().toString();

        if (edtCodigo.getText().toString().isEmpty()) {
            // A comma in the quantity reads as the decimal point and a point alone as 0. kcal
            // parses as an int, its field taking digits only.
            double qtdeAlimento = Double.parseDouble("0" + edtQtdeBase.getText().toString().replace(",", "."));

            // The new local id is the row count before the insert: with 12 rows the food gets
            // idAlimento 12.
            Cursor cursor = App.bancoDados.rawQuery("SELECT * FROM basealimentosinterno", null);
            int totalAlimentos = cursor.getCount();
            cursor.close();

            Log.i(Constants.TAG(this), "CountId: " + totalAlimentos);

            // Values are concatenated into the SQL text. Apostrophes are removed from the name so
            // it cannot close its quoted literal, and the category id is the spinner position plus
            // one, e.g. position 0 gives 1.
            App.bancoDados.execSQL("INSERT INTO basealimentosinterno (idAlimento, idCategoria, descricao, qtde, unidade, kcal) VALUES (" + totalAlimentos + ", " + (spnCategoria.getSelectedItemPosition() + 1) + ", '" + edtAlimento.getText().toString().replace("'", "") + "', " + qtdeAlimento + ", '" + unidade + "', " + Integer.parseInt(edtKcalBase.getText().toString()) + ")");

            if (chbListaGlobal.isChecked()) {

                // Non-admin submissions go to the approval list
                String pathFood = user.isAdmin() ? "food" : "foodForApproval";

                ValueEventListener vel = new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        // The new id is one above the highest existing key
                        for (DataSnapshot alimento: dataSnapshot.getChildren()) {
                            // Every key under the node has to parse as an int; Integer.parseInt
                            // throws for any other.
                            String strId = alimento.getKey();
                            Objects.requireNonNull(strId);
                            int id = Integer.parseInt(strId);
                            if (id > ultimoId) ultimoId = id;
                        }

                        // With keys 3, 4 and 9, ultimoId ends at 10; with an empty node it becomes
                        // 1, as the field starts at 0.
                        ultimoId++;

                        // Unlike the local insert, the name sent here keeps its apostrophes, and
                        // kcal is parsed from the field again.
                        NovoAlimentoCodigo novoAlimento = new NovoAlimentoCodigo(spnCategoria.getSelectedItemPosition() + 1, edtAlimento.getText().toString(), unidade, qtdeAlimento, Integer.parseInt(edtKcalBase.getText().toString()));
                        novoAlimento.setId(ultimoId);
                        databaseRef.child(pathFood).child(String.valueOf(ultimoId)).setValue(novoAlimento);
                        // The activity closes only once the read completes. onCancelled does
                        // nothing, so a failed read leaves the screen open with the local row
                        // already inserted.
                        finish();
                        Toast.makeText(NovoAlimentoActivity.this, R.string.text_alimento_adicionado, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                };

                databaseRef.child(pathFood).addListenerForSingleValueEvent(vel);

            } else {
                finish();
                Toast.makeText(this, R.string.text_alimento_adicionado, Toast.LENGTH_SHORT).show();
            }

        } else if (utils.isJSONValid(edtCodigo.getText().toString())) {
            // The code field is used only when it is non-empty and isJSONValid accepts it. The
            // manual fields are ignored in this branch and nothing goes to SQLite.
            ValueEventListener vel = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    for (DataSnapshot alimento: dataSnapshot.getChildren()) {
                        String strId = alimento.getKey();
                        Objects.requireNonNull(strId);
                        int id = Integer.parseInt(strId);
                        if (id > ultimoId) ultimoId = id;
                    }

                    Reader reader = new StringReader(edtCodigo.getText().toString());

                    Gson gson = new Gson();

                    // The text has to parse as a JSON array. Each element is then read as an
                    // object and mapped by Gson onto NovoAlimentoCodigo by field name.
                    JsonArray jsonArray = JsonParser.parseReader(reader).getAsJsonArray();

                    for (JsonElement jsonElement: jsonArray) {
                        // Ids are handed out in array order after the highest key: with a top key
                        // of 20 and three objects, they get 21, 22 and 23.
                        ultimoId++;
                        NovoAlimentoCodigo novoAlimento = gson.fromJson(jsonElement.getAsJsonObject(), NovoAlimentoCodigo.class);
                        novoAlimento.setId(ultimoId);
                        Log.i(Constants.TAG(getApplicationContext()), "id: " + ultimoId + " alimento: " + novoAlimento.getDescription());
                        // Every imported food goes straight to food, whatever the user's role.
                        databaseRef.child("food").child(String.valueOf(ultimoId)).setValue(novoAlimento);
                    }

                    finish();
                    Toast.makeText(NovoAlimentoActivity.this, R.string.text_alimento_adicionado, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            };

            // A single read of the food node is made; the listener fires once and is then removed.
            databaseRef.child("food").addListenerForSingleValueEvent(vel);

        } else {
            // Text in the code field that isJSONValid rejects shows this message and keeps the
            // activity open.
            Toast.makeText(this, "JSON inválido", Toast.LENGTH_SHORT).show();
        }
    }

}
