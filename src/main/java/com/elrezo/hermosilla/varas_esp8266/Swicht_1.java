/*
 * Drives a screen of five switches, two of which send on/off commands to a device over UDP.
 * Toggling switch 1 or 2 stores the new value in the shared Register application object under key
 * 61 or 62. It then starts a one-shot background task that sends a short text command as a single
 * datagram to port 8888, at the host held in Register string slot 3. Switches 3 to 5 only show a
 * toast. onResume sets all five switches from Register keys 61 to 65, so the Register, not the
 * view, holds their state across screens.
 */
package com.elrezo.hermosilla.varas_esp8266;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Switch;
import android.widget.Toast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * The inner AsyncTask reaches appState and send_finish through this activity instance, so each
 * task keeps the activity referenced until it finishes.
 */
public class Swicht_1 extends ActionBarActivity {

    tostadero alert;
    Switch s1,s2,s3,s4,s5;
    Button boton_led_guide;
    Register appState;
    /**
     * send_finish is cleared when a background send starts and set again in onPostExecute on the
     * UI thread.
     */
    boolean send_finish = true, receive_finish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swicht_1);

        s1 = (Switch) findViewById(R.id.switch1);
        s2 = (Switch) findViewById(R.id.switch2);
        s3 = (Switch) findViewById(R.id.switch3);
        s4 = (Switch) findViewById(R.id.switch4);
        s5 = (Switch) findViewById(R.id.switch5);

        boton_led_guide = (Button) findViewById(R.id.boton_led_guide);

        //define el appState como una variable global
        appState = ((Register)this.getApplicationContext());

        //toast temporal al pulsar en los botones inactivos
        Context context = getApplicationContext();
        String texto = context.getResources().getString(R.string.Pro);
        int duracion = Toast.LENGTH_SHORT;
        // One Toast is built here and shared by the three inactive switches, so repeated taps
        // reuse this single instance.
        final Toast toast = Toast.makeText(context, texto, duracion);
        toast.setGravity(Gravity.CENTER, 0, 0);

        // boton guide
        boton_led_guide.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Swicht_1.this, Led_guide.class);
                startActivity(i);
            }
        });

        //switch 1
        s1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // The state is written to the Register before the datagram is queued, so
                    // onResume restores the toggle even when the send later fails.
                    appState.setState(true,61);
                    // An AsyncTask can run only once, so each toggle creates a new task; the
                    // command string is passed as the first vararg.
                    new Preguntar_a_Servor_Web().execute("1,2,0,0:1");
                }else{
                    appState.setState(false,61);
                    new Preguntar_a_Servor_Web().execute("1,2,0,0:0");
                }
            }
        });

        //switch 2
        s2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    appState.setState(true,62);
                    new Preguntar_a_Servor_Web().execute("2,2,0,0:1");
                }else{
                    appState.setState(false,62);
                    new Preguntar_a_Servor_Web().execute("2,2,0,0:0");
                }
            }
        });

        //switch 3
        s3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch still flips visually, but nothing is sent and nothing is stored in
                // the Register.
                toast.show();
            }
        });

        //switch 4
        s4.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toast.show();
            }
        });

        //switch 5
        s5.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toast.show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // setChecked fires the listeners only when the value differs from the current one. If the
        // Register holds a different value here, resuming re-sends the command for switches 1 and
        // 2 and shows the toast for switches 3 to 5. Keys 63 to 65 are read here but never written
        // by this class.
        s1.setChecked(appState.getState(61));
        s2.setChecked(appState.getState(62));
        s3.setChecked(appState.getState(63));
        s4.setChecked(appState.getState(64));
        s5.setChecked(appState.getState(65));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_swicht_1, menu);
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

    class Preguntar_a_Servor_Web extends AsyncTask< String, Void, Void  > {
        //se ejecuta en segundo plano
        @Override
        protected Void doInBackground(String... para) {
            DatagramSocket clientSocket = null;
            try {
                send_finish = false;
                clientSocket = new DatagramSocket();
                // The timeout applies only to receive calls, and this task only sends.
                clientSocket.setSoTimeout(500);
                String messageStr= para[0];
                int server_port = 8888;
                // The host string is resolved on the background thread because getByName may do a
                // DNS lookup, which Android forbids on the main thread.
                InetAddress ip_client = InetAddress.getByName( appState.StringGetState(3) );
                DatagramPacket envio = new DatagramPacket(messageStr.getBytes(), messageStr.length(), ip_client, server_port);
                // Broadcast is enabled so that slot 3 may also hold a broadcast address.
                clientSocket.setBroadcast(true);
                clientSocket.send(envio);

            }
            catch(Exception e){
                e.printStackTrace();
            }
            finally {
                // clientSocket stays null if the DatagramSocket constructor threw, hence the check
                // before closing.
                if (clientSocket != null) {
                    clientSocket.close();
                }
            }
            return null;
        }

        //despues de la ejecucion
        @Override
        protected void onPostExecute(Void result) {
            // This runs on the UI thread after every doInBackground, including failed ones,
            // because the exception is caught there.
            send_finish = true;
        }
    }

}
