/*
 * Lets the user list, add, rename and delete note tags. Tag names are kept in the static list
 * altags. gettagdata loads it from the "notes" preferences, and updatetag writes the whole list
 * back after each change. CustomList shows the list, with rename and delete buttons on each row.
 * Renames and deletes also rewrite the tag column of stored notes, through a database helper that
 * refreshdb rebuilds. A screen-off broadcast hands control to Voice_Note_Logout.exitApplication,
 * and back opens SettingPage.
 */
package neev.infotech.notes;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import neev.infotech.voicenotessmartsecurenotepad.Voice_Note_DatabaseHelper;
import neev.infotech.voicenotessmartsecurenotepad.Voice_Note_Logout;
import neev.infotech.voicenotessmartsecurenotepad.R;

public class TagManager extends AppCompatActivity {

	ImageButton btnaddtag,btnback;
	ListView lstags;
	/**
	 * Static so that the static gettagdata can fill it; the adapter wraps this same list, not a
	 * copy.
	 */
	static ArrayList<String> altags= new ArrayList<>();
	/**
	 * Static for gettagdata as well, so onCreate must assign it before gettagdata runs, or that
	 * call hits a null reference.
	 */
	static SharedPreferences prefs;
	SharedPreferences.Editor editor;
	CustomList adapter;
	RelativeLayout laytop;
	String color;
	Context con;
	/**
	 * 1 while paused and 0 once resumed; the delayed task posted in onPause reads it to decide
	 * whether to finish.
	 */
	int shortexit;
	BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_note_tag_manager);
		con = this;
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// Registered in onCreate and unregistered in onDestroy, so it lives as long as this
		// activity; screen-on arrives but does nothing.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					Voice_Note_Logout.exitApplication(con);
				} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				}
			}
		};
		registerReceiver(mReceiver, filter);
		editor=getSharedPreferences("notes",MODE_PRIVATE).edit();
		prefs=getSharedPreferences("notes",MODE_PRIVATE);

		btnback=(ImageButton)findViewById(R.id.btnback);
		btnaddtag=(ImageButton)findViewById(R.id.btnaddtag);
		lstags=(ListView)findViewById(R.id.lstag);
		laytop=(RelativeLayout)findViewById(R.id.laytop);

		// The default applies when no color was saved; Color.parseColor throws
		// IllegalArgumentException on a string it cannot parse.
		color=prefs.getString("color","#F4485B");
		laytop.setBackgroundColor(Color.parseColor(color));

		// Must run after prefs is assigned and before the adapter is built, so the first draw
		// shows the stored tags.
		gettagdata();

		adapter=new CustomList(TagManager.this,altags);
		lstags.setAdapter(adapter);

		btnaddtag.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						addtag();
					}
				});

		btnback.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						onBackPressed();
					}
				});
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
		// Set before the delay so that a resume within 5000 ms resets it to 0 and the posted task
		// does nothing; otherwise the activity finishes.
		shortexit=1;
		super.onPause();
		Handler handler = new Handler();
		handler.postDelayed(
				new Runnable() {
					@Override
					public void run() {
						if(shortexit==1) {
							finish();
						}
					}
				}, 5000);
	}


	// get tag from shared preferences
	public static  void  gettagdata()
	{
		// Cleared first because the static list outlives each activity, and a reload would
		// otherwise append duplicates.
		altags.clear();
		// A missing tagsize gives zero tags, and a missing tagsN key adds null to the list.
		int sz=prefs.getInt("tagsize",0);
		for (int i=0;i<sz;i++)
		{
			String tag=prefs.getString("tags"+i,null);
			altags.add(tag);
		}
	}

	//update tag in shared preferences
	public void updatetag()
	{
		int sz=altags.size();
		// Only the first sz slots are rewritten: with three stored tags and one deleted, tagsize
		// becomes 2 and tags2 stays stored but is never read.
		editor.putInt("tagsize",sz);
		for(int i=0;i<sz;i++)
		{
			String tag=altags.get(i);
			editor.putString("tags"+i,tag);
		}
		editor.commit();
	}

	//add tag in shared preferences
	public void addtag()
	{
		final Dialog dialog = new Dialog(con,R.style.MyDialogTheme);
		dialog.setContentView(R.layout.voice_note_tagdialog);
		final EditText edttag = (EditText) dialog.findViewById(R.id.edtaddtag);

		ImageButton btncancel = (ImageButton) dialog.findViewById(R.id.btncancel);
		ImageButton btnok = (ImageButton) dialog.findViewById(R.id.btnok);
		btnok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tag=edttag.getText().toString();
				// Empty input skips straight to dismiss and changes nothing.
				if(tag.length()>0)
				{
					// indexOf compares with equals, so the match is exact and case-sensitive:
					// "Work" and "work" can both exist.
					int exist= altags.indexOf(tag);       // check for duplicate tag

					if(exist<0)
					{
						// Because the adapter holds altags itself, notifyDataSetChanged is enough
						// to show the new last row.
						altags.add(tag);
						updatetag();
						adapter.notifyDataSetChanged();
					}
					else
					{
						Toast.makeText(con,"tag is already use...",Toast.LENGTH_SHORT).show();
					}
				}
				dialog.dismiss();
			}
		});
		btncancel.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						dialog.dismiss();
					}
				});
		dialog.show();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tag_manager, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		// Back starts SettingPage as a new activity and finishes this one, rather than returning
		// to whatever came before.
		Intent i=new Intent(con,SettingPage.class);
		startActivity(i);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// action_settings is consumed with no action, and other items go to the superclass.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The cast truncates: 10 dp at density 1.5 gives 15 px, and 3 dp gives 4.5, which becomes 4.
	 */
	private int dp2px( int dp )
	{
		float px = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics() );
		return ( int ) px;
	}

	/**
	 * Custom list view showing each tag with rename and delete buttons.
	 */
	Voice_Note_DatabaseHelper db;
	/**
	 * Its altitle field points at the list passed in, here altags, so the positions used below
	 * index the live list.
	 */
	public class CustomList extends ArrayAdapter<String>
	{
		ArrayList<String> altitle= new ArrayList<>();
		Context con;
		public CustomList(Activity context,ArrayList<String> altitle)
		{
			super(context,R.layout.voice_note_custom_list,altitle);
			con=context;
			this.altitle=altitle;
		}
		@Override
		public View getView(final int position, View view, ViewGroup parent)
		{
			LayoutInflater inflater=((Activity)con).getLayoutInflater();
			View rowView=null;
			// A new row is inflated for every position and the recycled view is ignored; the id
			// and time fields are hidden because a tag row shows only its name.
			rowView=inflater.inflate(R.layout.voice_note_custom_list,null,true);
			TextView txttitle=(TextView)rowView.findViewById(R.id.txtadtitle);
			final TextView txtid=(TextView)rowView.findViewById(R.id.txtadid);
			TextView txttime=(TextView)rowView.findViewById(R.id.txtadtime);
			ImageButton btnedit=(ImageButton)rowView.findViewById(R.id.btn1);
			ImageButton btndelete=(ImageButton)rowView.findViewById(R.id.btn2);

			txtid.setVisibility(View.GONE);
			txttime.setVisibility(View.GONE);
			btnedit.setBackgroundResource(R.drawable.edit_unpressedswip);
			btndelete.setBackgroundResource(R.drawable.deleteswip_unpressed);
			txttitle.setText(altitle.get(position));

			btnedit.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							final Dialog dialog = new Dialog(con,R.style.MyDialogTheme);
							dialog.setContentView(R.layout.voice_note_tagdialog);
							final EditText edttag = (EditText) dialog.findViewById(R.id.edtaddtag);
							ImageButton btncancel = (ImageButton) dialog.findViewById(R.id.btncancel);
							ImageButton btnok = (ImageButton) dialog.findViewById(R.id.btnok);
							TextView dialogtitle=(TextView)dialog.findViewById(R.id.dialogtitle);
							dialogtitle.setText("Rename Tag");
							edttag.setHint("Edit Tag Name");
							btnok.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String tag=edttag.getText().toString();
									if(tag.length()>0) {
										// Renaming a tag to its current name finds the tag itself
										// here, so it is reported as already in use.
										int exist = altags.indexOf(tag);       // check for duplicate tag
										if (exist < 0) {
											String oldtag = altags.get(position);
											// Insert then remove replaces the entry in place:
											// renaming position 1 of [a, b, c] to x gives [a, x,
											// b, c], then [a, x, c].
											altags.add(position, tag);
											altags.remove(position + 1);
											updatetag();
											adapter = new CustomList(TagManager.this, altags);
											lstags.setAdapter(adapter);
											// refreshdb must come first because db stays null
											// until it has run once; updatetag then moves every
											// note with the old tag to the new name.
											refreshdb();
											db.updatetag(oldtag, tag);
										}
										else
										{
											Toast.makeText(con,"tag already use...",Toast.LENGTH_SHORT).show();
										}
									}
									dialog.dismiss();
								}
							});

							btncancel.setOnClickListener(
									new View.OnClickListener() {
										@Override
										public void onClick(View v)
										{
											dialog.dismiss();
										}
									});
							dialog.show();
						}
					});

			btndelete.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Read before the remove, which shifts each later tag down one index.
							String tagdel= altags.get(position);
							altags.remove(position);
							updatetag();
							adapter = new CustomList(TagManager.this, altags);
							lstags.setAdapter(adapter);
							refreshdb();
							db.updatetag(tagdel,"Add Tag");    // notes with the deleted tag get the tag "Add Tag"
						}
					});

			return rowView;
		}
	}

	/**
	 * Builds a new helper on every call and stores it in db, closing the previous one.
	 */
	public void refreshdb()
	{
		// Closing the previous helper leaves only one helper open in this activity; an IOException
		// from createDataBase is only printed.
		if(db!=null)
		{
			db.close();
		}
		db=new Voice_Note_DatabaseHelper(con);
		try {
			db.createDataBase();
			db.openDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
