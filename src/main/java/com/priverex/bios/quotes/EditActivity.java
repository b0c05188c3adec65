package com.priverex.bios.quotes;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import data.AdsManager;
import data.AppPromoManager;
import data.BiosDatabase;

import model.StatusRecord;

/**
 * Edits the text of the bio in "extra_bios"; saving stores it in the saved table. With
 * "extra_search_string" true the field takes focus and the keyboard opens at once.
 */
public class EditActivity extends AppCompatActivity {

    AppPromoManager settings = AppPromoManager.getInstance();
    BiosDatabase dbHandler;
    StatusRecord bio;
    EditText bioEdit;
    ImageView back;
    TextView save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        AdsManager.getInstance().maybeShowInterstitial(this, false);

        dbHandler = new BiosDatabase(this);
        bio = (StatusRecord) getIntent().getSerializableExtra("extra_bios");
        bioEdit = findViewById(R.id.edit_text);
        back = findViewById(R.id.edit_back);
        save = findViewById(R.id.edit_save);

        bioEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * settings.screenHeight / 1280);
        save.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * settings.screenHeight / 1280);
        save.setTypeface(settings.typefaceRegular);
        bioEdit.setText(bio.getText());

        // The font is chosen by the language name in getLanguage, as in the lists.
        if (bio.getLanguage().equalsIgnoreCase("hindi")) {
            bioEdit.setTypeface(settings.typefaceHindi);
        } else if (bio.getLanguage().equalsIgnoreCase("gujarati")) {
            bioEdit.setTypeface(settings.typefaceGujarati);
        } else {
            bioEdit.setTypeface(settings.typefaceRegular);
        }

        if (getIntent().getBooleanExtra("extra_search_string", false)) {
            bioEdit.setSelection(bioEdit.getText().length());
            bioEdit.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addSaved keys on the id and keeps the language, so only the text changes.
                bio.setText(bioEdit.getText().toString());
                dbHandler.addSaved(bio);
                Toast.makeText(EditActivity.this, "Bios saved", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

}
