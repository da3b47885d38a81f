/*
 * Starts the app's launcher activity from the package manager's launch intent, as the platform
 * would. It then runs the listener service that launch asked for and prints the screen name, the
 * latest toast, the broadcast address from the dialog, whether UDP 8888 is bound, and the colours
 * of the six pilots. It asserts nothing, so it serves as a readable start-up run. It closes the
 * listener socket at the end so port 8888 is free for other tests.
 */
package com.elrezo.hermosilla.varas_esp8266;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, its host here, and prints what the main screen shows. Run it
 * by name: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Loopback Wi-Fi is set first, so launch finds a network and computes 127.255.255.255.
        Node.loopbackWifi();
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent names whichever activity the manifest marks as launcher, so the run
        // follows the manifest rather than a fixed class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        // Robolectric only records the service start, so runListener actually starts the service
        // and waits for its socket.
        UDPListenerService listener = Node.runListener(shadowOf(app).getNextStartedService());
        Node.idle();

        TextView address = ShadowDialog.getLatestDialog().findViewById(R.id.broadcast_ip_text);
        int[] pilots = {R.id.pilot0, R.id.pilot1, R.id.pilot2, R.id.pilot3, R.id.pilot4, R.id.pilot5};
        StringBuilder lights = new StringBuilder();
        for (int pilot : pilots)
            lights.append(Node.drawable(main, pilot) == R.drawable.pilot_green ? " green" : " red");
        System.out.println("Screen: " + main.getClass().getSimpleName());
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("Broadcast address: " + address.getText());
        System.out.println("Listening on UDP 8888: " + listener.clientSocket.isBound());
        System.out.println("Pilots 0 to 5:" + lights);
        // Closing the socket frees port 8888 for later tests.
        listener.clientSocket.close();
    }
}
