/*
 * Shows a support screen where a typed code can turn on an ad-free flag, while the same button
 * otherwise opens a link from string resources. The button's role follows the text field's focus:
 * the focus listener relabels it, and the click handler checks focus again to choose between
 * opening the link and checking the code. A correct code is written to the "sharedPrefs"
 * preferences file, mirrored into PrefManager.isFreeAds, and the screen then hands over to
 * MainActivity.
 */
package com.talmetra.qoshiqlar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class ActivitySupport extends AppCompatActivity {
    private EditText editText;
    private Button okbutton;
    private SharedPreferences.Editor sharedPreferencesEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        editText = findViewById(R.id.edittext);
        okbutton = findViewById(R.id.okbutton);
        final LinearLayout enbld = findViewById(R.id.enbld);
        final TextView dsbld = findViewById(R.id.dsbld);

        // When the flag is already set, the code entry area is hidden and the disabled message is
        // shown in its place.
        if (PrefManager.isFreeAds){
            enbld.setVisibility(View.GONE);
            dsbld.setVisibility(View.VISIBLE);
        }

        // The editor is kept in a field so the click listener can reuse it when a correct code is
        // entered.
        final SharedPreferences sharedPreferences = getSharedPreferences("sharedPrefs",MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();

        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                // An unfocused field means the button shows the contact label, so a click opens
                // the link instead of checking the text.
                if (!editText.isFocused()){
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(getString(R.string.linktgbot))));
                } else {
                    // matches uses a regular expression, but neither pattern has special
                    // characters, so "" accepts only empty text and "699" only that exact text.
                    if (text.matches("")){
                        Toast.makeText(ActivitySupport.this, "Kodni kiriting!", Toast.LENGTH_SHORT).show();
                    }else if (text.matches("699")){
                        sharedPreferencesEditor.putBoolean("isFreeAds",true);
                        sharedPreferencesEditor.apply();
                        // apply() updates the in-memory preferences at once, so reading the value
                        // back here already returns true.
                        boolean boby = sharedPreferences.getBoolean("isFreeAds",false);
                        PrefManager.isFreeAds = boby;
                        Toast.makeText(ActivitySupport.this, "Tashakkur, muvaffaqqiyatli yakunlandi!",
                                Toast.LENGTH_LONG).show();
                        // finish() removes this screen from the back stack, so Back from
                        // MainActivity does not return here.
                        startActivity(new Intent(ActivitySupport.this,MainActivity.class));
                        finish();
                    }else {
                        Toast.makeText(ActivitySupport.this, "Kod noto'g'ri!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    okbutton.setText("Aloqa");
                } else {
                    okbutton.setText("Ok");
                }
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the keyboard reuses the click logic; the field has focus while typing,
                // so this path runs the code check.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    okbutton.performClick();
                    return true;
                }
                return false;
            }
        });

    }
}
