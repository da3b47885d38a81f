/*
 * Shows two motion indicators, two groups of four switches and one telephone number per group, all
 * backed by the shared Register application object. onCreate binds the views and listeners, then
 * registers a MessageReceiver for the UDP listener's update action. On each broadcast the receiver
 * rereads Register string slot 0 and sets indicator 1 or 2 to the walk or stop image. onResume
 * copies Register boolean slots 11–14 and 21–24 into the switches, and string slots 11 and 21 into
 * the number fields. The Thelephone dialog stores a number in slot 11 or 21, then calls
 * doPositiveClick1 or doPositiveClick2 so the shown field matches the store.
 */
package com.elrezo.hermosilla.varas_esp8266;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

public class Motion extends ActionBarActivity {
    TextView Telephone_txt1;
    TextView Telephone_txt2;
    /**
     * This is the same Application instance every screen uses, so values written by other
     * activities or by the dialog are visible here.
     */
    Register appState;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy; both calls must use this
     * one instance, since unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    private MessageReceiver myRecption;
    ImageView mi_imagen_1;
    ImageView mi_imagen_2;
    Button Guide,Set_tlf1,Set_tlf2;
    Switch V11,V12,V13,V14,V21,V22,V23,V24;



    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motion);
        mi_imagen_1 = (ImageView) this.findViewById(R.id.motion_image_1);
        mi_imagen_2 = (ImageView) this.findViewById(R.id.motion_image_2);
        // Both indicators start as stopped, and only a matching broadcast changes them.
        mi_imagen_1.setImageResource(R.drawable.stop);
        mi_imagen_2.setImageResource(R.drawable.stop);

        V11 = (Switch) findViewById(R.id.v11);
        V12 = (Switch) findViewById(R.id.v12);
        V13 = (Switch) findViewById(R.id.v13);
        V14 = (Switch) findViewById(R.id.v14);
        V21 = (Switch) findViewById(R.id.v21);
        V22 = (Switch) findViewById(R.id.v22);
        V23 = (Switch) findViewById(R.id.v23);
        V24 = (Switch) findViewById(R.id.v24);
        Guide = (Button) findViewById(R.id.guide);
        Set_tlf1 = (Button) findViewById(R.id.set_tlf1);
        Set_tlf2 = (Button) findViewById(R.id.set_tlf2);
        Telephone_txt1 = (TextView) findViewById(R.id.telephone1);
        Telephone_txt2 = (TextView) findViewById(R.id.telephone2);

        myRecption = new MessageReceiver();
        // The cast needs the app's Application class to be Register; otherwise onCreate throws
        // ClassCastException.
        appState = ((Register)getApplicationContext());
        Context context = getApplicationContext();
        int duration = Toast.LENGTH_LONG;

        // One toast is built here and shared by all eight switch listeners.
        final Toast toast = Toast.makeText(context, context.getResources().getString(R.string.Pro_motion), duration);
        toast.setGravity(Gravity.CENTER, 0, 0);

        // Both number buttons open the same input dialog; the argument 1 or 2 decides whether
        // Accept writes string slot 11 or slot 21.
        Set_tlf1.setOnClickListener(
                new Button.OnClickListener() {
                    public void onClick(View v) {
                        DialogFragment newFragment = Thelephone.newInstance(1);
                        newFragment.show(getFragmentManager(),"Diad");

                    }
                }
        );
        Set_tlf2.setOnClickListener(
                new Button.OnClickListener() {
                    public void onClick(View v) {
                        DialogFragment newFragment = Thelephone.newInstance(2);
                        newFragment.show(getFragmentManager(),"Diad");

                    }
                }
        );
        Guide.setOnClickListener(
                new Button.OnClickListener() {
                    public void onClick(View v) {
                        Intent i = new Intent(Motion.this, MotionGuide.class);
                        startActivity(i);

                    }
                }
        );
        // The switch listeners only show the toast and write nothing back to Register, so onResume
        // restores whatever Register holds. setChecked in onResume also fires these listeners
        // whenever a value actually changes, so returning to this screen can show the toast.
        V11.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                toast.show();

            }
        });
        V12.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                toast.show();
            }
        });
        V13.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                toast.show();

            }
        });
        V14.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                toast.show();
            }
        });
        V21.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                toast.show();
            }
        });
        V22.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                toast.show();
            }
        });
        V23.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                toast.show();

            }
        });
        V24.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                toast.show();
            }
        });
        // Only broadcasts with this action and the default category reach MessageReceiver. It
        // stays registered from onCreate to onDestroy, not just while resumed, so updates also
        // arrive while the screen is in the background.
        IntentFilter filter = new IntentFilter();
        filter.addAction(UDPListenerService.ACTION_MyUpdate);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(myRecption,filter);
    }
    @Override
    public void onResume(){
        super.onResume();
        // Runs on every return to the screen, not only on first start, so changes made elsewhere
        // in Register are picked up; the keys must match Register's getState mapping.
        V11.setChecked(appState.getState(11));
        V12.setChecked(appState.getState(12));
        V13.setChecked(appState.getState(13));
        V14.setChecked(appState.getState(14));
        V21.setChecked(appState.getState(21));
        V22.setChecked(appState.getState(22));
        V23.setChecked(appState.getState(23));
        V24.setChecked(appState.getState(24));
        // String slots 11 and 21 are kept apart from the boolean slots with the same numbers.
        Telephone_txt1.setText(appState.StringGetState(11));
        Telephone_txt2.setText(appState.StringGetState(21));



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with registerReceiver in onCreate; without it the activity would leak the
        // receiver.
        unregisterReceiver(myRecption);
    }

    /**
     * Takes the message from Register string slot 0, not from the Intent, so it relies on that
     * slot already holding the latest text when the broadcast arrives.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Character 0 picks the indicator ('1' first, '2' second), character 2 must be '3',
            // and character 8 picks walk ('1') or stop ('0'). For example, "1,3,0,0:1" has '1' at
            // 0, '3' at 2 and '1' at 8, so indicator 1 shows walk. Any other combination leaves
            // both images as they are. Once the first two tests pass, the string must hold at
            // least nine characters or charAt throws.
            if(appState.StringGetState(0).charAt(0) == '1' && appState.StringGetState(0).charAt(2) == '3' && appState.StringGetState(0).charAt(8) == '1')
                mi_imagen_1.setImageResource(R.drawable.walk);
            if(appState.StringGetState(0).charAt(0) == '1' && appState.StringGetState(0).charAt(2) == '3' && appState.StringGetState(0).charAt(8) == '0')
                mi_imagen_1.setImageResource(R.drawable.stop);

            if(appState.StringGetState(0).charAt(0) == '2' && appState.StringGetState(0).charAt(2) == '3' && appState.StringGetState(0).charAt(8) == '1')
                mi_imagen_2.setImageResource(R.drawable.walk);
            if(appState.StringGetState(0).charAt(0) == '2' && appState.StringGetState(0).charAt(2) == '3' && appState.StringGetState(0).charAt(8) == '0')
                mi_imagen_2.setImageResource(R.drawable.stop);
        }
    }
    /**
     * The dialog calls this after storing the number, so the field updates without waiting for
     * onResume.
     */
    public void doPositiveClick1() {
        Telephone_txt1.setText(appState.StringGetState(11));
    }
    public void doPositiveClick2() {
        Telephone_txt2.setText(appState.StringGetState(21));
    }

    /**
     * A static nested class, so the framework can recreate it. The number travels in the arguments
     * Bundle, which is restored along with the fragment.
     */
    public static class Thelephone extends DialogFragment {
        Register appStateTL;
        int mNum;

        static Thelephone newInstance(int num) {
            Thelephone f = new Thelephone();
            Bundle args = new Bundle();
            args.putInt("num", num);
            f.setArguments(args);

            return f;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            appStateTL = ((Register)getActivity().getApplication());
            // 1 selects the first number (slot 11) and 2 the second (slot 21); any other value
            // makes Accept store nothing.
            mNum = getArguments().getInt("num");

            builder.setView(inflater.inflate(R.layout.telephone_insert, null))
                    .setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            if(mNum==1){
                                // The field is looked up through getDialog() because the inflated
                                // view isn't kept. The cast to Motion requires this dialog to have
                                // been shown from a Motion activity.
                                appStateTL.StringSetState(((TextView)getDialog().findViewById(R.id.telephone_txt_dialog)).getText().toString(),11);
                                ((Motion)getActivity()).doPositiveClick1();
                            }
                            if(mNum==2){
                                appStateTL.StringSetState(((TextView)getDialog().findViewById(R.id.telephone_txt_dialog)).getText().toString(),21);
                                ((Motion)getActivity()).doPositiveClick2();
                            }

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancel only dismisses the dialog and leaves Register untouched.
                            Thelephone.this.getDialog().cancel();
                        }
                    });
            return builder.create();

        }
    }


    /**
     * Returns true without inflating any menu resource.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * action_settings is consumed without any action, and other items fall through to the default
     * handling.
     */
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
}
