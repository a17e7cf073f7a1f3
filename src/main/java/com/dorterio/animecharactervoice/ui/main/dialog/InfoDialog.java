/*
 * Builds a plain informational popup from the dialog_info layout. The constructor packs both texts
 * into the argument bundle, onCreateView strips the window title and background dim, and
 * onViewCreated reads the texts back and wires the button to close the dialog.
 */
package com.dorterio.animecharactervoice.ui.main.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dorterio.animecharactervoice.R;

/**
 * Shows a title and description in a dialog with a single OK button. Both texts are kept in the
 * arguments, so the dialog that the system recreates shows them too.
 */
public class InfoDialog extends DialogFragment {
    /**
     * Empty-string defaults apply when the no-argument constructor was used or a key is absent, so
     * the text views never get a missing value from here.
     */
    private String title="", desc="";
    private TextView tvtitle, tvdesc;
    private Button btn;

    /**
     * The fragment framework uses this constructor when it recreates the dialog, and the texts
     * then come back from the saved arguments.
     */
    public InfoDialog() {
    }

    public InfoDialog(String title, String desc) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("desc", desc);
        setArguments(args);
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            // Window features must be requested before content is set, so this runs here and not
            // in onViewCreated; a dim amount of 0 leaves the screen behind undimmed.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setDimAmount(0f);
        }

        return inflater.inflate(R.layout.dialog_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        tvtitle = view.findViewById(R.id.info_title);
        tvdesc = view.findViewById(R.id.info_desc);
        btn = view.findViewById(R.id.info_btnok);
        if (getArguments() != null) {
            title = getArguments().getString("title", title);
            desc = getArguments().getString("desc", desc);
        }

        tvtitle.setText(title);
        tvdesc.setText(desc);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
            }
        });
    }
}
