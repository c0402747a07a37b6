/*
 * Lets the user create a note or view and edit a saved one, with punctuation buttons, voice
 * dictation, read-aloud, a favourite flag and a tag. onCreate applies the saved colour theme and
 * font, opens the database and picks a mode from the "se" extra: "new" shows an empty editor,
 * anything else loads every row and shows the row whose id is the "selid" extra as read-only. The
 * mode and current text are held in fields that the click handlers share. savepress inserts or
 * updates the row, and backpress stores only the favourite flag and tag. Both then return to
 * NotesList.
 */
package neev.infotech.notes;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import neev.infotech.DroidSearch.DroidSpeech;
import neev.infotech.DroidSearch.OnDSListener;
import neev.infotech.voicenotessmartsecurenotepad.Voice_Note_DatabaseHelper;
import neev.infotech.voicenotessmartsecurenotepad.Voice_Note_Logout;
import neev.infotech.voicenotessmartsecurenotepad.Voice_Note_MyUtils;
import neev.infotech.voicenotessmartsecurenotepad.R;

public class AddNotes extends Activity{
	Context cn = AddNotes.this;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	EditText edttitle,edtnotes;
	LinearLayout laybtns, laytop;
	TextView btnadr, btnaddtag, btnexcla, btndes, btnclear, settitle, txttime;
	TextView btndot, btncoma, btnquestionmark, btnspeetchtotext, btnlisten;
	ImageButton btnfav, btnedt, btnsave, btnshare, btnmore;
	/**
	 * des holds the mode from the "se" extra and sid holds the selected row id as text. sid is
	 * only set for an existing note.
	 */
	String des, sid, stitle, fstyle, color;
	protected String seltagname;
	RelativeLayout laytime;
	ImageView layspeechprogress;
	Animation round_progress;
	Voice_Note_DatabaseHelper db;
	private Intent recognizerIntent;
	private SpeechRecognizer speech = null;
	TextToSpeech talk;
	/**
	 * flagonoff is 1 while dictation is running. shortexit is 1 between onPause and onResume.
	 * favval is the favourite flag as 0 or 1, and it is written to the database only on save or
	 * back.
	 */
	int flagonoff = 0, shortexit, favval;
	Context con;
	/**
	 * Mirror of the notes field's text, kept current by the TextWatcher. The punctuation buttons
	 * and dictation append to it and then rewrite the whole field.
	 */
	String curnote = "";
	/**
	 * Parallel lists filled by getalldata. The same index in each list describes one row.
	 */
	ArrayList<Integer> alid = new ArrayList<>();
	ArrayList<String> altitle = new ArrayList<>();
	ArrayList<Long> altime = new ArrayList<>();
	ArrayList<String> alnote = new ArrayList<>();
	ArrayList<String> altag = new ArrayList<>();
	ArrayList<Integer> alfav = new ArrayList<>();
	static int nt = 0;//notes type
	List<String> altags;
	BroadcastReceiver mReciever;
	DroidSpeech droidSpeech;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		editor = getSharedPreferences("notes", MODE_PRIVATE).edit();
		prefs = getSharedPreferences("notes", MODE_PRIVATE);
		con = AddNotes.this;

		color = prefs.getString("color", "#F4485B");
		// setTheme only takes effect because it runs before setContentView. A colour not listed
		// here keeps the manifest theme, but the header is still painted with it.
		switch (color) {
		case "#ff4040":
			setTheme(R.style.PopupMenu2);
			break;
		case "#92278f":
			setTheme(R.style.PopupMenu3);
			break;
		case "#8c2761":
			setTheme(R.style.PopupMenu4);
			break;
		case "#f82f73":
			setTheme(R.style.PopupMenu5);
			break;
		case "#743adc":
			setTheme(R.style.PopupMenu6);
			break;
		case "#d1196c":
			setTheme(R.style.PopupMenu7);
			break;
		case "#00796b":
			setTheme(R.style.PopupMenu8);
			break;
		case "#f26522":
			setTheme(R.style.PopupMenu9);
			break;
		case "#464646":
			setTheme(R.style.PopupMenu10);
			break;
		case "#ffa800":
			setTheme(R.style.PopupMenu11);
			break;
		case "#2f596c":
			setTheme(R.style.PopupMenu12);
			break;
		case "#5d4037":
			setTheme(R.style.PopupMenu14);
			break;
		case "#74ad38":
			setTheme(R.style.PopupMenu15);
			break;
		case "#00838f":
			setTheme(R.style.PopupMenu16);
			break;
		case "#229c33":
			setTheme(R.style.PopupMenu17);
			break;
		case "#4c575b":
			setTheme(R.style.PopupMenu18);
			break;
		case "#04caf1":
			setTheme(R.style.PopupMenu19);
			break;
		case "#2989ff":
			setTheme(R.style.PopupMenu20);
			break;

		default:
			break;
		}
		setContentView(R.layout.voice_note_activity_add_notes);

		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// While this screen exists, a screen-off broadcast calls
		// Voice_Note_Logout.exitApplication. Screen-on does nothing. The receiver is unregistered
		// in onDestroy.
		mReciever = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String strAction = intent.getAction();

				if (strAction.equals(Intent.ACTION_SCREEN_OFF)) {
					Voice_Note_Logout.exitApplication(con);
				} else if (strAction.equals(Intent.ACTION_SCREEN_ON)) {
				}
			}
		};
		registerReceiver(mReciever, intentFilter);

		btnspeetchtotext = (TextView) findViewById(R.id.btnvoicetotext);
		btnlisten = (TextView) findViewById(R.id.btnlisten);
		edttitle = (EditText) findViewById(R.id.edttitle);
		edtnotes = (EditText) findViewById(R.id.edtnotes);
		laybtns = (LinearLayout) findViewById(R.id.laybtns);
		layspeechprogress = (ImageView) findViewById(R.id.layspeechprogress);

		// The font name becomes an asset file name, so the default loads "Montserrat Regular.ttf".
		// A font stored in preferences must exist under that exact name in assets.
		fstyle = prefs.getString("fstyle", "Montserrat Regular");
		fstyle = fstyle + ".ttf";
		Typeface ftype = Typeface.createFromAsset(con.getAssets(), fstyle);
		edttitle.setTypeface(ftype);
		edtnotes.setTypeface(ftype);

		round_progress = AnimationUtils.loadAnimation(cn, R.anim.round_progress);
		round_progress.setFillAfter(true);

		settitle = (TextView) findViewById(R.id.settitle);
		btnshare = (ImageButton) findViewById(R.id.btnshare);
		btnfav = (ImageButton) findViewById(R.id.btnfav);
		btnedt = (ImageButton) findViewById(R.id.btnedt);
		btnsave = (ImageButton) findViewById(R.id.btnsave);
		btnmore = (ImageButton) findViewById(R.id.btnmore);

		laytop = (LinearLayout) findViewById(R.id.laytop);
		laytop.setBackgroundColor(Color.parseColor(color));

		btnquestionmark = (TextView) findViewById(R.id.btnquestionmark);
		btnquestionmark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mark is always added at the end of the text, wherever the cursor is. The
				// cursor is then moved to the end.
				curnote += "?";
				edtnotes.setText(curnote);edtnotes.setSelection(curnote.length());
			}
		});

		btndot = (TextView) findViewById(R.id.btndot);
		btndot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				curnote += ".";
				edtnotes.setText(curnote);edtnotes.setSelection(curnote.length());
			}
		});

		btncoma = (TextView) findViewById(R.id.btncomma);
		btncoma.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				curnote += ",";
				edtnotes.setText(curnote);edtnotes.setSelection(curnote.length());
			}
		});

		btnexcla = (TextView) findViewById(R.id.btnexcla);
		btnexcla.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				curnote += "!";
				edtnotes.setText(curnote);edtnotes.setSelection(curnote.length());
			}
		});

		btndes = (TextView) findViewById(R.id.btndes);
		btndes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				curnote += "-";
				edtnotes.setText(curnote);edtnotes.setSelection(curnote.length());
			}
		});

		btnadr = (TextView) findViewById(R.id.btnadr);
		btnadr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				curnote += "@";
				edtnotes.setText(curnote);edtnotes.setSelection(curnote.length());
			}
		});

		btnclear = (TextView) findViewById(R.id.btnclear);
		// Returning false lets the touch continue to the view's other handlers.
		btnclear.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				BaseInputConnection textFieldInputConnection = new BaseInputConnection(edtnotes, true);
				// One backspace when a touch goes down, so once per tap.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					textFieldInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
				}
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
					}
				}, 500);
				return false;
			}
		});

		// Opens the database here, before getalldata and the save and delete handlers use db.
		refreshdata();
		// The first two entries are dropped so the tag popup in addtag lists only the rest. The
		// list is NotesList's own static list, so those entries are removed from it as well.
		altags = NotesList.altags;
		altags.remove(0);
		altags.remove(0);

		btnaddtag = (TextView) findViewById(R.id.btnaddtag);
		// getExtras must not be null, so the starting intent has to carry extras. A missing "se"
		// key counts as a new note.
		des = getIntent().getExtras().getString("se", "new");
		txttime = (TextView) findViewById(R.id.txttime);
		laytime = (RelativeLayout) findViewById(R.id.laytime);

		// Text size comes from the "font" preference in sp, and the default is 18.
		int fi = prefs.getInt("font", 18);
		float font = fi;
		edttitle.setTextSize(font);
		edtnotes.setTextSize(font);
		txttime.setTextSize(font);
		// Any failure while setting up dictation is swallowed, and droidSpeech may then be left
		// unset.
		try {
			droidSpeech = new DroidSpeech(this, getFragmentManager());
			droidSpeech.setOnDroidSpeechListener(new OnDSListener() {
				@Override
				public void onDroidSpeechSupportedLanguages(String currentSpeechLanguage, List<String> supportedSpeechLanguages) {
					Voice_Note_MyUtils.Toast(cn, currentSpeechLanguage);
					if (supportedSpeechLanguages.contains("en-IN")) {
						droidSpeech.setPreferredLanguage("en-IN");
						Voice_Note_MyUtils.Toast(cn, " en-IN");
					}
				}

				@Override
				public void onDroidSpeechRmsChanged(float rmsChangedValue) {
				}

				@Override
				public void onDroidSpeechLiveResult(String liveSpeechResult) {
				}

				@Override
				public void onDroidSpeechFinalResult(String finalSpeechResult) {
					// Each final result is appended with a trailing space. For example, "buy milk"
					// after "Note:" gives "Note:buy milk ".
					curnote += finalSpeechResult + " ";
					edtnotes.setText(curnote);edtnotes.setSelection(curnote.length());
				}

				@Override
				public void onDroidSpeechClosedByUser() {
				}

				@Override
				public void onDroidSpeechError(String errorMsg) {
				}
			});
			droidSpeech.setOneStepResultVerify(true);
			droidSpeech.setContinuousSpeechRecognition(true);
			droidSpeech.setOfflineSpeechRecognition(true);
		} catch (Exception e) {
		}
		// Keeps curnote equal to whatever the user types, so the buttons append to the latest
		// text.
		edtnotes.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				curnote = s.toString();
			}
		});
		// New-note mode shows only favourite, save and the punctuation bar, and starts with an
		// empty text and favval 0.
		if (des.equals("new")) {
			laytime.setVisibility(View.GONE);
			btnfav.setVisibility(View.VISIBLE);
			btnsave.setVisibility(View.VISIBLE);
			btnshare.setVisibility(View.GONE);
			btnedt.setVisibility(View.GONE);
			btnmore.setVisibility(View.GONE);
			curnote = "";
			favval = 0;
			laybtns.setVisibility(View.VISIBLE);
			settitle.setText("Create New Note");
		}
		else {
			getalldata();
			sid = getIntent().getExtras().getString("selid");
			laytime.setVisibility(View.VISIBLE);
			btnshare.setVisibility(View.VISIBLE);
			btnfav.setVisibility(View.VISIBLE);
			btnedt.setVisibility(View.VISIBLE);
			btnmore.setVisibility(View.VISIBLE);
			btnsave.setVisibility(View.GONE);
			laybtns.setVisibility(View.GONE);

			// The id must be among the loaded rows. Otherwise indexOf returns -1 and the get calls
			// below throw.
			int id = Integer.parseInt(sid);
			int selpos = alid.indexOf(id);

			edttitle.setText(altitle.get(selpos));
			edtnotes.setText(alnote.get(selpos));

			curnote = edtnotes.getText().toString();
			String tittle = altitle.get(selpos);
			// Titles over 16 characters are cut to 15 plus "...". For example, a 20-character
			// title shows as 18 characters.
			if (tittle.length() > 16) {
				tittle = tittle.substring(0, 15) + "...";
			}
			settitle.setText(tittle);
			String tag = altag.get(selpos);
			seltagname = tag;
			favval = alfav.get(selpos);

			if (favval == 0) {
				btnfav.setBackgroundResource(R.drawable.favourite_unpressed);
			}
			else {
				btnfav.setBackgroundResource(R.drawable.favourite_pressed);
			}
			if (tag != null) {
				// Tags over 10 characters show their first 9 plus "..", so "Shopping list" shows
				// as "Shopping ..". A null tag shows "Add Tag".
				if (tag.length() > 10) {
					tag = tag.substring(0, 9);
					tag += "..";
					btnaddtag.setText(tag);
				}
				else
					btnaddtag.setText(tag);
			}
			else {
				btnaddtag.setText("Add Tag");
			}
			Long tm = altime.get(selpos);
			String tms = getDate(tm, "hh:mm aa, EEEE, MMM dd yyyy");

			txttime.setText(tms);
			// The fields become view-only until the edit button turns touch focus back on.
			edttitle.setFocusableInTouchMode(false);
			edtnotes.setFocusableInTouchMode(false);

			btnspeetchtotext.setVisibility(View.INVISIBLE);
			layspeechprogress.setVisibility(View.INVISIBLE);
		}
		btnfav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The toggle only changes favval and the icon. Saving or going back stores it.
				if (favval == 0) {
					btnfav.setBackgroundResource(R.drawable.favourite_pressed);
					Toast.makeText(AddNotes.this, "Notes is important", Toast.LENGTH_SHORT).show();
					favval = 1;
				}
				else {
					btnfav.setBackgroundResource(R.drawable.favourite_unpressed);
					Toast.makeText(AddNotes.this, "Notes is remove from important", Toast.LENGTH_SHORT).show();
					favval = 0;
				}
			}
		});
		btnmore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PopupMenu menu = new PopupMenu(AddNotes.this, v);
				menu.getMenu().add("Delete");
				menu.getMenu().add("Copy");
				menu.show();

				menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem i) {
						// Delete leaves the screen only if at least one row was removed. With a
						// count of 0 nothing happens.
						if (((String) i.getTitle()).equals("Delete")) {
							int idel = db.deletedata(sid);
							if (idel > 0) {
								Toast.makeText(AddNotes.this, idel + " deleted", Toast.LENGTH_SHORT).show();
								Intent in = new Intent(AddNotes.this, NotesList.class);
								startActivity(in);
								finish();
							}
						}
						else {
							// Title and notes are joined with a newline, both for the copy here
							// and for sharing.
							String copy = edttitle.getText().toString() + "\n" + edtnotes.getText().toString();
							ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
							ClipData clip = ClipData.newPlainText("copy", copy);
							clipboard.setPrimaryClip(clip);
							Snackbar sn;
							sn = Snackbar.make(laytime, Html.fromHtml("<font color='#ffffff'>" + "Notes Copy" + "</font>"), Snackbar.LENGTH_LONG);
							sn.show();
						}
						return true;
					}
				});
			}
		});
		btnshare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String tit = edttitle.getText().toString();
				String note = edtnotes.getText().toString();
				String share = tit + "\n" + note;
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, share);
				// The chooser lets the user pick any app that accepts plain text.
				startActivity(Intent.createChooser(sharingIntent, "Share using"));
			}
		});

		btnedt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				btnfav.setVisibility(View.VISIBLE);
				btnsave.setVisibility(View.VISIBLE);
				btnspeetchtotext.setVisibility(View.VISIBLE);
				layspeechprogress.setVisibility(View.VISIBLE);
				laybtns.setVisibility(View.VISIBLE);

				btnshare.setVisibility(View.GONE);
				btnmore.setVisibility(View.GONE);
				btnedt.setVisibility(View.GONE);
				edttitle.setFocusableInTouchMode(true);
				edtnotes.setFocusableInTouchMode(true);
			}
		});
		btnlisten.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The engine of an earlier tap is shut down before a new one is made.
				if (talk != null) {
					talk.shutdown();
				}
				// The engine starts asynchronously, and reading begins only in onInit once it
				// reports success.
				talk = new TextToSpeech(cn, new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						if (status == TextToSpeech.SUCCESS) {
							// LANG_MISSING_DATA or LANG_NOT_SUPPORTED means US English cannot be
							// used, so only a toast is shown.
							int result = talk.setLanguage(Locale.US);
							if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
								String s = "Language not supported";
								Voice_Note_MyUtils.Toast(cn, s);
							} else {
								String s = edtnotes.getText().toString();
								// Empty notes are not spoken. After speaking starts, speech(1)
								// turns dictation off and resets the mic button.
								if (s.length() > 0) {
									speak(s);
									speech(1);
								}
							}
						} else {
							String s = "Initialiize Fail";
							Voice_Note_MyUtils.Toast(cn, s);
						}
					}
				});
			}
		});
		btnspeetchtotext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				speech(0);
			}
		});
	}

	/**
	 * With off == 1 dictation is always stopped. Any other value toggles it through flagonoff: 0
	 * starts the animation and recognition, 1 stops both. The flag is set before the start call,
	 * so it stays 1 even if starting throws.
	 */
	void speech(int off) {
		if (off == 1) {
			layspeechprogress.clearAnimation();
			flagonoff = 0;
			btnspeetchtotext.setBackgroundResource(R.drawable.mic_unpressed);
			droidSpeech.closeDroidSpeechOperations();
		}
		else if (flagonoff == 0) {
			layspeechprogress.startAnimation(round_progress);
			flagonoff = 1;
			try {
				btnspeetchtotext.setBackgroundResource(R.drawable.mic_pressed);
				droidSpeech.startDroidSpeechRecognition();
			} catch (Exception e) {
				Voice_Note_MyUtils.Toast(cn, e.toString());
			}
		}
		else {
			layspeechprogress.clearAnimation();
			flagonoff = 0;
			btnspeetchtotext.setBackgroundResource(R.drawable.mic_unpressed);
			droidSpeech.closeDroidSpeechOperations();
		}
	}

	void speak(String s) {
		// From Lollipop on, speak takes a Bundle of parameters; older versions take a map of
		// strings. Both play on the music stream, and QUEUE_FLUSH drops anything still queued.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Bundle bundle = new Bundle();
			bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC);
			talk.speak(s, TextToSpeech.QUEUE_FLUSH, bundle, null);
		}
		else {
			HashMap<String, String> param = new HashMap<>();
			param.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
			talk.speak(s, TextToSpeech.QUEUE_FLUSH, param);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flag cancels the pending finish scheduled by onPause.
		shortexit = 0;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReciever);
		if (talk != null) {
			talk.shutdown();
		}
		db.close();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		try {
			droidSpeech.closeDroidSpeechOperations();
		} catch (Exception e) {
		}
		// When paused, the screen finishes itself after 5000 ms unless onResume runs first. For
		// example, returning after 3 seconds sets shortexit back to 0, so the check at 5 seconds
		// does nothing.
		shortexit = 1;
		super.onPause();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (shortexit == 1) {
					finish();
				}
			}
		}, 5000);
	}

	/**
	 * The milliseconds are read as epoch time and formatted in the device's default locale and
	 * time zone.
	 */
	public static String getDate(long milliSeconds, String dateFormat) {
		// Create a DateFormatter object for displaying date in specified format.
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

		// Create a calendar object that will convert the date and time value in
		// milliseconds to date.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}

	/**
	 * Shows the remaining tags in a popup. The chosen tag is kept in seltagname for the next save
	 * or back, and its label is shortened the same way as in onCreate.
	 */
	public void addtag(View v) {
		PopupMenu menu = new PopupMenu(this, v);
		int c = altags.size();
		for (int i = 0; i < c; i++)
			menu.getMenu().add(altags.get(i));
		menu.show();
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem i) {
				seltagname = (String) i.getTitle();
				if (seltagname.length() > 10) {
					String t = seltagname.substring(0, 9);
					t += "..";
					btnaddtag.setText(t);
				}
				else
					btnaddtag.setText(seltagname);
				return true;
			}
		});
	}

	/**
	 * Back reopens the database and stores only the favourite flag and tag for sid. Title and text
	 * edits are not saved here. The catch branch repeats the same steps, so they still run if
	 * closing dictation throws.
	 */
	public void backpress(View v) {
		try {
			droidSpeech.closeDroidSpeechOperations();
			refreshdata();
			db.updatefavandtag(sid, favval, seltagname);
			Intent i = new Intent(AddNotes.this, NotesList.class);
			startActivity(i);
			finish();
		} catch (Exception e) {
			refreshdata();
			db.updatefavandtag(sid, favval, seltagname);
			Intent i = new Intent(AddNotes.this, NotesList.class);
			startActivity(i);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		backpress(null);
	}

	/**
	 * A title of exactly "New Note" opens a dialog asking for a title. An empty title only shows a
	 * toast. Any other title is saved at once. New mode inserts and edit mode updates, both
	 * stamped with the current time.
	 */
	public void savepress(View v) {
		stitle = edttitle.getText().toString();
		if (stitle.equals("New Note")) {
			final Dialog d = new Dialog(cn);
			d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			d.setContentView(R.layout.voice_note_tagdialog);
			TextView settitle = (TextView) d.findViewById(R.id.dialogtitle);
			settitle.setText("Title");
			final EditText edttitle = (EditText) d.findViewById(R.id.edtaddtag);
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(edttitle, InputMethodManager.SHOW_IMPLICIT);
			} catch (Exception e) {
			}
			ImageButton btnok = (ImageButton) d.findViewById(R.id.btnok);
			ImageButton btncancel = (ImageButton) d.findViewById(R.id.btncancel);
			// The dialog's field is prefilled with "Voice_" plus the date as dd/MM/yy and fully
			// selected, so typing replaces it.
			String title = "Voice_" + Voice_Note_MyUtils.gettimestring(System.currentTimeMillis(), "dd/MM/yy");
			edttitle.setText(title);
			edttitle.setSelectAllOnFocus(true);
			btnok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					stitle = edttitle.getText().toString();
					// An empty title from the dialog saves nothing, but the dialog is still
					// dismissed.
					if (stitle.length() > 0) {
						if (des.equals("new")) {
							int fav = favval;
							String note = edtnotes.getText().toString();
							String tag = seltagname;
							Long time = System.currentTimeMillis();
							// nt is passed with the new row. This path shows a toast only on
							// failure.
							Boolean badd = db.addData(stitle, note, tag, time, fav, nt);
							if (!badd)
								Toast.makeText(AddNotes.this, "Insert Data Fail", Toast.LENGTH_SHORT).show();
							Intent i = new Intent(AddNotes.this, NotesList.class);
							startActivity(i);
							finish();
						}
						else {
							int fav = favval;
							String note = edtnotes.getText().toString();
							String tag = seltagname;
							Long time = System.currentTimeMillis();
							Boolean b = db.updatedata(sid, stitle, note, time, tag, fav);
							if (!b)
								Toast.makeText(AddNotes.this, "update fail", Toast.LENGTH_SHORT).show();
							Intent i = new Intent(AddNotes.this, NotesList.class);
							startActivity(i);
							finish();
						}
					}
					d.dismiss();
				}
			});
			btncancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					d.dismiss();
				}
			});
			d.show();
		}
		else if (stitle.length() <= 0) {
			Toast.makeText(this, "title is empty...", Toast.LENGTH_SHORT).show();
		}
		else {
			if (des.equals("new")) {
				int fav = favval;
				String note = edtnotes.getText().toString();
				String tag = seltagname;
				Long time = System.currentTimeMillis();
				Boolean badd = db.addData(stitle, note, tag, time, fav, nt);
				if (badd)
					Toast.makeText(AddNotes.this, "Insert Data Successfully", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(AddNotes.this, "Insert Data Fail", Toast.LENGTH_SHORT).show();
				Intent i = new Intent(AddNotes.this, NotesList.class);
				startActivity(i);
				finish();
			}
			else {
				int fav = favval;
				String note = edtnotes.getText().toString();
				String tag = seltagname;
				Long time = System.currentTimeMillis();
				Boolean b = db.updatedata(sid, stitle, note, time, tag, fav);
				if (b)
					Toast.makeText(AddNotes.this, "update successfully", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(AddNotes.this, "update fail", Toast.LENGTH_SHORT).show();
				Intent i = new Intent(AddNotes.this, NotesList.class);
				startActivity(i);
				finish();
			}
		}
	}

	/**
	 * Columns are read by position: 0 id, 1 title, 2 note, 3 time, 4 tag, 5 favourite. An empty
	 * cursor leaves all six lists empty.
	 */
	public void getalldata() {
		Cursor c = db.getAllData();
		alid.clear();
		altitle.clear();
		alnote.clear();
		altime.clear();
		altag.clear();
		alfav.clear();
		if (c.moveToFirst()) {
			do {
				alid.add(c.getInt(0));
				altitle.add(c.getString(1));
				alnote.add(c.getString(2));
				altime.add(c.getLong(3));
				altag.add(c.getString(4));
				alfav.add(c.getInt(5));
			} while (c.moveToNext());
		}
		c.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.add_notes, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without doing anything.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	public void refreshdata() {
		// Each call makes a new helper, closing the previous one. An IOException is printed and
		// ignored, so the database may be left unopened.
		if (db != null) {
			db.close();
		}
		db = new Voice_Note_DatabaseHelper(this);
		try {
			// The database is created before it is opened, and each call starts from a fresh
			// helper.
			db.createDataBase();
			db.openDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
