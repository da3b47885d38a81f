/*
 * Shows up to five temperature readings and requests the first one from a device over UDP. Button
 * 1 sends the command "1,1,1,0" as one datagram to port 8888, at the host in Register string slot
 * 3. Buttons 2 to 5 only show a toast. Replies reach the screen indirectly: a BroadcastReceiver
 * registered in onCreate for UDPListenerService.ACTION_MyUpdate is woken on each update. It then
 * parses the latest message from Register string slot 0 and writes the value into the matching
 * TextView. The receiver is unregistered in onDestroy, so displays keep updating while the
 * activity exists, even when it is paused.
 */
package com.elrezo.hermosilla.varas_esp8266;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class Temperatura_1 extends ActionBarActivity {

    TextView visor_temp1,visor_temp2,visor_temp3,visor_temp4,visor_temp5;
    Button boton_temp1,boton_temp2,boton_temp3,boton_temp4,boton_temp5,boton_temp_guide;
    Register appState;
    /**
     * Created and registered once in onCreate; onDestroy relies on this same instance to
     * unregister.
     */
    private MessageReceiver myRecption;
    int id;
    /**
     * Only send_finish is touched here: it is cleared when a send starts and set again after it
     * ends.
     */
    boolean send_finish = true, receive_finish = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperatura_1);

        visor_temp1 = (TextView) findViewById(R.id.visor_temperatura1);
        visor_temp2 = (TextView) findViewById(R.id.visor_temperatura2);
        visor_temp3 = (TextView) findViewById(R.id.visor_temperatura3);
        visor_temp4 = (TextView) findViewById(R.id.visor_temperatura4);
        visor_temp5 = (TextView) findViewById(R.id.visor_temperatura5);

        boton_temp1 = (Button) findViewById(R.id.boton_temperatura1);
        boton_temp2 = (Button) findViewById(R.id.boton_temperatura2);
        boton_temp3 = (Button) findViewById(R.id.boton_temperatura3);
        boton_temp4 = (Button) findViewById(R.id.boton_temperatura4);
        boton_temp5 = (Button) findViewById(R.id.boton_temperatura5);

        boton_temp_guide = (Button) findViewById(R.id.boton_t_guide);

        //define el appState como una variable global
        appState = ((Register)this.getApplicationContext());

        myRecption = new MessageReceiver();

        //toast temporal al pulsar en los botones inactivos
        Context context = getApplicationContext();
        String texto = context.getResources().getString(R.string.Pro);
        int duracion = Toast.LENGTH_SHORT;
        // A single shared Toast serves all four inactive buttons.
        final Toast toast = Toast.makeText(context, texto, duracion);
        toast.setGravity(Gravity.CENTER, 0, 0);

        //register a reeceiver service
        IntentFilter myfilter = new IntentFilter(UDPListenerService.ACTION_MyUpdate);
        // A broadcast matches a filter only if every category of the intent is listed in the
        // filter. Adding DEFAULT here still lets through intents that carry no category.
        myfilter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registration happens after myRecption is created and before any request can be sent, so
        // no reply broadcast can arrive unhandled.
        registerReceiver(myRecption, myfilter);

        //boton temperatura_1
        boton_temp1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only sensor 1 is requested; the reply arrives later through MessageReceiver, not
                // from this task.
                new Preguntar_a_Servor_Web().execute("1,1,1,0");
            }
        });

        //boton temperatura_2
        boton_temp2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toast.show();
            }
        });

        //boton temperatura_3
        boton_temp3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toast.show();
            }
        });

        //boton temperatura_4
        boton_temp4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toast.show();
            }
        });

        //boton temperatura_5
        boton_temp5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                toast.show();
            }
        });

        //boton Temperature_guide
        boton_temp_guide.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Temperatura_1.this, Temperature_guide.class);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This must pair with the registerReceiver call in onCreate; unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        unregisterReceiver(myRecption);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_temperatura_1, menu);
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

    /**
     * This is the same fire-and-forget UDP sender as in Swicht_1: one datagram, no reply read on
     * this socket.
     */
    class Preguntar_a_Servor_Web extends AsyncTask< String, Void, Void  > {
        //se ejecuta en segundo plano
        @Override
        protected Void doInBackground(String... para) {
            DatagramSocket clientSocket = null;
            try {
                send_finish = false;
                clientSocket = new DatagramSocket();
                clientSocket.setSoTimeout(500);
                String messageStr= para[0];
                int server_port = 8888;
                // Resolution of the stored host string happens off the UI thread; any failure is
                // caught and logged below.
                InetAddress ip_client = InetAddress.getByName( appState.StringGetState(3) );
                DatagramPacket envio = new DatagramPacket(messageStr.getBytes(), messageStr.length(), ip_client, server_port);
                clientSocket.setBroadcast(true);
                clientSocket.send(envio);

            }
            catch(Exception e){
                e.printStackTrace();
            }
            finally {
                if (clientSocket != null) {
                    clientSocket.close();
                }
            }
            return null;
        }

        //despues de la ejecucion
        @Override
        protected void onPostExecute(Void result) {
            send_finish = true;
        }
    }

    public class MessageReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The receiver ignores the intent extras and re-reads Register slot 0. A reading
                // is accepted when character 0 is the sensor digit, character 2 is '1' and
                // character 4 is '0'. For example, "1,1,0,0:23.5" matches the first test and shows
                // "23.5".
                if(appState.StringGetState(0).charAt(0) == '1' && appState.StringGetState(0).charAt(2) == '1' && appState.StringGetState(0).charAt(4) == '0' )
                {
                    // substring(8) drops the fixed eight-character prefix, for example "1,1,0,0:",
                    // leaving only the value text.
                    visor_temp1.setText(appState.StringGetState( 0 ).substring(8));
                }
                // The five tests are independent rather than else-if, but only one can match
                // because character 0 differs in each.
                if(appState.StringGetState(0).charAt(0) == '2' && appState.StringGetState(0).charAt(2) == '1' && appState.StringGetState(0).charAt(4) == '0' )
                {
                    visor_temp2.setText(appState.StringGetState( 0 ).substring(8));
                }

                if(appState.StringGetState(0).charAt(0) == '3' && appState.StringGetState(0).charAt(2) == '1' && appState.StringGetState(0).charAt(4) == '0' )
                {
                    visor_temp3.setText(appState.StringGetState( 0 ).substring(8));
                }

                if(appState.StringGetState(0).charAt(0) == '4' && appState.StringGetState(0).charAt(2) == '1' && appState.StringGetState(0).charAt(4) == '0' )
                {
                    visor_temp4.setText(appState.StringGetState( 0 ).substring(8));
                }

                if(appState.StringGetState(0).charAt(0) == '5' && appState.StringGetState(0).charAt(2) == '1' && appState.StringGetState(0).charAt(4) == '0' )
                {
                    visor_temp5.setText(appState.StringGetState( 0 ).substring(8));
                }
            }catch (Exception e){

            }
        }
    }
}
