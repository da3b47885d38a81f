/*
 * Takes a dotted IPv4 address from the "range" extra, shows it, and scans hosts 1 to 254 of its
 * first three octets on a background task. onCreate checks the address and hands its four bytes to
 * Buscar_Nodos. doInBackground overwrites the last byte for each host and probes it, and
 * publishProgress passes every host that answers to onProgressUpdate on the main thread, which
 * appends it to the adapter Nodes. A missing or malformed range shows an error line and starts no
 * scan.
 */
package com.elrezo.hermosilla.varas_esp8266;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Lists the hosts 1 to 254 of the range in the extra "range" (the broadcast address of Register
 * string slot 3) that answer, each as it answers.
 */
public class List_Nodes extends ActionBarActivity {
    TextView Range_text;
    ListView Nodes_list;
    /**
     * Nodes is filled only by onProgressUpdate, so its order is the order in which hosts answered.
     */
    ArrayAdapter<String> Nodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_nodes);
        Range_text = (TextView) findViewById(R.id.range_text);
        Nodes_list = (ListView) findViewById(R.id.nodes_list);
        Nodes = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        Nodes_list.setAdapter(Nodes);

        // A missing extra gives null, and range.matches then throws a NullPointerException that
        // the catch below turns into the error line. An empty string fails the pattern.
        String range = getIntent().getStringExtra("range");
        try {
            // Only a dotted IPv4 literal, so getByName never turns to a name lookup.
            if (!range.matches("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)"))
                throw new UnknownHostException(range);
            Range_text.setText(range);
            // getAddress returns four bytes, and the background task rewrites the last of them in
            // place.
            new Buscar_Nodos().execute(InetAddress.getByName(range).getAddress());
        } catch (Exception e) {
            Range_text.setText("Error: can't list the nodes of " + range);
        }
    }

    class Buscar_Nodos extends AsyncTask<byte[], String, Void> {
        @Override
        protected Void doInBackground(byte[]... params) {
            byte[] quads = params[0];
            for (int host = 1; host < 255; host++) {
                try {
                    quads[3] = (byte) host;
                    InetAddress node = InetAddress.getByAddress(quads);
                    // Each probe waits up to 200 ms, so a range where no host answers takes up to
                    // about 254 × 200 ms, roughly 51 s.
                    if (node.isReachable(200)) publishProgress(node.getHostAddress());
                } catch (Exception e) {
                    // A failure on one host is only printed, and the loop goes on to the next
                    // host.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... node) {
            Nodes.add(node[0]);
        }
    }
}
