/*
 * Reads the raw relay text resource into one byte array and shows it in the screen's only text
 * view. If opening or reading throws, the view shows a fixed error line instead.
 */
package com.elrezo.hermosilla.varas_esp8266;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

import java.io.InputStream;

/**
 * Shows the raw "relay" text resource: how to wire a relay to a switch node.
 */
public class HowToUseRelay extends ActionBarActivity {
    TextView Thetext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_use_relay);
        Thetext = (TextView) findViewById(R.id.thetext);

        // try-with-resources closes the stream on both the success path and the exception path.
        try (InputStream in_s = getResources().openRawResource(R.raw.relay)) {
            // The buffer is sized by available() and filled by one read call.
            byte [] b = new byte[in_s.available()];
            in_s.read(b);
            // new String(b) decodes the bytes with the platform's default charset.
            Thetext.setText(new String(b));
        } catch (Exception e) {
            Thetext.setText("Error: can't show help.");
        }
    }
}
