package com.elrezo.hermosilla.varas_esp8266;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 * <p/>
 * TODO: Customize class - update intent actions, extra parameters and static
 * helper methods.
 */
public class UDPListenerService extends IntentService {
    // TODO: Rename actions, choose action names that describe tasks that this
    // IntentService can perform, e.g. ACTION_FETCH_NEW_ITEMS
    private static final String ACTION_FOO = "com.example.esp8266.action.FOO";
    private static final String ACTION_BAZ = "com.example.esp8266.action.BAZ";

    // TODO: Rename parameters
    private static final String EXTRA_PARAM1 = "com.example.esp8266.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.example.esp8266.extra.PARAM2";


    public static final String EXTRA_KEY_UPDATE = "EXTRA_UPDATE";
    public static final String ACTION_MyUpdate = "com.elrezo.hermosilla.varas_esp8266.UPDATE";

    public static final String EXTRA_KEY_IN = "EXTRA_IN";
    public static final String EXTRA_KEY_OUT = "EXTRA_OUT";

    // ref to socket
    DatagramSocket clientSocket = null;

    // ref to broadcast
    public static final String ACTION_MyIntentService ="com.example.esp8266.RESPONSE";

    /**
     * Starts this service to perform action Foo with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    // TODO: Customize helper method
    public static void startActionFoo(Context context, String param1, String param2) {
        // onHandleIntent ignores the action and the extras, so this helper only starts the
        // listener, as does startActionBaz.
        Intent intent = new Intent(context, UDPListenerService.class);
        intent.setAction(ACTION_FOO);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    /**
     * Starts this service to perform action Baz with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    // TODO: Customize helper method
    public static void startActionBaz(Context context, String param1, String param2) {
        Intent intent = new Intent(context, UDPListenerService.class);
        intent.setAction(ACTION_BAZ);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    public UDPListenerService() {
        super("UDPListenerService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // newly created socket from overriding onHandleIntent of Intent Service
        int port = 8888; //port gateway
        // Datagrams longer than 16 bytes are cut to their first 16 bytes.
        byte[] receiveData = new byte[16];
        DatagramPacket receiveMessage = new DatagramPacket(receiveData, receiveData.length);
        String dataString;

        try {
            clientSocket = new DatagramSocket(port);
            // The loop ends only on an exception. Until then the service thread is busy, and any
            // later start intents wait in the queue.
            while(true){
                try {
                    System.out.println("WAITING FOR INCOMING MESSAGE... ");
                    clientSocket.receive(receiveMessage);
                    dataString = new String(receiveMessage.getData(), 0, receiveMessage.getLength());

                    Log.e("MESSAGE EN SERVCE: ", dataString);

                    // Reset the length of the packet before receiving it again.
                    receiveMessage.setLength(receiveData.length);
                    Intent iMessage = new Intent(ACTION_MyUpdate);
                    iMessage.setAction(ACTION_MyUpdate);
                    // The broadcast is limited to this app's own package.
                    iMessage.setPackage(getPackageName());
                    iMessage.putExtra("message", dataString);
                    sendBroadcast(iMessage);
                }catch (SocketException e){
                    e.printStackTrace();
                    break;
                }catch(IOException e){
                    e.printStackTrace();
                    break;
                }catch(Exception e){
                    e.printStackTrace();
                    break;
                }
            }
        }catch(SocketException e){
            e.printStackTrace();

        }catch(IOException e){
            e.printStackTrace();

        }catch(Exception e){
            e.printStackTrace();
        }
        finally{
            if (clientSocket != null) {
                clientSocket.close();
            }
        }
    }

    /**
     * Handle action Foo in the provided background thread with the provided
     * parameters.
     */
    private void handleActionFoo(String param1, String param2) {
        // TODO: Handle action Foo
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Handle action Baz in the provided background thread with the provided
     * parameters.
     */
    private void handleActionBaz(String param1, String param2) {
        // TODO: Handle action Baz
        throw new UnsupportedOperationException("Not yet implemented");
    }

}
