/*
 * Main screen that starts UDPListenerService and listens for its ACTION_MyUpdate broadcasts. Each
 * message is stored in Register string slot 0, displayed, and passed to callback, which reads
 * fixed character positions together with Register boolean flags to beep, vibrate, dial a stored
 * number or send a UDP datagram to port 8888. That destination is string slot 3, which starts as
 * the Wi-Fi broadcast address and can be replaced through the Ip_broadcast dialog; it is also
 * passed to List_Nodes as "range". onResume repaints six indicator images from the flags, and
 * onDestroy undoes the receiver, timer and tone setup from onCreate.
 */
package com.elrezo.hermosilla.varas_esp8266;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends ActionBarActivity {

    InetAddress addr;
    TextView textResult;
    Vibrator v;
    TelephonyManager telephonyManager;
    boolean send_finish = true;
    /**
     * Cooldown guard for outgoing calls: set by callback before dialing and cleared five seconds
     * later on the timer thread.
     */
    boolean calling = false ;
    Button boton_broadcast_ip_range;
    Button boton_discover_nodes;
    Button boton_main_guide;
    ImageView Pilot0;
    ImageView Pilot1;
    ImageView Pilot2;
    ImageView Pilot3;
    ImageView Pilot4;
    ImageView Pilot5;
    ToneGenerator tono;
    /**
     * One shared Timer runs every call-cooldown reset; cancelling it in onDestroy drops any
     * pending reset.
     */
    Timer timer = new Timer();


    /**
     * The Application object cast to Register; it holds the boolean flags and strings, addressed
     * by integer slot, that this activity, its dialogs and other screens share.
     */
    Register appState;

    private MessageReceiver myRecption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Context context = getApplicationContext();
        int duration = Toast.LENGTH_SHORT;


        boton_discover_nodes = (Button) findViewById(R.id.list_nodes);
        boton_main_guide= (Button) findViewById(R.id.button_main_guide);
        boton_broadcast_ip_range = (Button) findViewById(R.id.ip_broadcast);
        textResult = (TextView) findViewById(R.id.result);


        appState = ((Register)getApplicationContext());




        v=(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

        Pilot0=(ImageView)findViewById(R.id.pilot0);
        Pilot1=(ImageView)findViewById(R.id.pilot1);
        Pilot2=(ImageView)findViewById(R.id.pilot2);
        Pilot3=(ImageView)findViewById(R.id.pilot3);
        Pilot4=(ImageView)findViewById(R.id.pilot4);
        Pilot5=(ImageView)findViewById(R.id.pilot5);

        myRecption=new MessageReceiver();

        // Setting flag slot 0 to true is what makes onResume paint Pilot0 green.
        appState.setState(true,0);

        // Tone volume is 100 on the notification stream; the generator is released in onDestroy.
        tono=new ToneGenerator(AudioManager.STREAM_NOTIFICATION,100);


        Intent i=new Intent(this,UDPListenerService.class);
        startService(i);

        telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

        //verificacion de status de red
        try{
            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                Toast toast= Toast.makeText(context,"NETWORK OK: " + networkInfo.getTypeName(),duration);
                toast.show();



                try {
                    // If getBroadcastAddress returns null, getHostAddress throws, the empty catch
                    // swallows it, and slot 3 keeps its previous value.
                    addr = getBroadcastAddress();
                    appState.StringSetState(getBroadcastAddress().getHostAddress(),3);
                } catch (Exception e) {}

                // Shown only when a network is connected, so the user sees the slot 3 value just
                // computed (or the old one if that failed).
                SetBroadcastIp dialogFragment = new SetBroadcastIp();
                dialogFragment.show(getFragmentManager(), "Diag");



            }else{ Toast toast= Toast.makeText(context,"¡¡NO NETWORK PRESENT!!",duration);

                toast.show();




            }
        }catch(Exception e){}




        boton_discover_nodes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes null because call_list_nodes never reads its View argument.
                call_list_nodes(null);

            }
        });

        boton_broadcast_ip_range.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Ip_broadcast dialogFragment = new Ip_broadcast();
                dialogFragment.show(getFragmentManager(), "Diag");

            }
        });



        boton_main_guide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               Intent guideIntent=new Intent(MainActivity.this, MainGuide.class);

                startActivity(guideIntent);

            }
        });


        // The filter matches only broadcasts with the service's action; CATEGORY_DEFAULT is added
        // so intents carrying that category still match.
        IntentFilter filter = new IntentFilter(UDPListenerService.ACTION_MyUpdate);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(myRecption, filter);


    } //final on create

    /**
     * Derives the subnet broadcast address from the Wi-Fi DHCP lease and returns null when no
     * DhcpInfo is available. DhcpInfo packs each IPv4 address into an int with the first octet in
     * the lowest byte, so the loop emits bytes from lowest to highest.
     */
    private InetAddress getBroadcastAddress() throws IOException {
        WifiManager myWifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        DhcpInfo myDhcpInfo = myWifiManager.getDhcpInfo();
        if (myDhcpInfo == null) {
            System.out.println("Could not get broadcast address");
            return null;
        }
        int broadcast = (myDhcpInfo.ipAddress & myDhcpInfo.netmask) | ~myDhcpInfo.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++)
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        return InetAddress.getByAddress(quads);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate; unregistering a receiver that was never
        // registered would throw.
        unregisterReceiver(myRecption);
        timer.cancel();
        tono.release();

    }

    /**
     * Untitled dialog that only shows the current value of string slot 3 from Register.
     */
    public static class SetBroadcastIp extends DialogFragment{
        Register appStateBI;
        TextView Broadcast_ip_text;

        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);

            setStyle(DialogFragment.STYLE_NO_TITLE, 0);


        }

        public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){


            View v=inflater.inflate(R.layout.broadcast_alert,container,false);
            Broadcast_ip_text=(TextView)v.findViewById(R.id.broadcast_ip_text);
            appStateBI=((Register)getActivity().getApplication());


            Broadcast_ip_text.setText(appStateBI.StringGetState(3));


            return v;
        }


    }






    /**
     * Lets the user type a new destination. Accept stores the text as-is into string slot 3, which
     * later sends resolve with InetAddress.getByName and List_Nodes receives as its range. Cancel
     * leaves slot 3 unchanged.
     */
    public static class Ip_broadcast extends DialogFragment {
        TextView Broadcast_ip_range;
        Register appStateIP;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            appStateIP = ((Register) getActivity().getApplication());

            builder.setView(inflater.inflate(R.layout.ip_broadcast, null))
                    // Add action buttons
                    .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Broadcast_ip_range = (TextView) getDialog().findViewById(R.id.broadcast_ip_range);
                            appStateIP.StringSetState(((TextView) getDialog().findViewById(R.id.broadcast_ip_range)).getText().toString(), 3);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Ip_broadcast.this.getDialog().cancel();
                        }
                    });
            // Create the AlertDialog object and return it
            return builder.create();
        }





    }




    /**
     * Non-static so it can reach appState, textResult and callback on the activity that registered
     * it.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Stored into string slot 0 and shown before callback runs, so the text appears even
            // if callback later throws on a short message.
            String result=intent.getStringExtra("message");



            appState.StringSetState(result, 0);


            textResult.setText(result);


            callback(result);

        }

    }

    /**
     * Sends params[0] as one UDP datagram to port 8888 at the address in string slot 3, off the UI
     * thread. Errors are only printed, so a failed send leaves no visible trace on screen.
     */
    class Preguntar_a_Servor_Web extends AsyncTask<String,Void,Void> {
        @Override
        protected Void doInBackground(String...params){

            DatagramSocket s=null;

            try {
                send_finish = false;


                s = new DatagramSocket();
                // The timeout affects only receive calls; this task only sends.
                s.setSoTimeout(500);
                String messageStr=params[0];
                int server_port=8888;

                InetAddress ip_client = InetAddress.getByName(appState.StringGetState(3));

                // The length is counted in chars while getBytes uses the platform charset; for
                // ASCII commands such as "1,2,0,0,1" both come to 9.
                DatagramPacket envio = new DatagramPacket(messageStr.getBytes(), messageStr.length(), ip_client, server_port);
                s.setBroadcast(true);
                s.send(envio);


            }  catch(Exception ex) {
                ex.printStackTrace();
            }
            finally{
                if(s != null)
                    s.close();
            }

        return null;
        }


        protected void onPostExecute(Void result)
        {
            send_finish = true;

        }




    } // fin de envio


    /**
     * Requires result to have at least 9 characters; shorter text throws
     * StringIndexOutOfBoundsException. Index 0 selects node '1' or '2', index 2 must be '3', and
     * index 8 is '1' or '0'. The checks are independent, so one message can fire several actions.
     * Example: "1,3,0,0,1" has '1' at 0, '3' at 2 and '1' at 8. With flags 11, 12 and 13 set, it
     * beeps, vibrates and sends "1,2,0,0,1".
     */
    public void callback(String result) {



            if (appState.getState(11) == true && result.charAt(0) == '1' && result.charAt(2) == '3' && result.charAt(8) == '1' ){


                        tono.startTone(ToneGenerator.TONE_PROP_BEEP);

    }

            if (appState.getState(21) == true && result.charAt(0) == '2' && result.charAt(2) == '3' && result.charAt(8) == '1' ){


                tono.startTone(ToneGenerator.TONE_PROP_BEEP);

            }




        if (appState.getState(12) == true && result.charAt(0) == '1' && result.charAt(2) == '3' && result.charAt(8) == '1' ){


            // Vibrates for 500 ms; flag 12 covers node 1 and flag 22 covers node 2.
            v.vibrate(500);

        }

        if (appState.getState(22) == true && result.charAt(0) == '2' && result.charAt(2) == '3' && result.charAt(8) == '1' ){


            v.vibrate(500);

        }


        if (appState.getState(14) == true && result.charAt(0) == '1' && result.charAt(2) == '3' && result.charAt(8) == '1' ){

            try{

            // A second matching message within the five-second cooldown does not dial again.
            if(!calling){

                int callState=telephonyManager.getCallState();
                // Dials only when the phone has no call ringing or in progress.
                if(callState==TelephonyManager.CALL_STATE_IDLE){

                    calling=true;
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            calling=false;
                        }
                    }, 1000*5);//espera 5 seg para dejar llamar el siguiente

                    // The number comes from string slot 11 with surrounding whitespace trimmed;
                    // node 2 uses slot 21.
                    String Number="tel:"+appState.StringGetState(11).trim();

                    Intent callIntent=new Intent(Intent.ACTION_CALL, Uri.parse(Number));
                    // ACTION_CALL dials directly without a confirmation screen. Without CALL_PHONE
                    // permission it throws SecurityException, which the catch below reports as a
                    // toast.
                    startActivity(callIntent);

                }


            }


            }catch(Exception e){
                Toast.makeText(getApplicationContext(), "Error: can't make the call.", Toast.LENGTH_SHORT).show();
            }

        }

        if (appState.getState(24) == true && result.charAt(0) == '2' && result.charAt(2) == '3' && result.charAt(8) == '1' ){

            try{

                if(!calling){

                    int callState=telephonyManager.getCallState();
                    if(callState==TelephonyManager.CALL_STATE_IDLE){

                        calling=true;
                        timer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                calling=false;
                            }
                        }, 1000*5);//espera 5 seg para dejar llamar el siguiente

                        String Number="tel:"+appState.StringGetState(21).trim();

                        Intent callIntent=new Intent(Intent.ACTION_CALL, Uri.parse(Number));
                        startActivity(callIntent);

                    }


                }


            }catch(Exception e){
                Toast.makeText(getApplicationContext(), "Error: can't make the call.", Toast.LENGTH_SHORT).show();
            }

        }


        if (appState.getState(13) == true && result.charAt(0) == '1' && result.charAt(2) == '3' && result.charAt(8) == '1' ){


            // Flag 13 mirrors the index 8 value into the command: '1' sends "1,2,0,0,1" and '0'
            // sends "1,2,0,0,0". Flag 23 does the same for node 2.
            new Preguntar_a_Servor_Web().execute("1,2,0,0,1");

        }
        if (appState.getState(13) == true && result.charAt(0) == '1' && result.charAt(2) == '3' && result.charAt(8) == '0' ){


            new Preguntar_a_Servor_Web().execute("1,2,0,0,0");

        }

        if (appState.getState(23) == true && result.charAt(0) == '2' && result.charAt(2) == '3' && result.charAt(8) == '1' ){


            new Preguntar_a_Servor_Web().execute("2,2,0,0,1");

        }

        if (appState.getState(23) == true && result.charAt(0) == '2' && result.charAt(2) == '3' && result.charAt(8) == '0' ){


            new Preguntar_a_Servor_Web().execute("2,2,0,0,0");

        }





    }





    /**
     * The View parameter lets this method serve as a click handler. Slot 3 is passed as the
     * "range" extra; any failure to start List_Nodes is silently ignored.
     */
    public void call_list_nodes(View v){
        Intent nodesIntent=new Intent(this,List_Nodes.class);

        try {

            nodesIntent.putExtra("range", appState.StringGetState(3));
            startActivity(nodesIntent);
        }catch(Exception e){


        }


    }

    @Override
    public void onResume() {
        super.onResume();

        // Each pilot turns green when its flag is set for either node: Pilot1 covers beep (11/21),
        // Pilot2 vibrate (12/22), Pilot3 send (13/23) and Pilot4 call (14/24). Pilot0 and Pilot5
        // follow slots 0 and 5. This runs on every resume, so changes made on other screens appear
        // on return.
        if (appState.getState(0) == true){ Pilot0.setImageResource(R.drawable.pilot_green); }else{Pilot0.setImageResource(R.drawable.pilot_red); }

        if (appState.getState(11) == true || appState.getState(21) == true){ Pilot1.setImageResource(R.drawable.pilot_green); }else{Pilot1.setImageResource(R.drawable.pilot_red); }

        if (appState.getState(12) == true || appState.getState(22) == true){ Pilot2.setImageResource(R.drawable.pilot_green); }else{Pilot2.setImageResource(R.drawable.pilot_red); }

        if (appState.getState(13) == true || appState.getState(23) == true){ Pilot3.setImageResource(R.drawable.pilot_green); }else{Pilot3.setImageResource(R.drawable.pilot_red); }

        if (appState.getState(14) == true || appState.getState(24) == true){ Pilot4.setImageResource(R.drawable.pilot_green); }else{Pilot4.setImageResource(R.drawable.pilot_red); }

        if (appState.getState(5) == true){ Pilot5.setImageResource(R.drawable.pilot_green); }else{Pilot5.setImageResource(R.drawable.pilot_red); }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Starts MainActivity again from the menu, which runs onCreate and its network check
            // once more.
            case R.id.home:
                Intent homeIntent=new Intent(this,MainActivity.class);

                startActivity(homeIntent);
                return true;
            case R.id.motion:
                Intent motionIntent=new Intent(this,Motion.class);

                startActivity(motionIntent);
                return true;
            case R.id.temp_habita:
                Intent tempIntent=new Intent(this,Temperatura_1.class);

                startActivity(tempIntent);
                return true;
            case R.id.swicht_pasillo:
                Intent swichtIntent=new Intent(this,Swicht_1.class);

                startActivity(swichtIntent);
                return true;
            case R.id.servo:
                Intent servoIntent=new Intent(this,Servo.class);

                startActivity(servoIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }



}
