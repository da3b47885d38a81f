/*
 * Displays the text of the raw resource temperatura in a TextView when the screen opens, or an
 * error message if it can't be read.
 */
package com.elrezo.hermosilla.varas_esp8266;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import java.io.InputStream;

public class Temperature_guide extends ActionBarActivity {

    TextView txt_arduino_sketch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature_guide);

        txt_arduino_sketch = (TextView) findViewById(R.id.arduino_sketch);

        Resources res = getResources();
        // try-with-resources closes the stream on both success and failure.
        try (InputStream in_s = res.openRawResource(R.raw.temperatura)) {

            // The buffer is sized from available() and filled with one read call. The bytes are
            // decoded with the platform default charset.
            byte[] b = new byte[in_s.available()];
            in_s.read(b);
            txt_arduino_sketch.setText(new String(b));
        }catch (Exception e) {
            // Any exception, including a missing resource, replaces the text with this fixed
            // message rather than stopping the activity.
            txt_arduino_sketch.setText("Error: can't show arduino sketch.");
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

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
