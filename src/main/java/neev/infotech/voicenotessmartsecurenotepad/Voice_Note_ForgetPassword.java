/*
 * Lets a user who forgot the PIN reset it by answering the stored security question. The question
 * and answer come from the notes preferences. On a match, the signup flag is cleared and the lock
 * setup screen opens with forget set to 1, so a new PIN can be chosen.
 */
package neev.infotech.voicenotessmartsecurenotepad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class Voice_Note_ForgetPassword extends Activity {

	TextView setque;
	EditText edtans;
	ImageButton btnforget;
	String oans,oque,ans;
	Context cn;
	SharedPreferences.Editor editor;
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_note_forget_password);
		cn=this;
		editor=getSharedPreferences("notes", MODE_PRIVATE).edit();
		prefs=getSharedPreferences("notes", MODE_PRIVATE);		
		
		// Both default to no when nothing was saved, in which case no is shown as the question.
		oque=prefs.getString("secque","no");
		oans=prefs.getString("secans","no");
		
	
		edtans=(EditText) findViewById(R.id.edtans);
		btnforget=(ImageButton) findViewById(R.id.btnforgetpress);
		setque=(TextView) findViewById(R.id.setque);
		setque.setText(oque);
		btnforget.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ans=edtans.getText().toString();
				if(!(ans.length()>0))
				{
					Toast.makeText(cn,"Enter Security Answer...", Toast.LENGTH_SHORT).show();
				}
				else if(!ans.equals(oans))
				{
					// The comparison is exact and case-sensitive, so different capitals or extra
					// spaces do not match.
					Toast.makeText(cn,"Security Answer is Not Match...", Toast.LENGTH_SHORT).show();
				}
				else
				{
					
					// signup 0 makes Voice_Note_MainActivity show the setup layout instead of the
					// login page.
					editor.putInt("signup",0);
					editor.commit();
					
					Intent i=new Intent(cn,Voice_Note_MainActivity.class);
					i.putExtra("forget",1);
					startActivity(i);
					finish();
					
				}
				
				
				
			}
		});
	
		
		
	}
	

}
