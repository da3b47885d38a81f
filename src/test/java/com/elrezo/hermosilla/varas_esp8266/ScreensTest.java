package com.elrezo.hermosilla.varas_esp8266;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    Register app;

    @Before
    public void setUp() {
        app = (Register) RuntimeEnvironment.getApplication();
        // The address must be in slot 3 before any screen opens, because opening one can already
        // send a command.
        app.StringSetState("127.0.0.1", 3);
    }

    <T extends Activity> T open(Class<T> screen) {
        // setup() takes the screen to resumed, so its listeners are attached before clicks.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Clicks the view and opens the screen that the click started. */
    Activity opens(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns. A click that starts nothing leaves
        // next null, and the next line then throws.
        Intent next = shadowOf(screen).getNextStartedActivity();
        try {
            // The new screen is built with the started intent, so its extras reach it.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            // ClassNotFoundException is rethrown as an AssertionError so it reports as a test
            // failure.
            throw new AssertionError(e);
        }
    }

    /** Clicks each view and checks that each shows the notice. */
    void showNotice(Activity screen, int notice, int... ids) {
        for (int id : ids) {
            // Resetting before each click stops a toast from an earlier click from satisfying the
            // check.
            ShadowToast.reset();
            screen.findViewById(id).performClick();
            assertEquals(app.getString(notice), ShadowToast.getTextOfLatestToast());
        }
    }

    boolean checked(Activity screen, int id) {
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }

    @Test
    public void motionSwitchesShowStoredStatesAndTheProNotice() {
        // States 12 and 24 are stored before opening, and the screen reflects them in its
        // switches.
        app.setState(true, 12);
        app.setState(true, 24);
        Motion motion = open(Motion.class);
        assertTrue(checked(motion, R.id.v12) && checked(motion, R.id.v24));
        assertFalse(checked(motion, R.id.v11) || checked(motion, R.id.v21));

        // Each of these six switches shows the Pro_motion notice instead of acting.
        showNotice(motion, R.string.Pro_motion, R.id.v11, R.id.v13, R.id.v14, R.id.v21, R.id.v22, R.id.v23);
        // Clicking v11 did not change the stored state 11.
        assertFalse(app.getState(11));
        assertTrue(opens(motion, R.id.guide) instanceof MotionGuide);
    }

    /**
     * Opens the telephone dialog from the given button, types, and presses accept or cancel,
     * idling so that the dialog appears and its handler runs.
     */
    void telephoneDialog(Motion motion, int button, String typed, int which) {
        motion.findViewById(button).performClick();
        Node.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.telephone_txt_dialog)).setText(typed);
        dialog.getButton(which).performClick();
        Node.idle();
    }

    @Test
    public void motionTelephoneDialogsSaveOnAcceptAndKeepOnCancel() {
        app.StringSetState("600111222", 11);
        Motion motion = open(Motion.class);
        assertEquals("600111222", Node.text(motion, R.id.telephone1));

        // set_tlf2 saves to slot 21 and updates telephone2 at once.
        telephoneDialog(motion, R.id.set_tlf2, "600333444", DialogInterface.BUTTON_POSITIVE);
        assertEquals("600333444", app.StringGetState(21));
        assertEquals("600333444", Node.text(motion, R.id.telephone2));

        // Cancelling leaves both slot 11 and its shown number as they were.
        telephoneDialog(motion, R.id.set_tlf1, "600999999", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("600111222", app.StringGetState(11));
        assertEquals("600111222", Node.text(motion, R.id.telephone1));
    }

    @Test
    public void motionGuideShowsItsTexts() throws Exception {
        MotionGuide guide = open(MotionGuide.class);
        assertEquals(Node.raw(R.raw.motion), Node.text(guide, R.id.motion_text_sketch));
        assertEquals(Node.raw(R.raw.annotations), Node.text(guide, R.id.motion_text_annotations));
    }

    @Test
    public void switchesSendTheirCommandsAndKeepTheirStates() throws Exception {
        Swicht_1 switches = open(Swicht_1.class);
        // Passing performClick as a Runnable lets receive bind port 8888 before the click sends.
        assertEquals("1,2,0,0:1", Node.receive(switches.findViewById(R.id.switch1)::performClick));
        assertEquals("2,2,0,0:1", Node.receive(switches.findViewById(R.id.switch2)::performClick));
        // A second click on switch 2 turns it off and sends ":0".
        assertEquals("2,2,0,0:0", Node.receive(switches.findViewById(R.id.switch2)::performClick));
        // States 61 and 62 show that each switch's last state was saved in Register.
        assertTrue(app.getState(61));
        assertFalse(app.getState(62));

        // Another visit shows the stored states, and restoring switch 1 sends its command again.
        Swicht_1[] again = new Swicht_1[1];
        // Opening the screen inside receive catches the command sent when switch 1's saved on
        // state is restored. The one-element array carries the new screen out of the lambda.
        assertEquals("1,2,0,0:1", Node.receive(() -> again[0] = open(Swicht_1.class)));
        assertTrue(checked(again[0], R.id.switch1));
        assertFalse(checked(again[0], R.id.switch2));

        // Switches 3 to 5 show the Pro notice instead of sending.
        showNotice(switches, R.string.Pro, R.id.switch3, R.id.switch4, R.id.switch5);
        assertTrue(opens(switches, R.id.boton_led_guide) instanceof Led_guide);
    }

    @Test
    public void switchGuideShowsItsTextAndItsButtonsWork() throws Exception {
        Led_guide guide = open(Led_guide.class);
        assertEquals(Node.raw(R.raw.swicht), Node.text(guide, R.id.arduino_sketch));
        showNotice(guide, R.string.Pro, R.id.free_version);
        assertTrue(opens(guide, R.id.pro_version) instanceof HowToUseRelay);
    }

    @Test
    public void relayGuideShowsItsText() throws Exception {
        assertEquals(Node.raw(R.raw.relay), Node.text(open(HowToUseRelay.class), R.id.thetext));
    }

    @Test
    public void temperatureAsksSensorOneAndOthersShowTheProNotice() throws Exception {
        Temperatura_1 temperatures = open(Temperatura_1.class);
        // Only sensor 1's button sends a request, and it sends "1,1,1,0".
        assertEquals("1,1,1,0", Node.receive(temperatures.findViewById(R.id.boton_temperatura1)::performClick));
        showNotice(temperatures, R.string.Pro, R.id.boton_temperatura2, R.id.boton_temperatura3,
                R.id.boton_temperatura4, R.id.boton_temperatura5);
        assertTrue(opens(temperatures, R.id.boton_t_guide) instanceof Temperature_guide);
    }

    @Test
    public void temperatureGuideShowsItsText() throws Exception {
        assertEquals(Node.raw(R.raw.temperatura), Node.text(open(Temperature_guide.class), R.id.arduino_sketch));
    }

    @Test
    public void servoSendsTheScaledAngleOnReleaseAndOthersShowTheProNotice() throws Exception {
        Servo servo = open(Servo.class);
        SeekBar position1 = (SeekBar) servo.findViewById(R.id.servo_pos1);
        // Progress 33 must reach the node as angle 59. The scaling itself is done in Servo.
        position1.setProgress(33);
        assertEquals("1,4,0,0:59", Node.receive(
                () -> shadowOf(position1).getOnSeekBarChangeListener().onStopTrackingTouch(position1)));

        showNotice(servo, R.string.Pro, R.id.start_cicle1, R.id.stop_cicle1, R.id.start_cicle2, R.id.stop_cicle2);
        // The reset clears the Pro toast left by showNotice, so the next check sees only slider
        // 2's toast.
        ShadowToast.reset();
        SeekBar position2 = (SeekBar) servo.findViewById(R.id.servo_pos2);
        // Releasing slider 2 shows the Pro notice instead of sending anything.
        shadowOf(position2).getOnSeekBarChangeListener().onStopTrackingTouch(position2);
        assertEquals(app.getString(R.string.Pro), ShadowToast.getTextOfLatestToast());
        assertTrue(opens(servo, R.id.servo_guide) instanceof ServoGuide);
    }

    @Test
    public void servoGuideShowsItsText() throws Exception {
        assertEquals(Node.raw(R.raw.servo), Node.text(open(ServoGuide.class), R.id.thetext));
    }
}
