/*
 * Displays two help texts, read from the raw resources motion and annotations, in two text views
 * when the screen is created. If any step fails, both views show the same error message instead.
 */
package com.elrezo.hermosilla.varas_esp8266;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import java.io.InputStream;

public class MotionGuide extends ActionBarActivity {
    TextView Motion_text;
    TextView Annotations_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motion_guide);
        Motion_text = (TextView) findViewById(R.id.motion_text_sketch);
        Annotations_text = (TextView) findViewById(R.id.motion_text_annotations);
        Resources res = getResources();
        // Try-with-resources closes both streams, including when the second open or a read throws.
        try (InputStream in_s = res.openRawResource(R.raw.motion);
             InputStream in_ss = res.openRawResource(R.raw.annotations)) {
            // Each buffer is sized from available() and filled by a single read call. new String
            // decodes the bytes with the platform default charset.
            byte[] b = new byte[in_s.available()];
            byte[] bb = new byte[in_ss.available()];
            in_s.read(b);
            in_ss.read(bb);
            Motion_text.setText(new String(b));
            Annotations_text.setText(new String(bb));
        } catch (Exception e) {
            Motion_text.setText("Error: can't show help.");
            Annotations_text.setText("Error: can't show help.");
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_motion_guide, menu);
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
