/*
 * Guards the notes behind a PIN and routes the user at start-up. With security off it goes
 * straight to the notes list. Otherwise the signup flag in the notes preferences picks one of
 * three screens: the setup layout (PIN, security question and answer), the fingerprint lock or the
 * PIN login page. The changepass and forget extras reuse this screen, and a change first checks
 * the old PIN, then clears signup and restarts in setup mode. On first launch it also writes the
 * default tag list into the same preferences.
 */
package neev.infotech.voicenotessmartsecurenotepad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

import neev.infotech.fingerprint.lock.FingerprintLock;

public class Voice_Note_MainActivity extends Activity {

	String[] atags={"Work","Personal","Family","Education"};
	String[] que={"What was your childhood nickname?","In what town was your first job?","What is Your Favourite Food?"};
	ArrayList<String> altags,alsecque;
	Context con;
	Spinner spinque;
	EditText edtpass,edtnewpass,edtconpass,edtans;
	ImageButton btnlogin,btnsave;
	TextView btnforget;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	int stchangepass,forget;
	Boolean tagfirst;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		con=this;
		
		setContentView(R.layout.voice_note_activity_main);
		btnsave=(ImageButton) findViewById(R.id.btnSave);
		setContentView(R.layout.voice_note_loginpage);
		btnlogin=(ImageButton) findViewById(R.id.btnlogin);
		
		editor=getSharedPreferences("notes", MODE_PRIVATE).edit();
		prefs=getSharedPreferences("notes", MODE_PRIVATE);
		
		// security defaults to false, so a fresh install skips the lock entirely.
		boolean security=prefs.getBoolean("security",false);
		if(!security)
		{
			Intent i=new Intent(con, Voice_Note_NotesList.class);
			startActivity(i);
			// finish does not end onCreate; the rest still runs, which is why the layout choice
			// below is guarded by isFinishing.
			finish();
		}
		
		
		int finger = prefs.getInt("finger", 0);
		int logIn=prefs.getInt("signup", 0);
		tagfirst=prefs.getBoolean("tagfirst", true);
		
		
		try
		{
			// getExtras returns null when the intent carries no extras; the exception that follows
			// is caught and both modes fall back to 0.
			stchangepass=getIntent().getExtras().getInt("changepass",0);
			forget=getIntent().getExtras().getInt("forget",0);
	
		}catch(Exception e)
		{
			stchangepass=0;
			forget=0;
		}
		
		
		// Stores the four defaults as tags0 to tags3 with tagsize 4, then clears tagfirst so later
		// launches keep tags edited since.
		if(tagfirst)
		{
		altags =new ArrayList<String>(Arrays.asList(atags));
		
		int altagsize=altags.size();
		editor.putInt("tagsize",altagsize);
		for(int i=0;i<altagsize;i++)
		{
		editor.putString("tags"+i, altags.get(i));
		
		}
		editor.putBoolean("tagfirst", false);
		editor.commit();
		}
		
		
		if (!isFinishing()) {
			
			// signup 0 means no PIN is in force, including after the forgot-PIN or change-PIN flow
			// cleared it.
			if(logIn==0)
			{
			setContentView(R.layout.voice_note_activity_main);
			
			
			edtans=(EditText) findViewById(R.id.edtans);
			spinque=(Spinner) findViewById(R.id.spinque);
			alsecque=new ArrayList<String>(Arrays.asList(que));
			Voice_Note_Adapter_Spin adapter=new Voice_Note_Adapter_Spin(con, alsecque, "#ffffff", "#f80f8c");
			spinque.setAdapter(adapter);
			
			
			}
			else if(finger == 1) {
				Intent i=new Intent(con,FingerprintLock.class);
				startActivity(i);
				finish();
			}
			else
			{
				setContentView(R.layout.voice_note_loginpage);
				btnforget=(TextView) findViewById(R.id.btnforget);
				edtpass=(EditText) findViewById(R.id.edtpass);
				edtpass.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					@Override
					public void afterTextChanged(Editable s) 
					{
						String st=s.toString();
						// Login is tried automatically when the text is exactly four characters
						// long, the minimum length bsave accepts.
						if(st.length()==4)
						{
							blogin(null);
						}
					}
				});
				btnforget.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						forgetpass();
					}
				});
			}
		}
		edtnewpass=(EditText) findViewById(R.id.edtnewpass);
		edtconpass=(EditText) findViewById(R.id.edtconpass);

		btnsave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				bsave(null);
			}
		});
		
		btnlogin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				blogin(null);
				
			}
		});
		
		
	}
	
	public void forgetpass()
	{
		Intent i=new Intent(con, Voice_Note_ForgetPassword.class);
		startActivity(i);
		finish();
	}
	
	public void bsave(View v)
	{
		String pass1=edtnewpass.getText().toString();
		String pass2=edtconpass.getText().toString();
		String ans=edtans.getText().toString();
		
		// Both entries must be at least four characters; next comes equality, then a non-empty
		// answer, each with its own message.
		if(pass1.length()>=4 && pass2.length()>=4)
		{
			if(!pass1.equals(pass2))
			{
				Toast.makeText(this,"Please Confirm the Password... ", Toast.LENGTH_SHORT).show();
			}
			else if(!(ans.length()>0))
			{
				Toast.makeText(this,"Please Enter Security Answer... ", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Saves the question text itself, not its index, and Voice_Note_ForgetPassword
				// shows that text as it is.
				String que=spinque.getSelectedItem().toString();
				editor.putString("secque",que);
				editor.putString("secans",ans);
				editor.putBoolean("tagfirst", false);
				// signup 1 makes the next launch show the login page; commit writes synchronously
				// before the notes list opens.
				editor.putInt("signup",1);
				editor.putString("pass", pass1);
				editor.commit();
				
				Intent i=new Intent(con, Voice_Note_NotesList.class);
				startActivity(i);
				finish();				
				
			}
		}
		else
		{
			Toast.makeText(this,"Password is too small... ", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	public void blogin(View v)
	{	
		// passdb is null when no PIN was saved, and equals then returns false for any entry.
		String passdb=prefs.getString("pass",null);
		
		String pass=edtpass.getText().toString();
		if(pass.length()==0)
		{
			Toast.makeText(this,"Please enter Password... ", Toast.LENGTH_SHORT).show();
		}
		else
		{	
			if(pass.equals(passdb))
			{	
				
				
				// In change-PIN mode the correct old PIN clears signup and reopens this activity
				// with changepass 1, which now shows the setup layout.
				if(stchangepass==0)
				{
					Toast.makeText(this,"Login", Toast.LENGTH_SHORT).show();
				Intent i=new Intent(this, Voice_Note_NotesList.class);
				startActivity(i);
				finish();
				}
				else
				{
					editor.putInt("signup",0);
					editor.commit();
					
					Intent i=new Intent(this, Voice_Note_MainActivity.class);
					i.putExtra("changepass",1);
					startActivity(i);
					finish();
				}
			}
			else
			{
				Toast.makeText(this,"Invalid Password!... ", Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Leaving the lock setup before a PIN is saved turns security off again; leaving the
		// login screen keeps it on.
		if(!(stchangepass==1 || forget==1) && prefs.getInt("signup",0)==0)
		{
			editor.putBoolean("security",false);
			editor.commit();
		}
		else
		{
			// In the change or forget flow this sets signup back to 1, so backing out keeps the
			// previously saved PIN and the login page.
			editor.putInt("signup",1);
			editor.commit();
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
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
