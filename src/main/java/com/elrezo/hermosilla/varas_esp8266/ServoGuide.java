/*
 * Shows the raw resource servo as text in one view when the screen opens, or an error message if
 * reading it fails.
 */
package com.elrezo.hermosilla.varas_esp8266;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import java.io.InputStream;

public class ServoGuide extends ActionBarActivity {
    TextView Thetext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servo_guide);
        Thetext = (TextView) findViewById(R.id.thetext);

        // The stream is closed automatically. The buffer is sized from available() and filled by a
        // single read, and new String decodes it with the platform default charset.
        try (InputStream in_s = getResources().openRawResource(R.raw.servo)) {
            byte [] b = new byte[in_s.available()];
            in_s.read(b);
            Thetext.setText(new String(b));
        } catch (Exception e) {
            // Any exception, including a missing resource, replaces the text with this error
            // message.
            Thetext.setText("Error: can't show arduino sketch.");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_temperature_guide, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
