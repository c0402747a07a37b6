/*
 * Screen for creating a note, or for viewing and editing an existing one, with dictation through
 * DroidSpeech, read-aloud through TextToSpeech, punctuation buttons, tagging, a favourite flag and
 * saving to the notes database. onCreate applies the stored colour theme, font and text size, then
 * branches on the "se" extra. The value "new" opens an empty, editable form; any other value loads
 * every row through getalldata and shows the row whose id is in "selid", read-only until the edit
 * button is pressed. curnote mirrors the notes field and is the string that punctuation and
 * dictation append to. savepress writes the whole note through addData or updatedata, while
 * backpress writes only the favourite flag and tag; both then start the notes list and finish. db
 * is opened by refreshdata and closed in onDestroy, and onPause stops dictation and finishes the
 * screen unless it is resumed within five seconds.
 */
package neev.infotech.voicenotessmartsecurenotepad;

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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import neev.infotech.DroidSearch.DroidSpeech;
import neev.infotech.DroidSearch.OnDSListener;

/**
 * addtag and savepress have the single View argument of layout click handlers and are not called
 * from this class's own code; backpress is also called directly from onBackPressed with a null
 * view.
 */
public class Voice_Note_AddNotes extends Activity {
    Context cn = this;
    /**
     * Dictation state read and written by speech(): 0 when idle, 1 while recognition runs and the
     * progress image spins.
     */
    int flagonoff = 0;
    TextView btndes,btnexcla,btncoma,btnaddtag,txttime,btnvoicetotext,btndot,btnquestionmark,btnadr,btnclear;
    /**
     * des holds the "se" extra, where "new" selects create mode; stitle is the title being saved,
     * read from the title field or from the title dialog in savepress.
     */
    String des, stitle;
    /**
     * Passed unchanged as the last argument of addData; nothing in this class assigns it, so it
     * stays 0 here.
     */
    static int nt = 0;
    RelativeLayout laytime;
    ImageView layspeechprogress ;
    ImageButton btnfav, btnsave, btnedt, btnmore, btnshare;

    LinearLayout laybtns, laytop;
    EditText edttitle, edtnotes;
    Voice_Note_DatabaseHelper db;
    SharedPreferences.Editor editor;
    List<String> altags;
    /**
     * The opened note's tag, or null for a new note until a tag is picked in addtag, so saving a
     * new note without picking passes null as the tag.
     */
    protected String seltagname;
    SharedPreferences prefs;
    /**
     * curnote mirrors the notes text and is what the punctuation buttons and dictation extend; sid
     * is the "selid" extra, assigned only outside create mode, so it is null for a new note; color
     * is the stored theme colour string.
     */
    String curnote = "", fstyle, sid,color;
    Context con;
    /**
     * Parallel lists filled by getalldata with one entry per database row at the same index, so
     * alid.indexOf(id) gives the position to read in the other five lists.
     */
    ArrayList<Integer> alid = new ArrayList<Integer>();
    ArrayList<String> altitle = new ArrayList<String>();
    ArrayList<Long> altime = new ArrayList<Long>();
    ArrayList<String> alnote = new ArrayList<String>();
    ArrayList<String> altag = new ArrayList<String>();
    ArrayList<Integer> alfav = new ArrayList<Integer>();
    /**
     * Favourite flag, 0 or 1, toggled by btnfav and passed to addData, updatedata or
     * updatefavandtag.
     */
    int favval;
    TextView btnlisten,settitle;
    TextToSpeech talk;
    DroidSpeech droidSpeech ;
    private Intent recognizerIntent;
    private SpeechRecognizer speech = null;
    /**
     * Set to 1 in onPause and back to 0 in onResume; the delayed check posted in onPause reads it
     * to decide whether to finish.
     */
    int shortexit;
    InterstitialAd entryInterstitialAd;
    Animation round_progress;
    BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        editor = getSharedPreferences("notes", MODE_PRIVATE).edit();
        prefs = getSharedPreferences("notes", MODE_PRIVATE);

        con = this;
        color=prefs.getString("color","#F4485B");
        // setTheme must run before setContentView because views take their theme attributes when
        // the layout is inflated. The default "#F4485B", or any value not listed, keeps the
        // activity's default theme, while still being used below to colour the top bar.
        switch (color) {
            case "#00796b":
                setTheme(R.style.PopupMenu8);
                break;
            case "#00838f":
                setTheme(R.style.PopupMenu16);
                break;
            case "#04caf1":
                setTheme(R.style.PopupMenu19);
                break;
            case "#229c33":
                setTheme(R.style.PopupMenu17);
                break;
            case "#2989ff":
                setTheme(R.style.PopupMenu20);
                break;
            case "#2f596c":
                setTheme(R.style.PopupMenu12);
                break;
            case "#464646":
                setTheme(R.style.PopupMenu10);
                break;
            case "#4c575b":
                setTheme(R.style.PopupMenu18);
                break;
            case "#5d4037":
                setTheme(R.style.PopupMenu14);
                break;
            case "#743adc":
                setTheme(R.style.PopupMenu6);
                break;
            case "#74ad38":
                setTheme(R.style.PopupMenu15);
                break;
            case "#92278f":
                setTheme(R.style.PopupMenu3);
                break;
            case "#8c2761":
                setTheme(R.style.PopupMenu4);
                break;
            case "#d1196c":
                setTheme(R.style.PopupMenu7);
                break;
            case "#f26522":
                setTheme(R.style.PopupMenu9);
                break;
            case "#f82f73":
                setTheme(R.style.PopupMenu5);
                break;
            case "#ff4040":
                setTheme(R.style.PopupMenu2);
                break;
            case "#ffa800":
                setTheme(R.style.PopupMenu11);
                break;
            default:
                break;
        }

        setContentView(R.layout.voice_note_activity_add_notes);
        // The interstitial starts loading asynchronously here so that onBackPressed can show it if
        // it has finished loading by then.
        entryInterstitialAd = new InterstitialAd(this);
        entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        entryInterstitialAd.loadAd(adRequest);

        // Leave the app as soon as the screen is switched off
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the screen-off action leads anywhere; the screen-on branch is empty.
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    Voice_Note_Logout.exitApplication(con);
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                }
            }
        };
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mReceiver, filter);

        btnvoicetotext=(TextView)findViewById(R.id.btnvoicetotext);
        btnlisten=(TextView)findViewById(R.id.btnlisten);
        edttitle = (EditText) findViewById(R.id.edttitle);
        edtnotes = (EditText) findViewById(R.id.edtnotes);
        laybtns = (LinearLayout) findViewById(R.id.laybtns);
        layspeechprogress = (ImageView)findViewById(R.id.layspeechprogress);

        // The stored font name becomes an asset file name, so the default loads "Montserrat
        // Regular.ttf" from the app's assets.
        fstyle = prefs.getString("fstyle", "Montserrat Regular");
        fstyle = fstyle + ".ttf";
        Typeface ftype = Typeface.createFromAsset(con.getAssets(), fstyle);
        edttitle.setTypeface(ftype);
        edtnotes.setTypeface(ftype);

        // setFillAfter keeps the animation's final transform after it ends; speech() starts it and
        // clears it.
        round_progress=AnimationUtils.loadAnimation(cn,R.anim.round_progress);
        round_progress.setFillAfter(true);

        settitle = (TextView) findViewById(R.id.settitle);

        btnshare = (ImageButton) findViewById(R.id.btnshare);
        btnfav = (ImageButton) findViewById(R.id.btnfav);
        btnedt = (ImageButton) findViewById(R.id.btnedt);
        btnsave = (ImageButton) findViewById(R.id.btnsave);
        btnmore = (ImageButton) findViewById(R.id.btnmore);
        laytop = (LinearLayout) findViewById(R.id.laytop);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // stored colour must be in a form such as "#00796b".
        laytop.setBackgroundColor(Color.parseColor(color));

        btnquestionmark = (TextView)findViewById(R.id.btnquestionmark);
        // Each punctuation button appends to the end of curnote, not at the cursor, rewrites the
        // field and moves the cursor to the end; with "Hi", a tap here gives "Hi?" with the cursor
        // at 3.
        btnquestionmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curnote=curnote+"?";
                edtnotes.setText(curnote);
                edtnotes.setSelection(curnote.length());
            }
        });

        btndot = (TextView)findViewById(R.id.btndot);
        btndot.setOnClickListener(new View.OnClickListener() {
            @Override
        public void onClick(View v) {
                curnote=curnote+".";
                edtnotes.setText(curnote);
                edtnotes.setSelection(curnote.length());
            }
        });

        btncoma = (TextView)findViewById(R.id.btncomma);
        btncoma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curnote=curnote+",";
                edtnotes.setText(curnote);
                edtnotes.setSelection(curnote.length());
            }
        });

        btnexcla = (TextView)findViewById(R.id.btnexcla);
        btnexcla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curnote=curnote+"!";
                edtnotes.setText(curnote);
                edtnotes.setSelection(curnote.length());
            }
        });

        btndes = (TextView)findViewById(R.id.btndes);
        btndes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curnote=curnote+"-";
                edtnotes.setText(curnote);
                edtnotes.setSelection(curnote.length());
            }
        });

        btnadr = (TextView)findViewById(R.id.btnadr);
        btnadr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curnote=curnote+"@";
                edtnotes.setText(curnote);
                edtnotes.setSelection(curnote.length());
            }
        });

        btnclear = (TextView)findViewById(R.id.btnclear);
        btnclear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // One backspace is sent to the notes field when a touch goes down, so once per tap;
                // returning false leaves the view's own touch handling in place.
                BaseInputConnection textFieldInputConnection = new BaseInputConnection(edtnotes, true);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    textFieldInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                }
                Handler h=new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                },500);
                return false;
            }
        });



        // db must exist before getalldata runs in view mode and before any save or delete, so it
        // is opened first.
        refreshdata();

        // altags refers to the same list object held by Voice_Note_NotesList, so the two removals
        // also shrink that list; it needs at least two entries here, and what remains becomes the
        // choices offered by addtag.
        altags = Voice_Note_NotesList.altags;
        altags.remove(0);
        altags.remove(0);

        btnaddtag = (TextView) findViewById(R.id.btnaddtag);
        // The activity needs an extras bundle in its intent; a bundle without "se" gives "new" and
        // therefore create mode.
        des = this.getIntent().getExtras().getString("se", "new");
        txttime = (TextView) findViewById(R.id.txttime);
        laytime = (RelativeLayout) findViewById(R.id.laytime);



        // setTextSize(float) takes scaled pixels, so the default gives 18sp for the title, the
        // notes and the time label.
        int fi = prefs.getInt("font", 18);
        float font = fi;
        edttitle.setTextSize(font);
        edtnotes.setTextSize(font);
        txttime.setTextSize(font);

        // Any exception while building or configuring DroidSpeech is swallowed, which can leave
        // droidSpeech null; the calls in onPause and backpress are wrapped in try blocks.
        try {
            droidSpeech = new DroidSpeech(this, getFragmentManager());
            droidSpeech.setOnDroidSpeechListener(new OnDSListener() {
                @Override
                public void onDroidSpeechSupportedLanguages(String currentSpeechLanguage, List<String> supportedSpeechLanguages) {
                    Voice_Note_MyUtils.Toast(cn, currentSpeechLanguage);
                    // The current language is shown first, and en-IN is then chosen whenever the
                    // recognizer lists it.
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
                    // Each final result is appended with a trailing space so the next phrase
                    // starts as a new word; "Hi " plus "buy milk" becomes "Hi buy milk ".
                    curnote=curnote+finalSpeechResult+" ";
                    edtnotes.setText(curnote);
                    edtnotes.setSelection(curnote.length());
                }

                @Override
                public void onDroidSpeechError(String errorMsg) {

                }

                @Override
                public void onDroidSpeechClosedByUser() {

                }
            });
            droidSpeech.setOneStepResultVerify(true);
            droidSpeech.setContinuousSpeechRecognition(true);
            droidSpeech.setOfflineSpeechRecognition(true);
        } catch (Exception e) {

        }


        edtnotes.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps curnote equal to the field after every change, including the setText calls
                // made by the buttons and by dictation, so typed and appended text stay in one
                // string.
                curnote = s.toString();
            }
        });
        // Create mode hides the time row, share, edit and more, and shows save and the punctuation
        // bar.
        if (des.equals("new")) {

            laytime.setVisibility(View.GONE);

            btnfav.setVisibility(View.VISIBLE);
            btnsave.setVisibility(View.VISIBLE);

            btnshare.setVisibility(View.GONE);
            btnedt.setVisibility(View.GONE);
            btnmore.setVisibility(View.GONE);

            // favval starts at 0 and seltagname stays null until a tag is picked in addtag.
            curnote = "";
            favval = 0;

            laybtns.setVisibility(View.VISIBLE);
            settitle.setText("Create New Note");

        } else {
            // View mode needs db already open, since getalldata reads every row to find this note.
            getalldata();
            sid = this.getIntent().getExtras().getString("selid");

            laytime.setVisibility(View.VISIBLE);

            btnshare.setVisibility(View.VISIBLE);
            btnfav.setVisibility(View.VISIBLE);
            btnedt.setVisibility(View.VISIBLE);
            btnmore.setVisibility(View.VISIBLE);
            btnsave.setVisibility(View.GONE);
            laybtns.setVisibility(View.GONE);

            // selid must be a decimal id present in the table: parseInt throws on other text, and
            // an absent id makes indexOf return -1, so the get calls below throw.
            int id = Integer.parseInt(sid);
            int selpos = alid.indexOf(id);

            edttitle.setText(altitle.get(selpos));
            edtnotes.setText(alnote.get(selpos));
            curnote = edtnotes.getText().toString();
            String tittle = altitle.get(selpos);
            // Titles longer than 16 characters keep their first 15 plus "...": a 20-character
            // title shows as 18 characters, while one of exactly 16 is shown whole.
            if (tittle.length() > 16) {
                tittle = tittle.substring(0, 15);
                tittle = tittle + "...";
            }
            settitle.setText(tittle);
            String tag = altag.get(selpos);
            seltagname = tag;
            favval = alfav.get(selpos);
            if (favval == 0) {
                btnfav.setBackgroundResource(R.drawable.favourite_unpressed);
            } else {
                btnfav.setBackgroundResource(R.drawable.favourite_pressed);
            }
            // Tags longer than 10 characters keep their first 9 plus "..", so "Shopping list"
            // shows as "Shopping .."; a null tag shows "Add Tag".
            if (tag != null) {
                if (tag.length() > 10) {
                    String t = tag.substring(0, 9);
                    t = t + "..";
                    btnaddtag.setText(t);
                } else {
                    btnaddtag.setText(tag);
                }
            } else {
                btnaddtag.setText("Add Tag");
            }
            Long tm = altime.get(selpos);

            // The pattern gives a 12-hour time with an AM/PM marker, then the full weekday, short
            // month name, two-digit day and four-digit year.
            String tms = getDate(tm, "hh:mm aa, EEEE, MMM dd yyyy");
            txttime.setText(tms);
            // Both fields stay read-only until btnedt makes them focusable again; the mic and its
            // progress image are hidden until then too.
            edttitle.setFocusableInTouchMode(false);
            edtnotes.setFocusableInTouchMode(false);

            btnvoicetotext.setVisibility(View.INVISIBLE);
            layspeechprogress.setVisibility(View.INVISIBLE);

        }
        btnfav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Tapping only changes favval and the icon; the value is written when the note is
                // saved or when the screen is left through backpress.
                if (favval == 0) {
                    btnfav.setBackgroundResource(R.drawable.favourite_pressed);
                    Toast.makeText(Voice_Note_AddNotes.this, "Notes is important", Toast.LENGTH_SHORT).show();
                    favval = 1;
                } else {
                    btnfav.setBackgroundResource(R.drawable.favourite_unpressed);
                    Toast.makeText(Voice_Note_AddNotes.this, "Notes is remove from important", Toast.LENGTH_SHORT).show();
                    favval = 0;
                }
            }
        });

        btnmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu menu = new PopupMenu(Voice_Note_AddNotes.this, v);
                menu.getMenu().add("Delete");
                menu.getMenu().add("Copy");

                menu.show();

                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem i) {
                        // Items are told apart by their title text, matching the two strings added
                        // above.
                        if (((String) i.getTitle()).equals("Delete")) {

                            // deletedata returns a count, and the screen returns to the list only
                            // when it is above 0; otherwise it stays on this note with no message.
                            int idel = db.deletedata(sid);
                            if (idel > 0) {
                                Toast.makeText(Voice_Note_AddNotes.this, idel + " deleted", Toast.LENGTH_SHORT).show();
                                Intent in = new Intent(Voice_Note_AddNotes.this, Voice_Note_NotesList.class);
                                startActivity(in);
                                finish();
                            }

                        } else {
                            // The clipboard text is the title, a newline, then the notes body.
                            String copy = edttitle.getText().toString() + "\n";
                            copy = copy + edtnotes.getText().toString();

                            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("copy", copy);
                            clipboard.setPrimaryClip(clip);
                            // The Snackbar is anchored to laytime and its text is coloured white
                            // through an HTML font tag.
                            Snackbar snackbar =
                                    Snackbar.make(laytime, Html.fromHtml("<font color='#ffffff'>" + "Notes Copy" + "</font>"), Snackbar.LENGTH_LONG);
                            snackbar.show();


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
                // Shared as plain text in the same title, newline, body format as Copy.
                String share = tit + "\n" + note;
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, share);
                startActivity(Intent.createChooser(sharingIntent, "Share using"));
            }
        });
        // Switches the same screen into edit mode, showing what create mode shows. sid and des are
        // unchanged, so savepress then takes the updatedata branch.
        btnedt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                btnfav.setVisibility(View.VISIBLE);
                btnsave.setVisibility(View.VISIBLE);

                btnvoicetotext.setVisibility(View.VISIBLE);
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
                // A new TextToSpeech engine is created on every tap, after the previous one is shut
                // down; speaking starts only in onInit, once the engine reports its status.
                if (talk != null) {
                    talk.shutdown();
                }
                talk = new TextToSpeech(cn, new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {

                            int result = talk.setLanguage(Locale.US);

                            if (result == TextToSpeech.LANG_MISSING_DATA
                                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Voice_Note_MyUtils.Toast(cn, "Language not supported");
                            } else {
                                String s = edtnotes.getText().toString();
                                // With an empty notes field the engine is created but nothing is
                                // spoken; otherwise speaking starts and speech(1) stops any
                                // running dictation and resets the mic icon.
                                if (s.length() > 0) {
                                    speak(s);
                                    speech(1);
                                }
                            }
                        } else {
                            Voice_Note_MyUtils.Toast(cn, "Initialiize Fail");
                        }
                    }
                });

            }
        });
        btnvoicetotext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // speech(0) toggles dictation: the first tap starts it and the next one stops it.
                speech(0);
            }
        });

    }

    /**
     * off == 1 always stops dictation, whatever flagonoff holds; any other value toggles on
     * flagonoff, so from idle speech(0) starts recognition and sets flagonoff to 1, and a second
     * speech(0) stops it and sets it back to 0.
     */
    void speech(int off) {
        if (off == 1) {

            layspeechprogress.clearAnimation();
            flagonoff = 0;
            btnvoicetotext.setBackgroundResource(R.drawable.mic_unpressed);
            droidSpeech.closeDroidSpeechOperations();

        } else {

            if (flagonoff == 0) {
                layspeechprogress.startAnimation(round_progress);
                flagonoff = 1;
                try {
                    btnvoicetotext.setBackgroundResource(R.drawable.mic_pressed);
                    // An exception from starting recognition, including one from a null
                    // droidSpeech, is shown as a toast with the exception text.
                    droidSpeech.startDroidSpeechRecognition();
                } catch (Exception e) {
                    Voice_Note_MyUtils.Toast(cn, e.toString());
                }
            } else {

                layspeechprogress.clearAnimation();
                flagonoff = 0;
                btnvoicetotext.setBackgroundResource(R.drawable.mic_unpressed);
                droidSpeech.closeDroidSpeechOperations();
            }
        }
    }

    void speak(String s) {
        // The Bundle form of speak exists from API 21; older devices use the HashMap form. Both
        // pass QUEUE_FLUSH, so new text replaces anything still being spoken, and
        // both play on the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Bundle bundle = new Bundle();
            bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC);
            talk.speak(s, TextToSpeech.QUEUE_FLUSH, bundle, null);
        } else {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
            talk.speak(s, TextToSpeech.QUEUE_FLUSH, param);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag here cancels the effect of the finish check that the last onPause
        // posted.
        shortexit = 0;
    }

    @Override
    protected void onDestroy() {
        // Undoes the registerReceiver call in onCreate, shuts down any TextToSpeech engine made by
        // btnlisten, and closes the database helper.
        unregisterReceiver(mReceiver);
        if (talk != null) {
            talk.shutdown();
        }
        db.close();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        try {
            // Dictation is stopped whenever the screen leaves the foreground; any failure, such as
            // a null droidSpeech, is ignored.
            droidSpeech.closeDroidSpeechOperations();
        } catch (Exception e) {

        }

        // Close the screen if it stays in the background for five seconds
        shortexit = 1;
        super.onPause();
        // If the screen pauses and is resumed after 3 seconds, onResume has reset shortexit to 0,
        // so when the check runs at 5 seconds it does nothing; without a resume, it finishes the
        // activity.
        final Handler handler = new Handler();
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
     * Formats an epoch-millisecond time with the given SimpleDateFormat pattern, using the
     * device's default locale and time zone.
     */
    public static String getDate(long milliSeconds, String dateFormat)
    {
        // Create a DateFormatter object for displaying date in specified
        // format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in
        // milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Lists the entries left in altags as popup items; choosing one sets seltagname, which is
     * saved later by savepress or backpress, and updates the button label.
     */
    public void addtag(View v) {

        PopupMenu menu = new PopupMenu(Voice_Note_AddNotes.this, v);
        int c = altags.size();
        for (int i = 0; i < c; i++) {
            menu.getMenu().add(altags.get(i));
        }
        menu.show();
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem i) {
                // Uses the same label rule as onCreate: more than 10 characters become the first 9
                // plus "..".
                seltagname = (String) i.getTitle();
                if (seltagname.length() > 10) {
                    String t = seltagname.substring(0, 9);
                    t = t + "..";
                    btnaddtag.setText(t);
                } else {
                    btnaddtag.setText(seltagname);
                }
                return true;
            }
        });

    }

    /**
     * Leaves the screen by stopping dictation, reopening db, writing only the favourite flag and
     * tag for sid, and then starting the notes list. For a new note sid is null, and the typed
     * title and body are not written here.
     */
    public void backpress(View v) {

        try {
            droidSpeech.closeDroidSpeechOperations();

            refreshdata();
            db.updatefavandtag(sid, favval, seltagname);
            Intent i = new Intent(Voice_Note_AddNotes.this, Voice_Note_NotesList.class);
            startActivity(i);

            finish();

        } catch (Exception e) {
            // The catch repeats the same steps, so a failure while closing dictation still ends
            // with the write, the list screen and finish.
            refreshdata();
            db.updatefavandtag(sid, favval, seltagname);
            Intent i = new Intent(Voice_Note_AddNotes.this, Voice_Note_NotesList.class);
            startActivity(i);

            finish();
        }
    }

    /**
     * super is not called; backpress finishes the activity instead, right after the interstitial
     * is shown if it has loaded.
     */
    @Override
    public void onBackPressed() {
        if (entryInterstitialAd.isLoaded()) {
            entryInterstitialAd.show();
        }

        backpress(null);
    }

    /**
     * Saves the note: an exact title of "New Note" first opens a dialog to choose the title; any
     * other non-empty title is saved straight away; an empty title only shows a toast.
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
            // This local edttitle is the dialog's field and hides the activity's title field
            // inside the dialog.
            final EditText edttitle = (EditText) d.findViewById(R.id.edtaddtag);
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(edttitle, InputMethodManager.SHOW_IMPLICIT);
            } catch (Exception e) {

            }

            ImageButton btnok = (ImageButton) d.findViewById(R.id.btnok);
            ImageButton btncancel = (ImageButton) d.findViewById(R.id.btncancel);
            // The suggested title is "Voice_" followed by the current time formatted as
            // day/month/two-digit year, and it is fully selected on focus so typing replaces it.
            String title = "Voice_" + Voice_Note_MyUtils.gettimestring(System.currentTimeMillis(), "dd/MM/yy");
            edttitle.setText(title);
            edttitle.setSelectAllOnFocus(true);
            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stitle = edttitle.getText().toString();
                    // An empty title in the dialog saves nothing; the dialog just closes.
                    if (stitle.length() > 0) {
                        if (des.equals("new")) {

                            int fav = favval;
                            String note = edtnotes.getText().toString();
                            String tag = seltagname;
                            // The save time is always now, so an update also replaces the note's
                            // stored time with the time of the edit.
                            Long time = System.currentTimeMillis();
                            Boolean badd = db.addData(stitle, note, tag, time, fav,nt);
                            if (badd == false) {
                                Toast.makeText(Voice_Note_AddNotes.this, "Insert Data Fail", Toast.LENGTH_SHORT).show();
                            }
                            Intent i = new Intent(Voice_Note_AddNotes.this, Voice_Note_NotesList.class);
                            startActivity(i);
                            finish();

                        } else {
                            int fav = favval;
                            String note = edtnotes.getText().toString();
                            String tag = seltagname;
                            Long time = System.currentTimeMillis();
                            Boolean bupdate = db.updatedata(sid, stitle, note, time, tag, fav);
                            if (bupdate == false) {
                                Toast.makeText(Voice_Note_AddNotes.this, "update fail", Toast.LENGTH_SHORT).show();
                            }
                            Intent i = new Intent(Voice_Note_AddNotes.this, Voice_Note_NotesList.class);
                            startActivity(i);
                            finish();
                        }
                    }
                    // Runs after the save and navigation, and also when the title was empty.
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

        } else {
            // Direct save path: it is the same as the dialog path, but it adds success toasts and
            // shows "title is empty..." instead of closing silently.
            if (stitle.length() > 0) {
                if (des.equals("new")) {

                    int fav = favval;
                    String note = edtnotes.getText().toString();
                    String tag = seltagname;
                    Long time = System.currentTimeMillis();
                    Boolean badd = db.addData(stitle, note, tag, time, fav,nt);
                    if (badd.equals(true)) {
                        Toast.makeText(this, "Insert Data Successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "Insert Data Fail", Toast.LENGTH_SHORT).show();
                    }
                    Intent i = new Intent(this, Voice_Note_NotesList.class);
                    startActivity(i);
                    finish();

                } else {
                    int fav = favval;
                    String note = edtnotes.getText().toString();
                    String tag = seltagname;
                    Long time = System.currentTimeMillis();
                    Boolean bupdate = db.updatedata(sid, stitle, note, time, tag, fav);
                    if (bupdate.equals(true)) {
                        Toast.makeText(this, "update successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "update fail", Toast.LENGTH_SHORT).show();
                    }
                    Intent i = new Intent(this, Voice_Note_NotesList.class);
                    startActivity(i);
                    finish();
                }
            } else {
                Toast.makeText(this, "title is empty...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Clears the six lists first so repeated calls do not duplicate rows, then reads every row
     * using the column order id, title, note, time, tag, favourite. On an empty table moveToFirst
     * is false and the lists stay empty.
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
        // The settings item is consumed without doing anything; other items go to the default
        // handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces db with a new helper on each call, closing the previous one; an IOException from
     * create or open is only printed, and db is still assigned.
     */
    public void refreshdata() {
        if (db != null) {
            db.close();
        }
        db = new Voice_Note_DatabaseHelper(this);
        try {
            db.createDataBase();
            db.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
