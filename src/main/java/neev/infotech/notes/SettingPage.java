/*
 * Settings screen that reads and writes the "notes" preferences: theme colour, font size, font
 * style, a security switch, and mutually exclusive finger and pattern lock flags. onCreate fills
 * every label from stored values and wires each button to a handler. Each handler changes the
 * preference through one shared editor, commits it, and updates its label. A screen-off broadcast
 * exits the whole app, and a pause that is not followed by a resume within five seconds closes
 * this page. Turning security on, managing tags, changing the password and going back each start
 * another activity and finish this one.
 */
package neev.infotech.notes;

import android.annotation.SuppressLint;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import neev.infotech.voicenotessmartsecurenotepad.Voice_Note_CustomList;
import neev.infotech.voicenotessmartsecurenotepad.Voice_Note_Logout;
import neev.infotech.voicenotessmartsecurenotepad.Voice_Note_MainActivity;
import neev.infotech.voicenotessmartsecurenotepad.R;

/**
 * Activity holding the settings UI; the fields cache views and preference values so the click
 * handlers can update labels without reading the views again.
 */
public class SettingPage extends Activity {
	RelativeLayout layfinger,laypinchange,laytop;
	String color;

	/**
	 * Stays null below API level M or when the system service lookup fails, which checkfinger
	 * treats as "no sensor".
	 */
	FingerprintManager fingerprintManager = null;
	SharedPreferences prefs;
	/**
	 * Single editor shared by every handler, so any value put on it is written out by whichever
	 * handler next calls commit.
	 */
	SharedPreferences.Editor editor;
	ImageButton btnback;
	Context con;
	int stfinger,stpattern;
	Boolean security;

	/**
	 * Set to 1 in onPause and 0 in onResume; the delayed check posted in onPause reads it to tell
	 * whether the page came back in time.
	 */
	int shortexit;
	TextView btnfstyle,btnpattern,btnchangepat,btnsecurity,btnfingerlock,btnselecttheme,btnmanagetag,btnchangepass;
	/**
	 * Static so the theme colour listener can dismiss whichever dialog was opened last;
	 * managefstyle and managetheme each overwrite it.
	 */
	public static Dialog dialog;
	TextView setfontsz,setpin,setpattern;
	TextView setfinger,setfstyle,setsecurity;
	int fs;
	/**
	 * Font sizes offered in selectfont; the position in this list, not the size itself, is stored
	 * under "which".
	 */
	ArrayList<String> fontsizels=new ArrayList<String>();
	TextView btnfont;
	String fontname;
	
	KeyguardManager keyguardManager;
	Boolean stcreatepat;
	BroadcastReceiver mybroadcast;

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_note_setting_page);
		
		con = this;
		// The filter takes both screen actions, but only screen-off leads to any work in the
		// receiver.
		IntentFilter filter=new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		
		
		// Leaves the app as soon as the screen is turned off
		mybroadcast=new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				
				
				if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
					// Any screen-off broadcast ends the app, even while this page is in the
					// background, until onDestroy unregisters the receiver.
					Voice_Note_Logout.exitApplication(con);
				}else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
				}
				
			}
		};
		
		// Paired with unregisterReceiver in onDestroy; without that call the registration would
		// outlive the activity.
		registerReceiver(mybroadcast, filter);
		
		
		// prefs and editor both use the "notes" store in private mode, so reads here see what the
		// handlers commit.
		editor = getSharedPreferences("notes", MODE_PRIVATE).edit();
		prefs = getSharedPreferences("notes", MODE_PRIVATE);
		setfontsz = (TextView)findViewById(R.id.setfont);
		// The loop body also increments i, so the step is 2: the list holds "10", "12", … "50",
		// which is 21 entries.
		for(int i=10;i<=50;i++){
			String font=Integer.toString(i);
			i++;
			fontsizels.add(font);
		}
		 // The default index 4 selects "18" from the list; a stored index above 20 would make get
		 // throw.
		 fs = prefs.getInt("which", 4);
		 setfontsz.setText(fontsizels.get(fs));
	
		laytop=(RelativeLayout)findViewById(R.id.laytop);
		// Color.parseColor throws IllegalArgumentException on an unparsable string, so "color"
		// must always hold a valid hex colour such as the default.
		color = prefs.getString("color", "#F4485B");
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
		
		
		fontname=prefs.getString("fstyle", "Montserrat Regular");
		setfstyle.setText(fontname);
		

		// The PIN and finger lock rows are only shown while security is on.
		security=prefs.getBoolean("security", false);
		if(security){
			setsecurity.setText("on");
			laypinchange.setVisibility(View.VISIBLE);
			layfinger.setVisibility(View.VISIBLE);
		}else{
			setsecurity.setText("off");
			laypinchange.setVisibility(View.GONE);
			layfinger.setVisibility(View.GONE);
		}
		btnsecurity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Turning security off only commits the flag and hides the rows, and the local
				// field mirrors the stored value.
				if(security){
					editor.putBoolean("security", false);
					editor.commit();
					setsecurity.setText("off");
					laypinchange.setVisibility(View.GONE);
					layfinger.setVisibility(View.GONE);
					security=false;
				}else{
					// Turning security on also resets "signup" to 0 and hands control to
					// Voice_Note_MainActivity, finishing this page instead of updating the labels
					// here.
					editor.putBoolean("security", true);
					editor.putInt("signup", 0);
					editor.commit();
					
					Intent i = new Intent(SettingPage.this,Voice_Note_MainActivity.class);
					startActivity(i);
					SettingPage.this.finish();
				}
				
			}
		});
		
		
		btnfstyle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				managefstyle();
			}
		});
		btnselecttheme.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				managetheme();
			}
		});
		btnfingerlock.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				managefingerlock();
			}
		});
		btnmanagetag.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(con,TagManager.class);
				startActivity(i);
				finish();
			}
		});
		btnfont.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				selectfont();
			}
		});
		
		btnpattern.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				patternpress(null);
			}
		});
		
		
		// Any non-zero "finger" value counts as enabled.
		stfinger=prefs.getInt("finger", 0);
		if(stfinger==0){
			setfinger.setText("Disable");
		}else{
			setfinger.setText("Enable");
		}
		// When patterns are on, the finger label is forced to "Disable" and "finger" is set to 0
		// on the editor. That value is written only when a later handler commits, which keeps the
		// two locks exclusive.
		stpattern=prefs.getInt("patterns", 0);
		if(stpattern==0){
			setpattern.setText("Disable");
		}else{
		setpattern.setText("Enable");
		setfinger.setText("Disable");
		editor.putInt("finger",0);
		}
		// Read once here and only consulted in patternpress.
		stcreatepat=prefs.getBoolean("stcreatepat", false);
		
		btnchangepat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			changepattern();
				
			}
		});
		btnchangepass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			changepassword();
				
			}
		});
		// Routes the toolbar back button through the same path as the system back key.
		btnback.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				
				onBackPressed();
			}
			
		
		
		});
		
		

		
		// FingerprintManager exists only from API level M, so older devices skip straight to the
		// disabled state.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
		checkfinger();
		}else{
			disablefinger();
		}
		
	}

	@SuppressLint("NewApi")
	public void checkfinger() {
		// Any exception from the service lookups is swallowed, leaving fingerprintManager null,
		// which the next check handles.
		try {
			keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
		}  catch (Exception e) {
		}

		if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
			
			disablefinger();			

		} else {
			// With a sensor but no enrolled prints, the label shows an instruction and the button
			// stops responding to clicks.
			if (!fingerprintManager.hasEnrolledFingerprints()) {
				setfinger.setText("Register at least one fingerprint in Settings");
				
				btnfingerlock.setClickable(false);

			} else {
				btnfingerlock.setClickable(true);
				
			}

		}
	}
	/**
	 * Also reached from onCreate below API level M, where it replaces the stored Enable/Disable
	 * text with the sensor message.
	 */
	public void disablefinger(){
		btnfingerlock.setClickable(false);
		setfinger.setText("Finger Lock Sensor not detected...");
	}

	protected void onResume() {
		
		super.onResume();
		shortexit=0;
	};
	protected void onDestroy() {
		unregisterReceiver(mybroadcast);
		super.onDestroy();
	}
	/**
	 * Each pause posts its own five-second check. Any check that runs while the flag is still 1
	 * finishes the page, for example after a screen turned off past this page or after switching
	 * apps.
	 */
	protected void onPause() {
		shortexit=1;
		super.onPause();
		// Closes the page if it was not resumed within 5 seconds
		Handler h=new Handler();
		h.postDelayed(new Runnable(){
			public void run() {
				if(shortexit==1){		
					finish();
				}
			}}
		, 5000);		
		}
	/**
	 * Shows the style names in a list dialog; tapping a row saves that name under "fstyle",
	 * updates the label and closes the dialog.
	 */
	public void managefstyle(){//fontstyle
		
		
		
		dialog = new Dialog(con,R.style.MyDialogTheme);
		dialog.setContentView(R.layout.voice_note_dialog_fstyle);
		final String[]fstyle={"Montserrat Regular","Raleway SemiBold","Raavi Regular",
				"Knikes Decor","Lato Semibold Italic","Lucida Bright Demibold",
				"Old Endlish","Garamond Bold","Eras Demi ITC Regular" };
		final ListView lsfstyle=(ListView)dialog.findViewById(R.id.lsfstyle);
	    Voice_Note_CustomList ad=new Voice_Note_CustomList(con, fstyle);
	    lsfstyle.setAdapter(ad);
		lsfstyle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, 
		             int pos, long id) {
				
				
		        	// pos indexes fstyle directly, so the adapter must present the rows in the
		        	// array's order.
		        	String fname=fstyle[pos];
		        	setfstyle.setText(fname);
		        	editor.putString("fstyle", fname);
		        	editor.commit();
		        	
		        	dialog.dismiss();
		        
		       
			}
		});
		
		
	
		
		dialog.show();
		
		
	
		
	}
	/**
	 * Builds the theme dialog and gives all twenty swatch buttons one shared listener, which tells
	 * them apart by view id.
	 */
	public void managetheme(){
		dialog = new Dialog(con,R.style.MyDialogTheme);
		dialog.setContentView(R.layout.voice_note_dialog_theme);
		ImageButton col1,col2,col3,col4,col5,col6,col7,col8,col9,col10,col11,col12,col13,col14,col15,col16,col17,col18,col19,col20;
		col1 = (ImageButton) dialog.findViewById(R.id.btnth1);
		col2 = (ImageButton) dialog.findViewById(R.id.btnth2);
		col3=(ImageButton) dialog.findViewById(R.id.btnth3);
		col4=(ImageButton) dialog.findViewById(R.id.btnth4);
		col5=(ImageButton) dialog.findViewById(R.id.btnth5);
		col6=(ImageButton) dialog.findViewById(R.id.btnth6);
		col7=(ImageButton) dialog.findViewById(R.id.btnth7);
		col8=(ImageButton) dialog.findViewById(R.id.btnth8);
		col9=(ImageButton) dialog.findViewById(R.id.btnth9);
		col10=(ImageButton) dialog.findViewById(R.id.btnth10);
		
		col11=(ImageButton) dialog.findViewById(R.id.btnth11);
		col12=(ImageButton) dialog.findViewById(R.id.btnth12);
		col13=(ImageButton) dialog.findViewById(R.id.btnth13);
		col14=(ImageButton) dialog.findViewById(R.id.btnth14);
		col15=(ImageButton) dialog.findViewById(R.id.btnth15);
		col16=(ImageButton) dialog.findViewById(R.id.btnth16);
		col17=(ImageButton) dialog.findViewById(R.id.btnth17);
		col18=(ImageButton) dialog.findViewById(R.id.btnth18);
		col19=(ImageButton) dialog.findViewById(R.id.btnth19);
		col20=(ImageButton) dialog.findViewById(R.id.btnth20);

		
		
		 btnevent colorListener=new btnevent();
		col1.setOnClickListener(colorListener);
		col2.setOnClickListener(colorListener);
		col3.setOnClickListener(colorListener);
		col4.setOnClickListener(colorListener);
		col5.setOnClickListener(colorListener);
		col6.setOnClickListener(colorListener);
		col7.setOnClickListener(colorListener);
		col8.setOnClickListener(colorListener);
		col9.setOnClickListener(colorListener);
		col10.setOnClickListener(colorListener);
		col11.setOnClickListener(colorListener);
		col12.setOnClickListener(colorListener);
		col13.setOnClickListener(colorListener);
		col14.setOnClickListener(colorListener);
		col15.setOnClickListener(colorListener);
		col16.setOnClickListener(colorListener);
		col17.setOnClickListener(colorListener);
		col18.setOnClickListener(colorListener);
		col19.setOnClickListener(colorListener);
		col20.setOnClickListener(colorListener);

		
		dialog.show();
	}

	/**
	 * Toggles the finger lock from the stored value rather than the cached field. Enabling it also
	 * clears "patterns" so only one lock is active; disabling it leaves "patterns" as it is.
	 */
	public void managefingerlock(){
		stfinger=prefs.getInt("finger", 0);
		if(stfinger==0){
			setfinger.setText("Enable");
			stfinger=1;
			setpattern.setText("Disable");
			editor.putInt("patterns",0);
			editor.putInt("finger",stfinger);
		}else{
			setfinger.setText("Disable");
			stfinger=0;
			editor.putInt("finger",stfinger);
		}
		editor.commit();
	}


	/**
	 * Maps the clicked swatch's view id to a hex colour, stores it and repaints the top bar. The
	 * dialog is dismissed first, so it closes even for an unknown id.
	 */
	class btnevent implements View.OnClickListener {

		public void onClick(View v) {
			dialog.dismiss();
			int id = v.getId();
			// An id with no case leaves color unchanged and saves nothing.
			switch (id) {
			case R.id.btnth1:
				color="#f80f8c";
				setcolor();
				break;
			case R.id.btnth2:
				color="#ff4040";
				setcolor();
				break;
			case R.id.btnth3:
				color="#92278f";
				setcolor();
				break;
			case R.id.btnth4:
				color="#8c2761";
				setcolor();
				break;
			case R.id.btnth5:
				color="#f82f73";
				setcolor();
				
				break;
			case R.id.btnth6:
				color="#743adc";
				setcolor();
				break;
			case R.id.btnth7:
				color="#d1196c";
				setcolor();
				break;
			case R.id.btnth8:
				color="#00796b";
				setcolor();
				break;
			case R.id.btnth9:
				color="#f26522";
				setcolor();
				
				break;
			case R.id.btnth10:
				color="#464646";
				setcolor();
				break;
			case R.id.btnth11:
				color="#ffa800";
				setcolor();
				break;
			case R.id.btnth12:
				color="#2f596c";
				setcolor();
				break;
			case R.id.btnth13:
				color="#8c2761";
				setcolor();
				break;
			case R.id.btnth14:
				color="#5d4037";
				setcolor();
				break;
			case R.id.btnth15:
				color="#74ad38";
				setcolor();
				
				break;
			case R.id.btnth16:
				color="#00838f";
				setcolor();
				break;
			case R.id.btnth17:
				color="#229c33";
				setcolor();
				break;
			case R.id.btnth18:
				color="#4c575b";
				setcolor();
				break;
			case R.id.btnth19:
				color="#04caf1";
				setcolor();
				break;
			case R.id.btnth20:
				color="#2989ff";
				setcolor();
				break;
			default:
				break;
			}
		}
		
		/**
		 * Writes the outer color field, so the value persisted and the value painted are the same
		 * string chosen in onClick.
		 */
		public void setcolor(){
			editor.putString("color", color);
			editor.commit();
			laytop.setBackgroundColor(Color.parseColor(color));

		}
	}
	
	 /**
	  * Single-choice dialog over fontsizels with the current index fs pre-checked.
	  */
	 public void selectfont(){

		 final CharSequence[] cs = fontsizels.toArray(new CharSequence[fontsizels.size()]);
		 
		 
		  
		  AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		  TextView title = new TextView(this);
		 title.setText("Select Font size");
		  title.setBackgroundColor(Color.WHITE);
		  title.setPadding(20, 20, 20, 10);
		  title.setGravity(Gravity.CENTER);
		  title.setTextColor(getResources().getColor(R.color.listtextcolor));
		  title.setTextSize(20);
		  dialog.setCustomTitle(title);
		  

		  ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
		    this, R.layout.voice_note_fontselectionradio, cs);

		
		  
		  // Choosing row 4 stores "which"=4 and "font"=18. SettingPage.this.fs is needed because
		  // the local String fs shadows the field.
		  dialog.setSingleChoiceItems(adapter, fs,
		    new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int which) {

		      String fs=fontsizels.get(which);
		      setfontsz.setText(fs);
		      SettingPage.this.fs = which;
				int font=Integer.parseInt(fs);
				editor.putInt("which", which);
				editor.putInt("font", font);
				editor.commit();
				
		      dialog.dismiss();
		     }
		    });
		  
		  DisplayMetrics displayMetrics = new DisplayMetrics();
		     getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		     int displayWidth = displayMetrics.widthPixels;
		     int displayHeight = displayMetrics.heightPixels;
		     // The dialog takes 70% of each screen dimension; on a 1080×1920 display that is
		     // 756×1344 pixels, truncated by the int cast.
		     int dialogWindowWidth = (int) (displayWidth * 0.7f);
		     int dialogWindowHeight = (int) (displayHeight * 0.7f);
		     AlertDialog d=dialog.create();
		     // setLayout is applied after create and before show, so it sizes the dialog's window.
		     d.getWindow().setLayout(dialogWindowWidth,dialogWindowHeight);
		  d.show();
		
	 }
	 

		/**
		 * Opens Voice_Note_MainActivity with the extra "changepass"=1 and closes this page.
		 */
		public void changepassword() {
			
			Intent i = new Intent(con, Voice_Note_MainActivity.class);
			
			i.putExtra("changepass", 1);
			startActivity(i);
			finish();
			
		}
		  
	public void changepattern(){
			
	}
	 


	
	/**
	 * Mirror of managefingerlock for the pattern lock. Enabling it clears "finger", disabling it
	 * leaves "finger" alone, and both paths commit at the end. The View parameter is unused, so
	 * the click handler passes null.
	 */
	public void patternpress(View v) {

		
		stpattern=prefs.getInt("patterns", 0);
		if(stpattern==0){
			setpattern.setText("Enable");
		
			stpattern=1;
			setfinger.setText("Disable");
			editor.putInt("finger",0);
			editor.putInt("patterns",stpattern);
			if(stcreatepat==true){
			}else{
			}
		}else{
			setpattern.setText("Disable");
			stpattern=0;
			editor.putInt("patterns",stpattern);
		}
		editor.commit();
		

	}
	
	
	
	
		
		/**
		 * Back always returns to NotesList as a new activity and finishes this page, instead of
		 * popping the back stack.
		 */
		public void onBackPressed() {
			Intent i = new Intent(this,NotesList.class);
			startActivity(i);
			finish();
		}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.setting_page, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings menu item is consumed with no action; any other item goes to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
