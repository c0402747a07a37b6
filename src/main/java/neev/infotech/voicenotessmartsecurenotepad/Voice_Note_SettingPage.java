/*
 * Settings screen for the notes app, backed by the private "notes" SharedPreferences file through
 * one shared editor. onCreate loads the saved font size index, font style, theme colour, security
 * flag and lock choices into the labels, then wires each button to a helper that opens a dialog or
 * flips a stored value and commits. Finger lock and pattern lock are kept apart: turning one on
 * stores 0 for the other. A screen-off receiver calls Voice_Note_Logout.exitApplication, and a
 * five-second background timer finishes the activity. Back, tag manager, password change and
 * enabling security all leave by starting another activity and finishing this one.
 */
package neev.infotech.voicenotessmartsecurenotepad;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class Voice_Note_SettingPage extends Activity {

    /**
     * Font size labels as strings, filled in onCreate with 10, 12, ... 50 (21 entries), so a
     * stored index maps to size 10 + 2 × index.
     */
    ArrayList<String> fontsizels = new ArrayList<>();
    /**
     * Index into fontsizels of the chosen size, stored under "which"; it also preselects the entry
     * in the size choice dialog.
     */
    int fs;
    Context con;
    TextView setfontsz, setfstyle,setpattern,setpin,setfinger,btnfstyle,btnselecttheme,btnchangepass,btnpattern;
    TextView btnchangepat,btnfingerlock,btnfont,btnmanagetag,btnsecurity,setsecurity;
    ImageButton btnback;
    String fontname;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    String color;
    /**
     * Static so the btnevent listener can dismiss the theme dialog; managefstyle and managetheme
     * each overwrite it with the dialog they open.
     */
    public static Dialog dialog;
    /**
     * 1 while paused and 0 while resumed; the delayed runnable posted in onPause finishes the
     * activity only if it still reads 1.
     */
    int shortexit;
    Boolean security;
    RelativeLayout laytop,laypinchange,layfinger ;

    /**
     * Lock choices held as 0 (off) or 1 (on), mirroring the "finger" and "patterns" preferences.
     */
    int stfinger,stpattern;
    Boolean stcreatepat;
    FingerprintManager fingerprintManager = null;
    KeyguardManager keyguardManager;
    BroadcastReceiver mReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_note_setting_page);

        //Get a Reference to the banner Ad view
        AdView banadview=(AdView)findViewById(R.id.adView);
        //we need to build an adrequest
        AdRequest adRequest=new AdRequest.Builder().build();
        //now load the ad using adrequest
        banadview.loadAd(adRequest);
        con=this;
        // leave the app when the screen turns off
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered here and unregistered in onDestroy, so it lives exactly as long as the
        // activity; only ACTION_SCREEN_OFF leads to any action.
        registerReceiver(mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    Voice_Note_Logout.exitApplication(con);
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                }
            }
        }, intentFilter);
        // editor and prefs point at the same private "notes" file, so whatever any handler commits
        // is what later reads here and in toggles see.
        editor=getSharedPreferences("notes",MODE_PRIVATE).edit();
        prefs=getSharedPreferences("notes",MODE_PRIVATE);
        setfontsz=(TextView)findViewById(R.id.setfont);
        /*  font sizes 10 to 50 in steps of 2  */
        for(int i=10;i<=50;i++) {
            String font = Integer.toString(i);
            fontsizels.add(font);
            i++;
        }
        // Default index 4 shows "18" (10 + 2 × 4); selectfont only ever stores list positions,
        // which keeps the index within 0..20 for get.
        fs = prefs.getInt("which",4);
        setfontsz.setText(fontsizels.get(fs));
        /*         code to initialize components         */
        laytop=(RelativeLayout)findViewById(R.id.laytop);
        // Parsed with Color.parseColor, so the stored value must be in "#RRGGBB" form, which is
        // what every theme button writes.
        color=prefs.getString("color","#F4485B");
        laytop.setBackgroundColor(Color.parseColor(color));
        layfinger=(RelativeLayout)findViewById(R.id.layfingerlock);
        laypinchange=(RelativeLayout)findViewById(R.id.laypin);
        setpattern=(TextView)findViewById(R.id.setpattern);
        setpin=(TextView)findViewById(R.id.setchanpass);
        setfinger=(TextView)findViewById(R.id.setfinger);
        setfstyle=(TextView)findViewById(R.id.setfstyle);
        btnback=(ImageButton)findViewById(R.id.btnback);
        btnfstyle=(TextView)findViewById(R.id.btnfstyle);
        btnselecttheme=(TextView)findViewById(R.id.btnselecttheme);
        btnchangepass=(TextView)findViewById(R.id.btnchangepass);
        btnpattern=(TextView)findViewById(R.id.btnpattern);
        btnchangepat=(TextView)findViewById(R.id.btnchangepat);
        btnfont=(TextView)findViewById(R.id.btnfont);
        btnmanagetag=(TextView)findViewById(R.id.btnmanagetag);
        btnfingerlock=(TextView)findViewById(R.id.btnfingerlock);
        btnsecurity=(TextView)findViewById(R.id.btnsecurity);
        setsecurity=(TextView)findViewById(R.id.setsecurity);
        fontname=prefs.getString("fstyle","Montserrat Regular");
        setfstyle.setText(fontname);
        // manage security
        security=prefs.getBoolean("security",false);
        // The PIN change and finger lock rows are shown only while security is on, and the toggle
        // below keeps them in step.
        if(security)
        {
            setsecurity.setText("on");
            laypinchange.setVisibility(View.VISIBLE);
            layfinger.setVisibility(View.VISIBLE);
        }
        else
        {
            setsecurity.setText("off");
            laypinchange.setVisibility(View.GONE);
            layfinger.setVisibility(View.GONE);
        }
        // end manage security
        btnsecurity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning security off takes effect in place; turning it on stores the flag with
                // signup reset to 0 and hands over to Voice_Note_MainActivity, finishing this
                // screen rather than updating the local flag.
                if(security)
                {
                    editor.putBoolean("security",false);
                    editor.commit();
                    setsecurity.setText("off");
                    laypinchange.setVisibility(View.GONE);
                    layfinger.setVisibility(View.GONE);
                    security=false;
                }
                else
                {
                    editor.putBoolean("security",true);
                    editor.putInt("signup",0);
                    editor.commit();
                    Intent i=new Intent(Voice_Note_SettingPage.this,Voice_Note_MainActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        });
        btnfstyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                managefstyle();
            }
        });
        btnselecttheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                managetheme();
            }
        });
        btnfingerlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                managefingerlock();
            }
        });
        btnmanagetag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(con,Voice_Note_TagManager.class);
                startActivity(i);
                finish();
            }
        });
        btnfont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectfont();
            }
        });
        btnpattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                patternpress(null);
            }
        });

        stfinger=prefs.getInt("finger",0);
        if(stfinger==0)
            setfinger.setText("Disable");
        else
            setfinger.setText("Enable");
        // Pattern takes precedence here: when patterns is 1 the finger label is forced to Disable
        // and 0 is staged for finger, which is written out by the next commit on this editor.
        stpattern=prefs.getInt("patterns",0);
        if(stpattern==0) {
            setpattern.setText("Disable");

        }
        else{
            setpattern.setText("Enable");
            setfinger.setText("Disable");
            editor.putInt("finger",0);
        }

        stcreatepat=prefs.getBoolean("stcreatepat",false);

        btnchangepat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changepattern();
            }
        });

        btnchangepass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changepassword();
            }
        });
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // FingerprintManager is only available from API 23 (M), so older devices go straight to
        // the not-detected state.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M)
        {
            checkfinger();
        }
        else
        {
            disablefinger();
        }

    }

    /**
     * Runs after the lock labels are set, so when there is no sensor or no enrolled fingerprint
     * its message replaces the Enable/Disable text on setfinger and the toggle stops accepting
     * clicks.
     */
    public void  checkfinger()
    {
        try {
            keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
        }
        catch (Exception e){}

        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected())
        {
            disablefinger();
        }
        else
        {
            // Hardware present but nothing enrolled shows a hint and blocks the toggle; only with
            // at least one enrolled fingerprint does the toggle stay clickable.
            if (!fingerprintManager.hasEnrolledFingerprints())
            {
                setfinger.setText("Register at least one fingerprint in Settings");
                btnfingerlock.setClickable(false);
            }
            else
            {
                btnfingerlock.setClickable(true);
                return;
            }
        }
    }

    public void  disablefinger()
    {
        btnfingerlock.setClickable(false);
        setfinger.setText("Finger Lock Sensor not detected...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        shortexit=0;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Set before posting so that onResume, which clears it, cancels the pending finish if the
        // user comes back within 5000 ms; the runnable is not removed, it just checks the flag
        // when it fires.
        shortexit=1;
        super.onPause();
        // close the page if it stays in the background for 5 seconds
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(shortexit==1)
                finish();
            }
        }, 5000);
    }

    /*  manage Fstyle starts */
    public void managefstyle()
    {
        dialog=new Dialog(con,R.style.MyDialogTheme);
        dialog.setContentView(R.layout.voice_note_dialog_fstyle);
        // The chosen name is stored verbatim under "fstyle"; the list position picks from this
        // array, and onCreate's default "Montserrat Regular" is the first entry.
        final String fstyle[]={"Montserrat Regular","Raleway SemiBold","Raavi Regular","Knikes Decor","Lato Semibold Italic","Lucida Bright Demibold","Old Endlish","Garamond Bold","Eras Demi ITC Regular"};
        ListView lsfstyle=(ListView)dialog.findViewById(R.id.lsfstyle);
        Voice_Note_CustomList adapter=new Voice_Note_CustomList(con,fstyle);
        lsfstyle.setAdapter(adapter);
        lsfstyle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
          /*--------------to set font on font style button------------*/
                String fname=fstyle[pos];
                setfstyle.setText(fname);
                editor.putString("fstyle",fname);
                editor.commit();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /*  manage Fstyle ends */
    /*  manage theme from here  */
    public void managetheme()
    {
        dialog=new Dialog(con,R.style.MyDialogTheme);
        dialog.setContentView(R.layout.voice_note_dialog_theme);
        ImageButton col1 = (ImageButton) dialog.findViewById(R.id.btnth1);
        ImageButton col2 = (ImageButton) dialog.findViewById(R.id.btnth2);
        ImageButton col3 = (ImageButton) dialog.findViewById(R.id.btnth3);
        ImageButton col4 = (ImageButton) dialog.findViewById(R.id.btnth4);
        ImageButton col5 = (ImageButton) dialog.findViewById(R.id.btnth5);
        ImageButton col6 = (ImageButton) dialog.findViewById(R.id.btnth6);
        ImageButton col7 = (ImageButton) dialog.findViewById(R.id.btnth7);
        ImageButton col8 = (ImageButton) dialog.findViewById(R.id.btnth8);
        ImageButton col9 = (ImageButton) dialog.findViewById(R.id.btnth9);
        ImageButton col10 = (ImageButton) dialog.findViewById(R.id.btnth10);
        ImageButton col11 = (ImageButton) dialog.findViewById(R.id.btnth11);
        ImageButton col12 = (ImageButton) dialog.findViewById(R.id.btnth12);
        ImageButton col13 = (ImageButton) dialog.findViewById(R.id.btnth13);
        ImageButton col14 = (ImageButton) dialog.findViewById(R.id.btnth14);
        ImageButton col15 = (ImageButton) dialog.findViewById(R.id.btnth15);
        ImageButton col16 = (ImageButton) dialog.findViewById(R.id.btnth16);
        ImageButton col17 = (ImageButton) dialog.findViewById(R.id.btnth17);
        ImageButton col18 = (ImageButton) dialog.findViewById(R.id.btnth18);
        ImageButton col19 = (ImageButton) dialog.findViewById(R.id.btnth19);
        ImageButton col20 = (ImageButton) dialog.findViewById(R.id.btnth20);
        // One listener instance serves all twenty buttons and tells them apart by view id in
        // btnevent.
        btnevent coleve = new btnevent();
        col1.setOnClickListener(coleve);
        col2.setOnClickListener(coleve);
        col3.setOnClickListener(coleve);
        col4.setOnClickListener(coleve);
        col5.setOnClickListener(coleve);
        col6.setOnClickListener(coleve);
        col7.setOnClickListener(coleve);
        col8.setOnClickListener(coleve);
        col9.setOnClickListener(coleve);
        col10.setOnClickListener(coleve);
        col11.setOnClickListener(coleve);
        col12.setOnClickListener(coleve);
        col13.setOnClickListener(coleve);
        col14.setOnClickListener(coleve);
        col15.setOnClickListener(coleve);
        col16.setOnClickListener(coleve);
        col17.setOnClickListener(coleve);
        col18.setOnClickListener(coleve);
        col19.setOnClickListener(coleve);
        col20.setOnClickListener(coleve);

        dialog.show();
    }
        /**
         * Dismisses the theme dialog through the static field first, then maps the clicked
         * button's id to a fixed colour and applies it; an id outside btnth1..btnth20 only
         * dismisses.
         */
        class btnevent implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        dialog.dismiss();
        int id=v.getId();
        switch(id) {
            case R.id.btnth1:
                color="#f80f8c";
                setcolor();
                break;
            case R.id.btnth2:
                color="#ff4040";
                setcolor();
                break;
            case R.id.btnth3:
                color = "#92278f";
                setcolor();
                break;
            case R.id.btnth4:
                color = "#8c2761";
                setcolor();
                break;
            case R.id.btnth5:
                color = "#f82f73";
                setcolor();
                break;
            case R.id.btnth6:
                color = "#743adc";
                setcolor();
                break;
            case R.id.btnth7:
                color = "#d1196c";
                setcolor();
                break;
            case R.id.btnth8:
                color = "#00796b";
                setcolor();
                break;
            case R.id.btnth9:
                color = "#f26522";
                setcolor();
                break;
            case R.id.btnth10:
                color = "#464646";
                setcolor();
                break;
            case R.id.btnth11:
                color = "#ffa800";
                setcolor();
                break;
            case R.id.btnth12:
                color = "#2f596c";
                setcolor();
                break;
            case R.id.btnth13:
                color = "#8c2761";
                setcolor();
                break;
            case R.id.btnth14:
                color = "#5d4037";
                setcolor();
                break;
            case R.id.btnth15:
                color = "#74ad38";
                setcolor();
                break;
            case R.id.btnth16:
                color = "#00838f";
                setcolor();
                break;
            case R.id.btnth17:
                color = "#229c33";
                setcolor();
                break;
            case R.id.btnth18:
                color = "#4c575b";
                setcolor();
                break;
            case R.id.btnth19:
                color = "#04caf1";
                setcolor();
                break;
            case R.id.btnth20:
                color = "#2989ff";
                setcolor();
                break;
        }
    }
    /**
     * Commits the colour so onCreate restores it on the next visit, then repaints the top bar at
     * once; the caller must assign color before calling.
     */
    public void setcolor()
    {
        editor.putString("color",color);
        editor.commit();
        laytop.setBackgroundColor(Color.parseColor(color));
    }
}
    /* manage lock from here */
    public void managefingerlock()
    {
        // Re-reads the stored value rather than trusting the field, then flips it: 0 to 1 also
        // stores 0 for patterns and relabels the pattern row, while 1 to 0 touches only finger.
        // Both branches end in the single commit below.
        stfinger=prefs.getInt("finger", 0);
        if(stfinger==0)
        {
            setfinger.setText("Enable");
            stfinger=1;
            setpattern.setText("Disable");
            editor.putInt("patterns",0);
            editor.putInt("finger", stfinger);
        }
        else
        {
            setfinger.setText("Disable");
            stfinger=0;
            editor.putInt("finger", stfinger);
        }
        editor.commit();
    }
    /* end manage lock */
    /*  font size select  */
    public void selectfont() {
        // Converted to an array for the ArrayAdapter; positions match fontsizels, so the clicked
        // position indexes both.
        CharSequence cs[] = fontsizels.toArray(new CharSequence[fontsizels.size()]);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        /*    alerts custom title   */
        TextView title = new TextView(this);
        title.setText("Select Font size");
        title.setBackgroundColor(Color.WHITE);
        title.setPadding(20, 20, 20, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(getResources().getColor(R.color.listtextcolor));
        title.setTextSize(20);
        dialog.setCustomTitle(title);
        ListAdapter adapter = new ArrayAdapter<CharSequence>(this, R.layout.voice_note_fontselectionradio, cs);
        // fs preselects the current size. Choosing position 5 shows "20", sets the field to 5 and
        // stores which = 5 and font = 20 before closing.
        dialog.setSingleChoiceItems(adapter, fs, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // This local fs shadows the field, which is why the assignment below qualifies it
                // with the activity.
                String fs = fontsizels.get(which);
                setfontsz.setText(fs);
                Voice_Note_SettingPage.this.fs = which;
                /*   DialogInterface dialog use common to both alert dialog and progress dialog    */
                int font = Integer.parseInt(fs);
                editor.putInt("which", which);
                editor.putInt("font",font);
                editor.commit();
                dialog.dismiss();
            }
        });
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int displayWidth = metrics.widthPixels;
        int displayHeight = metrics.heightPixels;
        /*  set alert dialog height and width   */
        int w = (int) (displayWidth * 0.7f);
        int h = (int) (displayHeight * 0.7f);
        /*  end setting alter dialog height    */
        AlertDialog alertDialog = dialog.create();
        alertDialog.getWindow().setLayout(w, h);
        alertDialog.show();
    }
    public void changepassword()
    {
        Intent i=new Intent(con,Voice_Note_MainActivity.class);
        // Voice_Note_MainActivity receives changepass = 1, and this screen closes rather than
        // staying underneath.
        i.putExtra("changepass", 1);
        startActivity(i);
        finish();
    }
    public void changepattern()
    {
    }
    public void patternpress(View v)
    {
        // Mirror of managefingerlock: enabling pattern also stores 0 for finger and relabels it,
        // disabling touches only patterns; one commit at the end writes whichever branch ran.
        stpattern=prefs.getInt("patterns", 0);
        if(stpattern==0)
        {
            setpattern.setText("Enable");
            stpattern = 1;

            setfinger.setText("Disable");
            editor.putInt("finger", 0);
            editor.putInt("patterns", stpattern);
            if(stcreatepat)
            {
            }
        }
        else
        {
            setpattern.setText("Disable");
            stpattern=0;
            editor.putInt("patterns", stpattern);
        }
        editor.commit();
    }
    @Override
    public void onBackPressed() {
        // Back always opens Voice_Note_NotesList and finishes this screen instead of returning to
        // whatever was below; the back image button routes here too.
        Intent i=new Intent(this,Voice_Note_NotesList.class);
        startActivity(i);
        finish();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.setting_page, menu);
        return true;
    }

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
