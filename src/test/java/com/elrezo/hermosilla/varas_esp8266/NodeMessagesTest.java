package com.elrezo.hermosilla.varas_esp8266;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToneGenerator;

/**
 * The listener service runs on UDP 8888 and the test sends as the node. What the app sends to
 * slot 3 (127.0.0.1:8888) comes back through the same listener to the result line.
 */
@RunWith(RobolectricTestRunner.class)
public class NodeMessagesTest {
    Register app;
    MainActivity main;
    UDPListenerService listener;

    @Before
    public void setUp() throws Exception {
        app = (Register) RuntimeEnvironment.getApplication();
        Node.loopbackWifi();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Slot 3 is written after launch, so anything the app sends goes to 127.0.0.1.
        app.StringSetState("127.0.0.1", 3);
        // getNextStartedService returns the service start recorded when MainActivity launched.
        listener = Node.runListener(shadowOf(app).getNextStartedService());
    }

    @After
    public void tearDown() {
        // Closing the socket frees port 8888. Without it, the next test's listener could not bind.
        listener.clientSocket.close();
    }

    void nodeSays(String message, String shown) throws Exception {
        Node.send(message);
        // until only stops waiting, and the assertEquals after it reports the mismatch if the text
        // never arrived.
        Node.until(() -> shown.equals(Node.text(main, R.id.result)));
        assertEquals(shown, Node.text(main, R.id.result));
    }

    @Test
    public void nodeMessageShowsOnTheMainScreenAndStaysInSlotZero() throws Exception {
        nodeSays("1,1,0,0:23.5", "1,1,0,0:23.5");
        // Slot 0 keeps the last message received.
        assertEquals("1,1,0,0:23.5", app.StringGetState(0));
    }

    @Test
    public void motionAlarmsFollowTheUnitsStates() throws Exception {
        // All eight states are on. States 11 and 21 also hold the two telephone numbers set below.
        for (int state : new int[] {11, 12, 13, 14, 21, 22, 23, 24}) app.setState(true, state);
        app.StringSetState("600111222", 11);
        app.StringSetState("600333444", 21);

        // With these states, unit 1's message is shown rewritten as "1,2,0,0,1", plays one tone,
        // vibrates for 500 ms and calls the number in slot 11.
        nodeSays("1,3,0,0:1", "1,2,0,0,1");
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(500, shadowOf(main.v).getMilliseconds());
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:600111222", call.getDataString());

        // Unit 2 within 5 s of that call: no second call.
        nodeSays("2,3,0,0:1", "2,2,0,0,1");
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
        // The tone still plays, but calling is still set from the first call, so no second call
        // starts.
        assertNull(shadowOf(main).getNextStartedActivity());
        nodeSays("2,3,0,0:0", "2,2,0,0,0");
        main.calling = false; // what the 5 s timer does
        nodeSays("2,3,0,0:1", "2,2,0,0,1");
        // Once calling is cleared, unit 2's next alarm calls the number in slot 21.
        assertEquals("tel:600333444", shadowOf(main).getNextStartedActivity().getDataString());
        nodeSays("1,3,0,0:0", "1,2,0,0,0");

        // All eight states are cleared, so a later motion message is shown unchanged and makes no
        // call.
        for (int state : new int[] {11, 12, 13, 14, 21, 22, 23, 24}) app.setState(false, state);
        main.calling = false;
        nodeSays("1,3,0,0:1", "1,3,0,0:1");
        // Sleeping and idling again give any late handling time to change the screen before the
        // final checks.
        Thread.sleep(300);
        Node.idle();
        assertEquals("1,3,0,0:1", Node.text(main, R.id.result));
        // The third tone shows that a tone still plays with every state off.
        assertEquals(3, ShadowToneGenerator.getPlayedTones().size());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void motionScreenFollowsUnitOne() throws Exception {
        // A Motion screen opened next to the main screen receives the same message updates.
        Motion motion = Robolectric.buildActivity(Motion.class).setup().get();
        nodeSays("1,3,0,0:1", "1,3,0,0:1");
        assertEquals(R.drawable.walk, Node.drawable(motion, R.id.motion_image_1));
        nodeSays("1,3,0,0:0", "1,3,0,0:0");
        assertEquals(R.drawable.stop, Node.drawable(motion, R.id.motion_image_1));
    }

    @Test
    public void temperatureReplyShowsInItsVisor() throws Exception {
        Temperatura_1 temperatures = Robolectric.buildActivity(Temperatura_1.class).setup().get();
        nodeSays("1,1,0,0:23.5", "1,1,0,0:23.5");
        // The part after the colon is what the temperature visor shows.
        assertEquals("23.5", Node.text(temperatures, R.id.visor_temperatura1));
    }
}
