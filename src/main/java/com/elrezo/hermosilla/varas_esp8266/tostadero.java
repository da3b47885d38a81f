/*
 * Shows the Pro string resource as a long toast in the given context.
 */
package com.elrezo.hermosilla.varas_esp8266;

import android.content.Context;
import android.widget.Toast;

public class tostadero {

    public void button_pro(Context context) {
        String texto = context.getResources().getString(R.string.Pro);
        int duracion = Toast.LENGTH_LONG;
        final Toast toast = Toast.makeText(context, texto, duracion);
        toast.show();
    }

}
