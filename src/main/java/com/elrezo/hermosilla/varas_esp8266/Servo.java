/*
 * Drives a servo over UDP. Releasing the first seek bar sends a text command carrying an angle,
 * from a background task, to the address in Register string slot 3 on port 8888. The second seek
 * bar and the four cycle buttons only show a toast, and the guide button opens ServoGuide. Each
 * send opens a fresh socket, sends one datagram and closes it, and send_finish is false while the
 * task runs.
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
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class Servo extends ActionBarActivity {
Button Stop_cicle1,Start_cicle1,Stop_cicle2,Start_cicle2, boton_servo_guide;
    Register appState;
    SeekBar Servo_pos1,Servo_pos2;
    EditText Angle_start1,Angle_stop1,Angle_start2,Angle_stop2;
    /**
     * Cleared when a send starts in the background and set again in onPostExecute on the UI
     * thread.
     */
    boolean send_finish=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servo);

        Start_cicle1 =(Button)findViewById(R.id.start_cicle1);
        Stop_cicle1 =(Button)findViewById(R.id.stop_cicle1);
        Start_cicle2 =(Button)findViewById(R.id.start_cicle2);
        Stop_cicle2 =(Button)findViewById(R.id.stop_cicle2);

        Servo_pos1 =(SeekBar)findViewById(R.id.servo_pos1);
        Servo_pos2 =(SeekBar)findViewById(R.id.servo_pos2);

        appState = ((Register)getApplicationContext());
        boton_servo_guide = (Button)findViewById(R.id.servo_guide);

        Context context = getApplicationContext();
        int duration = Toast.LENGTH_SHORT;

        // Shared by the second seek bar and all four cycle buttons.
        final Toast toast = Toast.makeText(context, context.getResources().getString(R.string.Pro), duration);
        toast.setGravity(Gravity.CENTER, 0, 0);


        boton_servo_guide.setOnClickListener(new Button.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        Intent i = new Intent (Servo.this, ServoGuide.class);
                        startActivity(i);
                    }}
        );
        Servo_pos1.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    // Each listener keeps its own value, starting at 90, so releasing the bar
                    // before any progress change sends 90.
                    int position=90;
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int deriva, boolean fromUser) {

                        // Scales progress to degrees with integer arithmetic: 50 gives 50*180/100
                        // = 90, and 33 gives 5940/100 = 59. Progress 0 to 100 maps to 0 to 180.
                        position=deriva*180/100;
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                        // Sends only on release, not on every change, so one drag produces one
                        // datagram. A new task is created each time because an AsyncTask can
                        // execute only once.
                        new Preguntar_a_Servor_Web().execute("1,4,0,0:"+position);

                    }
                });

        Start_cicle1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toast.show();
                    }
                }
        );
        Stop_cicle1.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toast.show();
                    }
                }
        );
        Servo_pos2.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int deriva, boolean fromUser) {

                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        toast.show();
                    }
                });

        Start_cicle2.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toast.show();
                    }
                }
        );
        Stop_cicle2.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toast.show();
                    }
                }
        );
        

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_servo, menu);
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

    /**
     * Sends one UDP datagram per execute, using the single String parameter as the payload.
     */
    class Preguntar_a_Servor_Web extends AsyncTask<String, Void, Void>
    {

        @Override
        protected Void doInBackground(String... params)
        {

            DatagramSocket ds = null;

            try
            {
                send_finish=false;
                ds = new DatagramSocket();
                // The 500 ms timeout applies only to receive calls, and this task only sends.
                ds.setSoTimeout(500);

                String messageStr=params[0];
                // The target is resolved from Register string slot 3 on every send, so a changed
                // address takes effect on the next release. Network calls must stay off the UI
                // thread on Android, which throws NetworkOnMainThreadException there.
                InetAddress ip_client = InetAddress.getByName(appState.StringGetState(3));
                // The length is the String's character count, which equals the byte count for
                // single-byte text such as "1,4,0,0:90".
                DatagramPacket envio = new DatagramPacket(messageStr.getBytes(), messageStr.length(), ip_client,8888);
                // Enabling broadcast lets slot 3 hold a broadcast address as well as a single
                // host.
                ds.setBroadcast(true);
                ds.send(envio);
            }
            catch (Exception e)
            {
                // Any failure, such as an unresolvable address or a send error, is only logged:
                // the user sees nothing and the send is not retried.
                e.printStackTrace();
            }
            finally
            {
                // ds is still null if the DatagramSocket constructor itself threw, hence the check
                // before close.
                if (ds != null)
                {
                    ds.close();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // Runs on the UI thread after doInBackground returns, including after a caught
            // failure.
            send_finish=true;
        }
    }
}
