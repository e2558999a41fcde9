/*
 * Shows the foods stored under the Firebase node foodForApproval in a divided list, with a notice
 * when there are none. onCreate creates the shared static list and adapter, then loads once.
 * carregarAlimentos is static so it can reload without an instance, but only after onCreate has
 * created those fields.
 */
package privatix.development.com.appersonaltrainer.refeicao.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import privatix.development.com.appersonaltrainer.App;
import privatix.development.com.appersonaltrainer.R;
import privatix.development.com.appersonaltrainer.refeicao.adapter.AdapterAprovacaoAlimentos;
import privatix.development.com.appersonaltrainer.refeicao.model.Alimento;
import privatix.development.com.appersonaltrainer.utils.Constants;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AprovacaoAlimentosActivity extends AppCompatActivity {

    /**
     * Root reference of the default Firebase database, shared by every load.
     */
    private static final DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference();
    private static AdapterAprovacaoAlimentos adapter;
    private static List<Alimento> alimentos;
    private static TextView txtSemAlimentos;

    /*----------------------------------------    Métodos   ------------------------------------*/

    public static void carregarAlimentos() {
        // The list is emptied at once, but the adapter is only notified when the read returns.
        alimentos.clear();
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each child of the node is mapped onto an Alimento through Firebase's bean
                // mapping.
                for (DataSnapshot snapshot : dataSnapshot.getChildren()){
                    Alimento alimento = snapshot.getValue(Alimento.class);
                    Log.i(Constants.TAG(App.getAppContext()), alimento.getDescription());
                    alimentos.add(alimento);
                }
                adapter.notifyDataSetChanged();
                // The empty-state notice is set again after every completed read.
                if (alimentos.isEmpty()) {
                    txtSemAlimentos.setVisibility(View.VISIBLE);
                } else {
                    txtSemAlimentos.setVisibility(View.GONE);
                }
            }

            // A cancelled read does nothing, so nothing is added after the clear.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        // A single-value read fetches the node once and does not follow later changes.
        databaseRef.child("foodForApproval").addListenerForSingleValueEvent(valueEventListener);
    }

    /*-------------------------------------    onCreate   --------------------------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aprovacao_alimentos);
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        actionBar.setDisplayHomeAsUpEnabled(true);

        txtSemAlimentos = findViewById(R.id.txtSemAlimentos);
        RecyclerView rcvAlimentos = findViewById(R.id.rcvAlimentos);
        rcvAlimentos.setLayoutManager(new LinearLayoutManager(this));
        rcvAlimentos.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        alimentos = new ArrayList<>();
        adapter = new AdapterAprovacaoAlimentos(this, alimentos);
        rcvAlimentos.setAdapter(adapter);

        carregarAlimentos();
    }

    /*------------------------------------  onOptionsItemSelected  --------------------------------*/

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The action bar's up arrow acts like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
