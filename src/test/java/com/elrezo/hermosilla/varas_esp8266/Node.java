package com.elrezo.hermosilla.varas_esp8266;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.function.BooleanSupplier;

/**
 * Test helper: plays the node's side on loopback, runs the listener service that Robolectric only
 * records, and reads what the screens show.
 */
class Node {

    /**
     * Connects the host's Wi-Fi as 127.0.0.1/255.0.0.0, so the broadcast address is
     * 127.255.255.255.
     */
    static void loopbackWifi() {
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo keeps the first octet in the lowest byte, which is why 127 sits at the
        // right-hand end of the hex literals.
        dhcp.ipAddress = 0x0100007f;
        dhcp.netmask = 0x000000ff;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        // The network info is marked both available and connected, with subtype 0.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        // The type name is set by reflection because launch puts it in its toast, which the tests
        // expect as "NETWORK OK: WIFI".
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    /** Starts the service with the intent that the app started it with; it binds UDP 8888. */
    static UDPListenerService runListener(Intent started) throws InterruptedException {
        UDPListenerService service =
                Robolectric.buildService(UDPListenerService.class, started).create().startCommand(0, 1).get();
        // Polls for up to 250 × 20 ms = 5 s. It returns the service even if clientSocket is still
        // null.
        for (int i = 0; i < 250 && service.clientSocket == null; i++) Thread.sleep(20);
        return service;
    }

    /** A datagram from a node to the app's port 8888. */
    static void send(String message) throws Exception {
        // The sending socket binds any free local port and is closed after the single send.
        try (DatagramSocket node = new DatagramSocket()) {
            node.send(new DatagramPacket(message.getBytes(), message.length(), InetAddress.getLoopbackAddress(), 8888));
        }
    }

    /** What the app sends to 127.0.0.1:8888 while the action runs. */
    static String receive(Runnable action) throws Exception {
        // The port is bound before the action runs, so a datagram sent during the action is queued
        // rather than lost.
        try (DatagramSocket node = new DatagramSocket(8888, InetAddress.getLoopbackAddress())) {
            // If nothing arrives within 5 s, receive throws SocketTimeoutException and the test
            // fails.
            node.setSoTimeout(5000);
            action.run();
            // A datagram longer than 64 bytes is cut to its first 64 bytes.
            DatagramPacket packet = new DatagramPacket(new byte[64], 64);
            node.receive(packet);
            return new String(packet.getData(), 0, packet.getLength());
        }
    }

    /** Runs the main looper until done holds, for at most 5 s. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // Tries up to 250 times with 20 ms between tries. On timeout it returns quietly, and the
        // caller's own assertion reports the failure.
        for (int i = 0; i < 250; i++) {
            idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
    }

    static void idle() {
        // Runs everything queued on the main looper, including work posted from background
        // threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int drawable(Activity screen, int id) {
        // getCreatedFromResId gives the R.drawable id the image was loaded from, so tests compare
        // against plain resource ids.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String raw(int id) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(id)) {
            // readAllBytes reads to the end of the stream and needs Java 9 or later.
            return new String(in.readAllBytes());
        }
    }
}
