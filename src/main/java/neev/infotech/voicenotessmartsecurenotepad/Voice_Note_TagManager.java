/*
 * Manages user-defined tags kept in the "notes" SharedPreferences as a count under "tagsize" plus
 * one string per index under "tags0", "tags1" and so on. onCreate loads them into a static list
 * that the row adapter shares, and each add, rename or delete rewrites the whole list back to
 * preferences. Rename and delete also reopen the notes database helper and pass the old tag with
 * its replacement to its updatetag. Turning the screen off calls
 * Voice_Note_Logout.exitApplication, and staying paused for five seconds finishes the activity.
 */
package neev.infotech.voicenotessmartsecurenotepad;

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

public class Voice_Note_TagManager extends AppCompatActivity {


	String color;
	ImageButton btnback, btnaddtag;
	/**
	 * Shared by gettagdata, updatetag and the adapter; CustomList is built on this same instance,
	 * so changes show once the adapter is notified or replaced.
	 */
	static ArrayList<String> altags = new ArrayList<String>();
	RelativeLayout laytop;
	/**
	 * Static so the static gettagdata can read it; it is only assigned in onCreate, so gettagdata
	 * needs an instance to have been created first.
	 */
	static SharedPreferences prefs;
	SharedPreferences.Editor editor;
	Context con;
	CustomList adapter;
	ListView lstags;
	Voice_Note_DatabaseHelper db;
	/**
	 * Set to 1 in onPause and back to 0 in onResume; the delayed runnable posted by onPause reads
	 * it to decide whether to finish.
	 */
	int shortexit;
	BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_note_tag_manager);

		con=this;

		// The receiver is registered here and unregistered in onDestroy; only ACTION_SCREEN_OFF
		// leads to any action.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

					Voice_Note_Logout.exitApplication(con);

				} else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

				}
			}
		};
		registerReceiver(mReceiver, filter);

		// Editor and reader point at the same "notes" file, so values committed by updatetag are
		// seen by later gettagdata calls.
		editor = getSharedPreferences ("notes", Context.MODE_PRIVATE).edit ();
		prefs = getSharedPreferences ("notes", Context.MODE_PRIVATE);


		btnback = (ImageButton) findViewById(R.id.btnback);
		btnaddtag = (ImageButton) findViewById(R.id.btnaddtag);
		lstags = (ListView) findViewById(R.id.lstag);
		laytop = (RelativeLayout) findViewById(R.id.laytop);
		// A missing "color" falls back to the default shown, which Color.parseColor accepts.
		color=prefs.getString("color", "#F4485B");
		laytop.setBackgroundColor(Color.parseColor(color));


		// Must run before the adapter is built so the first draw already has the stored tags.
		gettagdata();
		adapter=new CustomList(this, altags);

		lstags.setAdapter(adapter);
		btnaddtag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addtag();
			}
		});

		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		shortexit = 0;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		shortexit = 1;
		super.onPause();
		// Example: pause at 0 s and resume at 3 s resets the flag, so the run at 5 s does nothing;
		// if still paused at 5 s, the activity finishes.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (shortexit == 1) {
					finish();
				}
			}
		}, 5000);
	}
	public static void gettagdata() {
		altags.clear();
		// With no stored count the loop runs zero times and the list stays empty; a missing index
		// key adds a null entry.
		int sz=prefs.getInt("tagsize", 0);

				for (int i = 0; i < sz; i++) {
					String tag = prefs.getString("tags" + i, null);
					altags.add(tag);
				}


	}

	/**
	 * Writes the count and every index from 0 to size-1. After shrinking from 3 to 2 tags, "tags2"
	 * stays in preferences but is never read, because gettagdata stops at "tagsize".
	 */
	public void updatetag() {
		int sz=altags.size();
		editor.putInt("tagsize", sz);

				for (int i = 0; i < sz; i++) {
					String tag = altags.get(i);
					editor.putString("tags" + i, tag);
				}


		// commit writes synchronously, so the stored list matches altags before the handler
		// returns.
		editor.commit();

}
	public void addtag() {

			final Dialog dialog = new Dialog(con, R.style.MyDialogTheme);
			dialog.setContentView(R.layout.voice_note_tagdialog);
			final EditText edttag = (EditText) dialog
					.findViewById(R.id.edtaddtag);

			ImageButton btncancel = (ImageButton) dialog
					.findViewById(R.id.btncancel);
			ImageButton btnok = (ImageButton) dialog.findViewById(R.id.btnok);
			btnok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String tag = edttag.getText().toString();
					// Empty input just closes the dialog; indexOf uses String.equals, so the
					// duplicate check is exact and case-sensitive.
					if (tag.length() > 0) {
						int exist = altags.indexOf(tag);
						if (exist < 0) {
							altags.add(tag);
							updatetag();
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(con, "tag is already use...",
									Toast.LENGTH_SHORT).show();
						}
					}
					dialog.dismiss();

				}
			});
			btncancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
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
		Intent i = new Intent(con, Voice_Note_SettingPage.class);
		startActivity(i);

		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private int dp2px(int dp) {
		return  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				this.getResources().getDisplayMetrics());
	}



	/**
	 * Closes any earlier helper before creating a new one, then creates and opens the database; on
	 * IOException the trace is printed and db holds the new helper anyway.
	 */
	public void refreshdb() {
		if (db != null) {
			db.close();
		}
		db = new Voice_Note_DatabaseHelper(con);
		try {
			db.createDataBase();
			db.openDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Row adapter showing each tag with edit and delete buttons; position is captured by the
	 * button listeners to find the tag in altags.
	 */
	public class CustomList extends ArrayAdapter<String> {

		ArrayList<String> altitle=new ArrayList<>();
		Context con;

		public CustomList(Activity context, ArrayList<String> altitle) {
			super(context, R.layout.voice_note_custom_list, altitle);
			con=context;
            this.altitle=altitle;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			LayoutInflater inflater = ((Activity) con).getLayoutInflater();
			// A new row is inflated on every call instead of reusing the passed-in view.
			final View rowView = inflater.inflate(R.layout.voice_note_custom_list, null, true);

			final TextView txttitle = (TextView) rowView.findViewById(R.id.txtadtitle);
			TextView txtid = (TextView) rowView.findViewById(R.id.txtadid);
			TextView txttime = (TextView) rowView.findViewById(R.id.txtadtime);
			ImageButton btnedit = (ImageButton) rowView.findViewById(R.id.btn1);
			ImageButton btndelete = (ImageButton) rowView.findViewById(R.id.btn2);
			// The row layout is shared with other lists, so the id and time fields are hidden for
			// tags.
			txtid.setVisibility(View.GONE);
			txttime.setVisibility(View.GONE);

            btnedit.setBackgroundResource(R.drawable.edit_unpressedswip);
			btndelete.setBackgroundResource(R.drawable.deleteswip_unpressed);

			txttitle.setText(altitle.get(position));


			btnedit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {


					final Dialog dialog = new Dialog(con, R.style.MyDialogTheme);
					dialog.setContentView(R.layout.voice_note_tagdialog);
					final EditText edttag = (EditText) dialog
							.findViewById(R.id.edtaddtag);

					ImageButton btncancel = (ImageButton) dialog
							.findViewById(R.id.btncancel);
					ImageButton btnok = (ImageButton) dialog.findViewById(R.id.btnok);
					TextView dialogtitle=(TextView) dialog.findViewById(R.id.dialogtitle);
					dialogtitle.setText("Rename Tag");
					edttag.setHint("Edit Tag Name");
					btnok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							String tag = edttag.getText().toString();
							if (tag.length() > 0) {
								int exist = altags.indexOf(tag);
								if (exist < 0) {
									// Replaces in place by inserting then removing the shifted
									// entry: [a,b,c] renaming b at 1 to x gives [a,x,b,c], then
									// remove at 2 gives [a,x,c].
									String oldtag=altags.get(position);
									altags.add(position, tag);
									altags.remove(position+1);
									updatetag();
									// A fresh adapter is set instead of notifying, so every row is
									// rebuilt with new positions.
									adapter = new CustomList(Voice_Note_TagManager.this, altags);
									lstags.setAdapter(adapter);
									refreshdb();
									// Passes the old and new names so the database can retag notes
									// that used the old tag.
									db.updatetag(oldtag,tag);

								} else {
									Toast.makeText(con, "tag already use...",
											Toast.LENGTH_SHORT).show();
								}
							}
							dialog.dismiss();

						}
					});
					btncancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});

					dialog.show();


 				}
			});

			btndelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

						String tagdel=altags.get(position);
						altags.remove(position);
						updatetag();
						adapter = new CustomList(Voice_Note_TagManager.this, altags);
						lstags.setAdapter(adapter);
						refreshdb();
						// A deleted tag is replaced in the database with "Add Tag" rather than
						// removed.
						db.updatetag(tagdel, "Add Tag");
				}
			});
			return rowView;
		}
	}

}
