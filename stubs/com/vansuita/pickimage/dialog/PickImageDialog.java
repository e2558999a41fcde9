// Stands in for the PickImage library's dialog: its one choice opens the system picker
// (ACTION_GET_CONTENT for images) and the chosen image comes back through IPickResult as a bitmap.
package com.vansuita.pickimage.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.listeners.IPickCancel;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.IOException;
import java.io.InputStream;

public class PickImageDialog extends DialogFragment {
    private PickSetup setup = new PickSetup();
    private IPickResult onPickResult;
    private IPickCancel onPickCancel;
    private final ActivityResultLauncher<String> galeria =
            registerForActivityResult(new ActivityResultContracts.GetContent(), this::receberImagem);

    public static PickImageDialog build(PickSetup setup) {
        PickImageDialog dialog = new PickImageDialog();
        dialog.setup = setup;
        return dialog;
    }

    public PickImageDialog setOnPickResult(IPickResult onPickResult) {
        this.onPickResult = onPickResult;
        return this;
    }

    public PickImageDialog setOnPickCancel(IPickCancel onPickCancel) {
        this.onPickCancel = onPickCancel;
        return this;
    }

    public PickImageDialog show(FragmentManager fragmentManager) {
        show(fragmentManager, PickImageDialog.class.getSimpleName());
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TextView botao = new TextView(requireContext());
        botao.setText(setup.getGalleryButtonText());
        int margem = (int) (24 * getResources().getDisplayMetrics().density);
        botao.setPadding(margem, margem / 2, margem, margem / 2);
        botao.setTextSize(18);
        // Not an item of setItems, which would close the dialog before the picker answers.
        botao.setOnClickListener(v -> galeria.launch("image/*"));
        return new AlertDialog.Builder(requireContext())
                .setTitle(setup.getTitle())
                .setView(botao)
                .setNegativeButton(setup.getCancelText(), (d, which) -> avisarCancelamento())
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        avisarCancelamento();
    }

    private void avisarCancelamento() {
        if (onPickCancel != null) onPickCancel.onCancelClick();
    }

    /**
     * A cancelled picker (null uri) leaves the dialog open; a picked image closes it. An
     * unreadable image is not handed back.
     */
    private void receberImagem(Uri uri) {
        if (uri == null) return;
        Bitmap bitmap = null;
        try (InputStream in = requireContext().getContentResolver().openInputStream(uri)) {
            if (in != null) bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A picked image that cannot be decoded is dropped silently in this stub, unlike the
        // library, which still calls onPickResult with a PickResult whose getError() is set.
        if (bitmap == null) return;
        if (onPickResult != null) onPickResult.onPickResult(new PickResult(bitmap));
        dismiss();
    }
}
