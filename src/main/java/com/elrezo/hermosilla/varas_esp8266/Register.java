/*
 * Holds the app's shared runtime settings in memory, as an Application subclass that activities
 * reach by casting the application context. Boolean flags and strings are addressed by small
 * integer keys through getState/setState and StringGetState/StringSetState. The boolean and string
 * key sets are independent, so key 11 names both a boolean flag and a telephone number. Nothing
 * here is persisted, so values last only as long as the process.
 */
package com.elrezo.hermosilla.varas_esp8266;

import android.app.Application;

public class Register extends Application {
    private String myRegister = "";
    private String myTelephone_number1 = "";
    private String myTelephone_number2 = "";
    /**
     * Unlike the other strings it starts as null, so StringGetState(3) returns null until
     * StringSetState(..., 3) has run.
     */
    private String broadcast_ip ;
    private boolean vibration_state1 = false;
    private boolean beep_state1 = false;
    private boolean motion_message_state1 = false;
    private boolean telephone_state1 = false;

    private boolean vibration_state2 = false;
    private boolean beep_state2 = false;
    private boolean motion_message_state2 = false;
    private boolean telephone_state2 = false;

    private boolean temperature_state = false;
    private boolean UDP_state = false;

    private boolean servo_cicle = false;
    private boolean s1= false;
    private boolean s2 = false;
    private boolean s3 = false;
    private boolean s4 = false;
    private boolean s5 = false;

    /**
     * Keys 0, 5, 11–14, 21–24 and 61–65 map to fields; for example, getState(12) returns
     * vibration_state1. Any other key returns false rather than failing.
     */
    public boolean getState(int n) {
        boolean message = false;
        if (n == 0) message = UDP_state;

        if (n == 11) message = beep_state1;
        if (n == 12) message = vibration_state1;
        if (n == 13) message = motion_message_state1;
        if (n == 14) message = telephone_state1;

        if (n == 21) message = beep_state2;
        if (n == 22) message = vibration_state2;
        if (n == 23) message = motion_message_state2;
        if (n == 24) message = telephone_state2;

        if (n == 5) message = servo_cicle;
        if (n == 61) message = s1;
        if (n == 62) message = s2;
        if (n == 63) message = s3;
        if (n == 64) message = s4;
        if (n == 65) message = s5;
        return message;
    }

    /**
     * A write to an unknown key is ignored without error.
     */
    public void setState(boolean message, int n) {

        if (n == 0) UDP_state = message;

        if (n == 11) beep_state1 = message;
        if (n == 12) vibration_state1 = message;
        if (n == 13) motion_message_state1 = message;
        if (n == 14) telephone_state1 = message;

        if (n == 21) beep_state2 = message;
        if (n == 22) vibration_state2 = message;
        if (n == 23) motion_message_state2 = message;
        if (n == 24) telephone_state2 = message;

        if (n == 5) servo_cicle = message;

        if (n == 61) s1 = message;
        if (n == 62) s2 = message;
        if (n == 63) s3 = message;
        if (n == 64) s4 = message;
        if (n == 65) s5 = message;
    }
    /**
     * Only keys 0, 11, 21 and 3 are stored, and any other key stores nothing. The argument is
     * returned unchanged either way.
     */
    public String StringSetState(String message, int n) {
        if (n == 0) myRegister = message;

        if (n == 11) myTelephone_number1 = message;
        if (n == 21) myTelephone_number2 = message;

        if (n == 3) broadcast_ip = message;
        return message;
    }
    /**
     * Returns null for any key other than 0, 11, 21 and 3, so callers that dereference the result
     * must use one of those.
     */
    public String StringGetState(int n) {
        String message = null;
        if (n == 0) message = myRegister;

        if (n == 11) message = myTelephone_number1;
        if (n == 21) message = myTelephone_number2;

        if (n == 3) message = broadcast_ip;
        return message;
    }

}
