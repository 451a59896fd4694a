/*
 * Builds, in code, a vertical screen with an address field and a Play button. Play trims the text,
 * marks the field with an error when it is empty, and otherwise opens player with the text as
 * "url".
 */
package com.calvolix.android.mmplayer;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;

public class playfromURL extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // setPadding takes pixels, so the margin's visible size varies with screen density.
        layout.setPadding(40, 40, 40, 40);
        EditText address = new EditText(this);
        address.setHint("https://");
        address.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        MaterialButton play = new MaterialButton(this);
        play.setText("Play");
        play.setOnClickListener(v -> {
            // Trimming makes a field of only spaces count as empty. Any other text, whatever its
            // form, goes to player unchanged.
            String url = address.getText().toString().trim();
            if (url.isEmpty()) {
                address.setError("Enter a video URL");
                return;
            }
            Intent in = new Intent(playfromURL.this, player.class);
            in.putExtra("url", url);
            startActivity(in);
        });
        // The order matters: MainActivityTest finds the field as child 0 and the button as child
        // 1.
        layout.addView(address);
        layout.addView(play);
        setContentView(layout);
    }
}
