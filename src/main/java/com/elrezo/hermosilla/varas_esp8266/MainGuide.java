/*
 * Reads the raw main_guide text resource into one byte array and shows it in the screen's single
 * text view. If the resource can't be opened or read, it shows a fixed error line instead.
 */
package com.elrezo.hermosilla.varas_esp8266;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import java.io.InputStream;

/**
 * Shows the raw "main_guide" text resource: what the main screen's buttons and pilot lights mean.
 */
public class MainGuide extends ActionBarActivity {
    TextView Thetext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_guide);
        Thetext = (TextView) findViewById(R.id.thetext);

        // try-with-resources closes the stream whether the read succeeds or throws.
        try (InputStream in_s = getResources().openRawResource(R.raw.main_guide)) {
            // The buffer is sized by available() and filled by a single read.
            byte [] b = new byte[in_s.available()];
            in_s.read(b);
            // The bytes are decoded with the platform's default charset.
            Thetext.setText(new String(b));
        } catch (Exception e) {
            Thetext.setText("Error: can't show help.");
        }
    }
}
