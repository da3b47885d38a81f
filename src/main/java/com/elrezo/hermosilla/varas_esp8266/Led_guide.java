/*
 * Shows a guide screen whose main text view is filled with the contents of the raw resource
 * R.raw.swicht, falling back to a fixed error line if it cannot be read. Two click handlers either
 * open HowToUseRelay or show a centered short toast with the R.string.Pro text, and the options
 * menu consumes only the settings item.
 */
package com.elrezo.hermosilla.varas_esp8266;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;

public class Led_guide extends ActionBarActivity {

    TextView txt_arduino_sketch;
    tostadero alert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_led_guide);

        txt_arduino_sketch=(TextView)findViewById(R.id.arduino_sketch);

        // Try-with-resources closes the raw stream on both the success and the error path. The
        // buffer is sized from available() and filled by a single read, and new String(b) decodes
        // it with the platform default charset.
        try (InputStream in_s =  getResources().openRawResource(R.raw.swicht)) {
            byte[] b = new byte[in_s.available()];
            in_s.read(b);
            txt_arduino_sketch.setText(new String(b));


        } catch (Exception e) {

            // Any failure while opening or reading the resource ends here and replaces the whole
            // sketch text with this fixed message.
            txt_arduino_sketch.setText("Error: can't show help.");

        }



    }

    /**
     * The View parameter is what lets this method act as a click handler; the clicked view itself
     * is ignored.
     */
    public void mi_pro_version(View v){
        Intent i=new Intent(this,HowToUseRelay.class);

        startActivity(i);

    }

    public void mi_free_version(View v){

        Context context = getApplicationContext();
        int duration=Toast.LENGTH_SHORT;


        Toast toast= Toast.makeText(context,context.getResources().getString(R.string.Pro),duration);

        // Offsets of 0, 0 keep the toast exactly at the screen center instead of the default
        // bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.show();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_led_guide, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here but does nothing; any other item goes to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }





}
