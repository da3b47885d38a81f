/*
 * Robolectric tests of the main screen and the screens it starts. Each test takes the Register
 * application, gives it loopback Wi-Fi through Node, and launches MainActivity. It then checks
 * toasts, Register's string slots, started activities and services, and pilot images. Register
 * states set before launch decide which pilots light. Node.idle drains the main looper so that
 * posted dialogs and click handlers have run before each assertion.
 */
package com.elrezo.hermosilla.varas_esp8266;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Register app;

    @Before
    public void setUp() {
        app = (Register) RuntimeEnvironment.getApplication();
        // Loopback Wi-Fi must be in place before launch, because launch computes and saves the
        // broadcast address from it.
        Node.loopbackWifi();
    }

    MainActivity launch() {
        // setup() takes the activity through create, start and resume, so its views, dialog and
        // service start already exist.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    String started(MainActivity main) {
        // getNextStartedActivity removes the intent it returns, so each call reads the next
        // recorded start.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launchSavesTheBroadcastAddressStartsTheListenerAndLightsThePilots() {
        // States 21 and 5 are set before launch because the pilots are drawn during setup. The
        // lights table below is what launch must show with exactly these two states on.
        app.setState(true, 21);
        app.setState(true, 5);
        MainActivity main = launch();
        Node.idle();

        assertEquals("NETWORK OK: WIFI", ShadowToast.getTextOfLatestToast());
        // Slot 3 is where the broadcast address is kept, and the list-nodes button and the senders
        // read it from there.
        assertEquals("127.255.255.255", app.StringGetState(3));
        TextView shown = ShadowDialog.getLatestDialog().findViewById(R.id.broadcast_ip_text);
        assertEquals("127.255.255.255", shown.getText().toString());
        assertEquals(UDPListenerService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        int[] pilots = {R.id.pilot0, R.id.pilot1, R.id.pilot2, R.id.pilot3, R.id.pilot4, R.id.pilot5};
        int[] lights = {R.drawable.pilot_green, R.drawable.pilot_green, R.drawable.pilot_red,
                R.drawable.pilot_red, R.drawable.pilot_red, R.drawable.pilot_green};
        // Compares the drawable resource ids the images were created from, not drawable objects.
        for (int i = 0; i < pilots.length; i++) assertEquals(lights[i], Node.drawable(main, pilots[i]));
    }

    @Test
    public void launchWithoutNetworkSaysSoAndSavesNoAddress() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network drives the launch down its no-network path.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();

        assertEquals("¡¡NO NETWORK PRESENT!!", ShadowToast.getTextOfLatestToast());
        // Slot 3 stays null, which shows that nothing was saved on this path.
        assertNull(app.StringGetState(3));
    }

    /**
     * Opens the broadcast dialog, types into its field and presses the given button. The first
     * idle lets the dialog show, and the second lets the button's handler run before the caller
     * reads slot 3.
     */
    AlertDialog broadcastDialog(MainActivity main, String typed, int button) {
        main.findViewById(R.id.ip_broadcast).performClick();
        Node.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.broadcast_ip_range)).setText(typed);
        dialog.getButton(button).performClick();
        Node.idle();
        return dialog;
    }

    @Test
    public void broadcastDialogSavesOnAcceptAndKeepsOnCancel() {
        MainActivity main = launch();
        broadcastDialog(main, "127.0.0.1", DialogInterface.BUTTON_POSITIVE);
        assertEquals("127.0.0.1", app.StringGetState(3));

        // The negative button leaves the value saved by the earlier accept in place.
        broadcastDialog(main, "127.0.0.9", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("127.0.0.1", app.StringGetState(3));
    }

    @Test
    public void listNodesShowsTheHostsOfTheRangeThatAnswer() throws Exception {
        MainActivity main = launch();
        // Slot 3 is written after launch, and the extra below still matches it. This shows the
        // button reads the slot at click time.
        app.StringSetState("127.0.0.255", 3);
        main.findViewById(R.id.list_nodes).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals("127.0.0.255", list.getStringExtra("range"));

        List_Nodes nodes = Robolectric.buildActivity(List_Nodes.class, list).setup().get();
        Node.until(() -> nodes.Nodes.getPosition("127.0.0.1") >= 0);
        assertEquals("127.0.0.255", Node.text(nodes, R.id.range_text));
        // Position 0 holds because host .1 is the first one probed.
        assertEquals(0, nodes.Nodes.getPosition("127.0.0.1"));
    }

    @Test
    public void listNodesOfAnEmptyRangeListsNothing() throws Exception {
        // An empty range fails List_Nodes' address pattern.
        Intent list = new Intent(app, List_Nodes.class).putExtra("range", "");
        List_Nodes nodes = Robolectric.buildActivity(List_Nodes.class, list).setup().get();
        // The sleep and idle give any background publish time to arrive, so a count of 0 shows
        // that no scan ran.
        Thread.sleep(300);
        Node.idle();
        assertTrue(Node.text(nodes, R.id.range_text).startsWith("Error"));
        assertEquals(0, nodes.Nodes.getCount());
    }

    @Test
    public void mainGuideShowsItsText() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.button_main_guide).performClick();
        Intent guide = shadowOf(main).getNextStartedActivity();
        MainGuide screen = Robolectric.buildActivity(MainGuide.class, guide).setup().get();
        // The shown text must match the raw resource exactly.
        assertEquals(Node.raw(R.raw.main_guide), Node.text(screen, R.id.thetext));
    }

    @Test
    public void menuOpensEachScreen() {
        MainActivity main = launch();
        // items and screens are paired by index.
        int[] items = {R.id.home, R.id.motion, R.id.temp_habita, R.id.swicht_pasillo, R.id.servo};
        Class<?>[] screens = {MainActivity.class, Motion.class, Temperatura_1.class, Swicht_1.class, Servo.class};
        for (int i = 0; i < items.length; i++) {
            // clickMenuItem returns true only when the activity handled the item.
            assertTrue(shadowOf(main).clickMenuItem(items[i]));
            assertEquals(screens[i].getName(), started(main));
        }
    }

    @Test
    public void proNoticeHelperShowsTheProTextLong() {
        new tostadero().button_pro(app);
        assertEquals(app.getString(R.string.Pro), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void listenerStartHelpersStartTheService() {
        // Both helpers start the same service, so the loop takes two recorded starts of it.
        UDPListenerService.startActionFoo(app, "a", "b");
        UDPListenerService.startActionBaz(app, "a", "b");
        for (int i = 0; i < 2; i++)
            assertEquals(UDPListenerService.class.getName(),
                    shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
