/*
 * Shows the user's notes as a searchable list. onCreate picks a theme from the saved colour, loads
 * the tag names into the spinner, opens the database and fills four parallel lists (id, title,
 * note, time) through getalldata, getimpdata or getseltagdata. Each of those calls sorttime to
 * reorder the rows by title. converinString then turns ids and times into display strings, and a
 * SearchableAdapter is built over the string lists. Its ItemFilter narrows the rows by title as
 * the search box changes. Tapping a row or an add button starts Voice_Note_AddNotes and finishes
 * this activity; turning the screen off logs out.
 */
package neev.infotech.voicenotessmartsecurenotepad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * List screen that holds every note list and widget; all list work runs on the UI thread except
 * ItemFilter.performFiltering.
 */
public class Voice_Note_NotesList extends AppCompatActivity {

    Context con;

    ListView lsview;
    TextView privacy_policy;
    /**
     * Search mode flag: 0 while the tag spinner is shown, 1 while the search box is shown;
     * btnsearch toggles it and btnsearchcancel resets it to 0.
     */
    protected int fs = 0;
    ImageButton btnsearch, btnsearchcancel;
    EditText edtsearch;
    RelativeLayout laytop, laysearch;
    LinearLayout layothbtn;
    Spinner spintag;
    ImageButton btnsetting, btnmore;
    /**
     * Set to 1 in onPause and back to 0 in onResume; the delayed task in onPause reads it to
     * decide whether to finish.
     */
    int shortexit;
    Voice_Note_DatabaseHelper db;
    String color;
    ImageView imgnotask;
    ImageButton btnmain, btnaddnote, btnaddtodo;
    RelativeLayout laybtnmore;
    /**
     * Holds the notes as objects only while sorttime sorts them; the parallel lists are rebuilt
     * from it afterwards.
     */
    List<Voice_Note_Dataob> rowItems;
    InterstitialAd entryInterstitialAd;
    Handler handle = new Handler();
    int flg = 1;
    TextView label1, label2;

    public static boolean start_with_temp = false;

    private Animation fab_open, fab_close, rotate_forward, rotate_backward;

    /**
     * Static so the static gettagdata can read it; it is only usable once onCreate has assigned
     * it.
     */
    static SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * Spinner entries: the two fixed entries "All Notes" and "Important", followed by the tag
     * names saved in preferences. The spinner adapter is given this same list object.
     */
    static ArrayList<String> altags = new ArrayList<String>();

    /**
     * Parallel lists filled from the cursor columns 0 to 3; index i in each one describes the same
     * note, so they must always be cleared, filled and reordered together.
     */
    ArrayList<Integer> alid = new ArrayList<Integer>();
    ArrayList<String> altitle = new ArrayList<String>();
    ArrayList<String> alnote = new ArrayList<String>();
    ArrayList<Long> altime = new ArrayList<Long>();

    /**
     * Display copies of altime and alid built by converinString; these are the lists the adapter
     * shows, alongside altitle and alnote.
     */
    ArrayList<String> alstime = new ArrayList<String>();
    ArrayList<String> alsid = new ArrayList<String>();

    SearchableAdapter adapter;
    Animation animation1;
    BroadcastReceiver mReceiver;

    /**
     * Builds the screen in a fixed order: theme, layout, ads, screen receiver, tags, database,
     * views, listeners, then the first data load and adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        con = this;

        editor = this.getSharedPreferences("notes", Context.MODE_PRIVATE).edit();
        prefs = this.getSharedPreferences("notes", Context.MODE_PRIVATE);


        // The stored colour string picks both the popup theme and the top bar colour; without a
        // saved value "#F4485B" is used.
        color = prefs.getString("color", "#F4485B");

        // setTheme has to run before setContentView so the inflated views get the chosen style;
        // any colour not listed falls through to PopupMenu1.
        switch (color) {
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
            case "#8c2761":
                setTheme(R.style.PopupMenu4);
                break;
            case "#5d4037":
                setTheme(R.style.PopupMenu14);
                break;
            case "#92278f":
                setTheme(R.style.PopupMenu3);
                break;
            case "#ff4040":
                setTheme(R.style.PopupMenu2);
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
                setTheme(R.style.PopupMenu1);
        }

        setContentView(R.layout.voice_note_activity_notes_list);

        // The interstitial is loaded here but only shown from btnmain, and only if loading has
        // finished by then.
        entryInterstitialAd = new InterstitialAd(this);
        entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        entryInterstitialAd.loadAd(adRequest);


        AdView banAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        banAdView.loadAd(adRequest1);

        fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        rotate_forward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_backward);

        // Both screen actions are registered, but only ACTION_SCREEN_OFF triggers any work; the
        // receiver is removed again in onDestroy.
        IntentFilter sFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        sFilter.addAction(Intent.ACTION_SCREEN_OFF);

        // Log out as soon as the screen turns off
        registerReceiver(mReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    Voice_Note_Logout.exitApplication(con);
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                }
            }
        }, sFilter);


        // Must come after prefs is assigned above, because gettagdata reads the tag count and
        // names from it.
        gettagdata();
        db = new Voice_Note_DatabaseHelper(this);
        // createDataBase runs before openDataBase; if either throws IOException the trace is
        // printed and start-up continues with db as it is.
        try {
            db.createDataBase();
            db.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        btnsearchcancel = (ImageButton) findViewById(R.id.edtcancel);
        laytop = (RelativeLayout) findViewById(R.id.laytop);
        spintag = (Spinner) findViewById(R.id.spincat);
        edtsearch = (EditText) findViewById(R.id.edtserch);
        btnsearch = (ImageButton) findViewById(R.id.btnsearch);
        btnsetting = (ImageButton) findViewById(R.id.btnsetting);
        btnmore = (ImageButton) findViewById(R.id.btnmore);
        btnmain = (ImageButton) findViewById(R.id.btnmain);
        btnaddnote = (ImageButton) findViewById(R.id.btnnote);
        btnaddtodo = (ImageButton) findViewById(R.id.btnTodo);
        layothbtn = (LinearLayout) findViewById(R.id.layothbtn);
        laybtnmore = (RelativeLayout) findViewById(R.id.laybtnmore);
        label1 = (TextView) findViewById(R.id.label1);
        label2 = (TextView) findViewById(R.id.label2);
        laysearch = (RelativeLayout) findViewById(R.id.layedtsearch);
        imgnotask = (ImageView) findViewById(R.id.imgnotask);


        // Color.parseColor throws on a string it cannot parse, so the saved colour must be a valid
        // hex colour such as "#00796b".
        laytop.setBackgroundColor(Color.parseColor(color));

        btnmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addpopup(v);
            }
        });

        btnsetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Voice_Note_NotesList.this, Voice_Note_SettingPage.class);
                startActivity(i);
                finish();
            }
        });

        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap hides the spinner and the more-button area and shows the search
                // box; the next tap restores them and clears the text.
                if (fs == 0) {
                    laybtnmore.setVisibility(View.GONE);
                    laysearch.setVisibility(View.VISIBLE);
                    btnsearchcancel.setVisibility(View.VISIBLE);
                    spintag.setVisibility(View.GONE);
                    fs = 1;
                } else {
                    laybtnmore.setVisibility(View.VISIBLE);
                    btnsetting.setVisibility(View.VISIBLE);
                    btnmore.setVisibility(View.VISIBLE);
                    spintag.setVisibility(View.VISIBLE);
                    laysearch.setVisibility(View.GONE);
                    btnsearchcancel.setVisibility(View.GONE);
                    // Clearing the text fires the TextWatcher, which filters with "" and so brings
                    // every row back, since each title contains the empty string.
                    edtsearch.setText("");
                    fs = 0;
                }
            }
        });


        btnsearchcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                laybtnmore.setVisibility(View.VISIBLE);
                spintag.setVisibility(View.VISIBLE);
                laysearch.setVisibility(View.GONE);
                btnsearchcancel.setVisibility(View.GONE);
                edtsearch.setText("");
                fs = 0;
            }
        });

        // The spinner adapter gets the static altags list together with white and the theme
        // colour.
        Voice_Note_Adapter_Spin adpspin = new Voice_Note_Adapter_Spin(con, altags, "#ffffff", color);
        spintag.setAdapter(adpspin);
        // Fills the parallel lists before any adapter exists, so the adapter built below starts
        // with all notes.
        getalldata();

        spintag.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Every position past "All Notes" and "Important" is a user tag
                switch (position > 1 ? 2 : position) {
                    case 0:

                        getalldata();

                        converinString();
                        adapter = new SearchableAdapter(Voice_Note_NotesList.this, altitle, alstime, alsid, alnote);
                        lsview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        break;
                    case 1:

                        getimpdata();

                        converinString();
                        adapter = new SearchableAdapter(Voice_Note_NotesList.this, altitle, alstime, alsid, alnote);
                        lsview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        break;

                    case 2:
                        // altags keeps the two fixed entries at positions 0 and 1, so position 2
                        // maps to the preference key "tags0", position 3 to "tags1", and so on.
                        String tags = altags.get(position);
                        getseltagdata(tags);

                        converinString();
                        adapter = new SearchableAdapter(Voice_Note_NotesList.this, altitle, alstime, alsid, alnote);
                        lsview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        break;
                    default:

                        getalldata();

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        lsview = (ListView) findViewById(R.id.lsview);

        // The string lists must be rebuilt from alid and altime before the adapter is made,
        // because the adapter shows alsid and alstime and not the raw values.
        converinString();
        adapter = new SearchableAdapter(this, altitle, alstime, alsid, alnote);
        lsview.setAdapter(adapter);
        edtsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {

                // Every keystroke runs a new filtering pass over the original title list, so
                // deleting characters widens the results again.
                adapter.getFilter().filter(cs.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnaddnote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(con, Voice_Note_AddNotes.class);
                // The "se" extra tells Voice_Note_AddNotes which mode to open in: "new" here,
                // "edit" when a row is tapped.
                i.putExtra("se", "new");
                startActivity(i);
                finish();
            }
        });

        btnmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(con, Voice_Note_AddNotes.class);
                i.putExtra("se", "new");
                startActivity(i);
                finish();
                // The interstitial is shown after the note editor has been started and this
                // activity finished, and only when the ad has already loaded.
                if (entryInterstitialAd.isLoaded()) {
                    entryInterstitialAd.show();
                }

            }
        });


    }

    /**
     * Reverses setanimopn: rotates the main button back, plays the close animation on both add
     * buttons and their labels, and makes the add buttons unclickable.
     */
    public void setanimclose() {
        btnmain.startAnimation(rotate_backward);
        btnaddnote.startAnimation(fab_close);
        btnaddtodo.startAnimation(fab_close);
        label1.startAnimation(fab_close);
        label2.startAnimation(fab_close);
        btnaddnote.setClickable(false);
        btnaddtodo.setClickable(false);
    }

    /**
     * Rotates the main button forward, plays the open animation on both add buttons and their
     * labels, and makes the add buttons clickable.
     */
    public void setanimopn() {
        btnmain.startAnimation(rotate_forward);
        btnaddnote.startAnimation(fab_open);
        btnaddtodo.startAnimation(fab_open);
        label1.startAnimation(fab_open);
        label2.startAnimation(fab_open);
        btnaddnote.setClickable(true);
        btnaddtodo.setClickable(true);
    }

    /**
     * Starts Voice_Note_Exit instead of calling super, so Back never closes this list directly.
     */
    public void onBackPressed() {

        Intent i = new Intent(this, Voice_Note_Exit.class);
        startActivity(i);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag here cancels the finish that onPause scheduled, as long as the user
        // returns within the delay.
        shortexit = 0;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The flag is set before the five-second delay starts; for example, leaving at 0 s and
        // coming back at 3 s resets it to 0, so finish is skipped when the task runs at 5 s.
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

    public void addpopup(View v) {

        // The click listener below switches on these exact titles, so a changed label here also
        // needs a changed case there.
        String[] opo = {"Rate us", "More Apps", "Share", "Privacy Policy"};

        PopupMenu menup = new PopupMenu(con, v);
        int c = opo.length;
        for (int i = 0; i < c; i++) {
            String d = opo[i];
            menup.getMenu().add(d);
        }
        menup.show();

        menup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                String tit = item.getTitle().toString();
                final String pkg = getPackageName();
                switch (tit) {
                    case "Rate us":
                        // Tries the store app's market: link first; if no activity can handle it,
                        // ActivityNotFoundException falls back to the web store page for the same
                        // package.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                        break;
                    case "Privacy Policy":
                        Intent i = new Intent(Voice_Note_NotesList.this, Voice_Note_Policy.class);
                        startActivity(i);
                        break;
                    case "More Apps":
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
                        }
                        break;
                    // Sends a plain-text message with a store link built from this app's package
                    // name, offered through a chooser titled "share".
                    case "Share":
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/*");
                        share.putExtra(Intent.EXTRA_TITLE, "my App");
                        share.putExtra(Intent.EXTRA_TEXT, "my App" + "\n" + "https://play.google.com/store/apps/details?id=" + pkg);
                        startActivity(Intent.createChooser(share, "share"));
                        break;

                }

                // Returning false reports the click as not consumed; each action has already
                // started by this point.
                return false;
            }
        });

    }

    /**
     * Rebuilds altags from scratch: clears it, adds the two fixed entries, then reads preference
     * keys "tags0" up to "tags(n-1)", where n is "tagsize", default 0.
     */
    public static void gettagdata() {
        altags.clear();
        altags.add("All Notes");
        altags.add("Important");

        int sz = prefs.getInt("tagsize", 0);
        for (int i = 0; i < sz; i++) {
            // A missing key yields null, and that null is added to the list as it is.
            String tag = prefs.getString("tags" + i, null);
            altags.add(tag);
        }
    }


    /**
     * Must run after one of the load methods, because it converts whatever alid and altime hold at
     * that moment; for example id 7 becomes "7".
     */
    public void converinString() {
        alsid.clear();
        // Each id is converted in order, so alsid keeps the same index order as alid and the other
        // parallel lists.
        for (int i = 0; i < alid.size(); i++) {
            alsid.add(Integer.toString(alid.get(i)));
        }

        alstime.clear();
        for (int i = 0; i < altime.size(); i++) {

            Calendar c1 = Calendar.getInstance();
            System.out.println("Current time => " + c1.getTime());
            SimpleDateFormat df = new SimpleDateFormat("MMM dd yyyy");
            String formattedDate = df.format(c1.getTime());

            // Both dates use "MMM dd yyyy" in the default locale and time zone. A note saved today
            // at 14:30 shows "02:30 PM", while an earlier one shows its "MMM dd,yyyy" date.
            String chdate = getDate(altime.get(i), "MMM dd yyyy");

            // Notes from today show only the time, older ones the full date
            if (formattedDate.equals(chdate)) {
                String tm = getDate(altime.get(i), "hh:mm aa");
                alstime.add(tm);
            } else {
                String tm = getDate(altime.get(i), "MMM dd,yyyy");
                alstime.add(tm);
            }
        }
    }

    /**
     * Reads every note through the cursor: column 0 is the id, 1 the title, 2 the note text and 3
     * the time in milliseconds. Clearing all four lists first keeps them the same length.
     */
    public void getalldata() {
        Cursor c = db.getAllData();
        alid.clear();
        altitle.clear();
        altime.clear();
        alnote.clear();
        if (c.moveToFirst()) {
            do {
                alid.add(c.getInt(0));
                altitle.add(c.getString(1));
                alnote.add(c.getString(2));
                altime.add(c.getLong(3));
            }

            while (c.moveToNext());
        }
        // The cursor is closed before sorting, because sorttime works only on the lists.
        c.close();

        sorttime();
        // Shows the empty-list image when the query returned no rows and hides it otherwise.
        if (alid.size() <= 0) {
            imgnotask.setVisibility(View.VISIBLE);
        } else {
            imgnotask.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Packs the four parallel lists into objects so they can be sorted as one, then unpacks them
     * in sorted order. The last two constructor arguments are null.
     */
    public void sorttime() {

        rowItems = new ArrayList<Voice_Note_Dataob>();

        for (int i = 0; i < alid.size(); i++) {
            Voice_Note_Dataob item = new Voice_Note_Dataob(alid.get(i), altitle.get(i), alnote.get(i), altime.get(i), null, null);
            rowItems.add(item);
        }

        altitle.clear();
        alid.clear();
        alnote.clear();
        altime.clear();

        // Collections.sort is stable, so titles "banana", "Apple", "apricot" come out as "Apple",
        // "apricot", "banana": the two 'a' titles keep their cursor order.
        Collections.sort(rowItems, new TitleComparator());

        int siz = rowItems.size();
        for (int i = 0; i < siz; i++) {
            Voice_Note_Dataob dh = rowItems.get(i);
            String title = dh.getTitle();
            int id = dh.getId();
            String note = dh.getNotes();
            Long time = dh.getTime();
            altitle.add(title);
            alid.add(id);
            alnote.add(note);
            altime.add(time);
        }
    }

    // Orders notes by the first letter of their title, ignoring case
    class TitleComparator implements Comparator<Voice_Note_Dataob> {
        @Override
        public int compare(Voice_Note_Dataob e1, Voice_Note_Dataob e2) {

            String s1 = e1.getTitle();
            String s2 = e2.getTitle();

            char c1 = s1.charAt(0);
            c1 = Character.toLowerCase(c1);
            char c2 = s2.charAt(0);
            c2 = Character.toLowerCase(c2);

            // Compares the lower-cased first characters only; the rest of each title plays no part
            // in the order.
            return c1 == c2 ? 0 : (c1 > c2 ? 1 : -1);
        }
    }

    /**
     * Same cursor-to-lists steps as getalldata, but the rows come from db.getimpdata for the
     * "Important" spinner entry.
     */
    public void getimpdata() {
        Cursor c = db.getimpdata();
        alid.clear();
        altitle.clear();
        altime.clear();
        alnote.clear();
        if (c.moveToFirst()) {
            do {
                alid.add(c.getInt(0));
                altitle.add(c.getString(1));
                alnote.add(c.getString(2));
                altime.add(c.getLong(3));
            }

            while (c.moveToNext());
        }
        c.close();

        sorttime();
    }

    /**
     * Same cursor-to-lists steps for notes matching the given tag name; the spinner passes the
     * name it finds in altags.
     */
    public void getseltagdata(String tag) {

        Cursor c = db.gettagdata(tag);
        alid.clear();
        altitle.clear();
        altime.clear();

        alnote.clear();
        if (c.moveToFirst()) {
            do {
                alid.add(c.getInt(0));
                altitle.add(c.getString(1));
                alnote.add(c.getString(2));
                altime.add(c.getLong(3));
            }

            while (c.moveToNext());
        }
        c.close();

        sorttime();

    }


    /**
     * Converts density-independent pixels to pixels with the current display metrics; for example
     * 16 dp at density 2.0 gives 32.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Formats epoch milliseconds with a new SimpleDateFormat in the default locale and time zone;
     * converinString calls it with three different patterns.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notes_list, menu);
        return true;
    }

    /**
     * The settings item is consumed with no further action; every other item goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * List adapter over parallel string lists: the "o" lists are the originals passed in, and the
     * "f" lists are what is currently displayed. The filter replaces the "f" lists, while getView
     * and delete work on them by position.
     */
    public class SearchableAdapter extends BaseAdapter implements Filterable {
        AlertDialog dialog = null;
        AlertDialog dialogf = null;
        private LayoutInflater mInflater;
        Context con;

        /**
         * Before the first filter pass, each "o" list and its "f" partner point to the same list
         * object passed to the constructor.
         */
        private List<String> otitle = null;
        private List<String> ftitle = null;

        private List<String> oId = null;
        private List<String> fId = null;

        private List<String> odt = null;
        private List<String> fdt = null;

        private List<String> onote = null;
        private List<String> fnote = null;

        int conrepeat = 0;
        int confinish = 0;

        int c, fin;

        ViewHolder holder;
        int count;
        private ItemFilter mFilter = new ItemFilter();

        /**
         * Keeps the list objects it is given rather than copies, so the activity's altitle,
         * alstime, alsid and alnote are the data shown until a filter pass replaces them.
         */
        public SearchableAdapter(Context context, List<String> title, List<String> time, List<String> id, List<String> note) {

            ftitle = title;
            otitle = title;

            con = context;

            fId = id;
            oId = id;


            fdt = time;
            odt = time;

            fnote = note;
            onote = note;

            mInflater = LayoutInflater.from(context);
        }

        /**
         * The row count follows the filtered title list, which holds every row while no search is
         * active.
         */
        public int getCount() {
            return ftitle.size();
        }

        public Object getItem(int position) {
            return ftitle.get(position);
        }

        /**
         * Returns the row position, not the database id; the id is read from fId where it is
         * needed.
         */
        public long getItemId(int position) {
            return position;
        }


        /**
         * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
         * calls.
         */
        class ViewHolder {
            TextView txttitle;
            TextView txttime;
            TextView txtid;
            ImageButton btndelete;
            ImageButton btnshare;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when there is no recycled view; otherwise the cached
            // holder is reused and refilled below.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.voice_note_custom_list, null);
                holder = new ViewHolder();
                holder.txttitle = (TextView) convertView.findViewById(R.id.txtadtitle);
                holder.txtid = (TextView) convertView.findViewById(R.id.txtadid);
                holder.txttime = (TextView) convertView.findViewById(R.id.txtadtime);
                holder.btndelete = (ImageButton) convertView.findViewById(R.id.btn1);
                holder.btnshare = (ImageButton) convertView.findViewById(R.id.btn2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The share button is hidden on every row, recycled or new.
            holder.btnshare.setVisibility(View.GONE);

            holder.txttitle.setText(ftitle.get(position));
            holder.txtid.setText(fId.get(position));
            holder.txttime.setText(fdt.get(position));


            // Updates the empty-list image from the displayed id list each time a row is bound.
            if (fId.size() <= 0) {
                imgnotask.setVisibility(View.VISIBLE);
            } else {
                imgnotask.setVisibility(View.INVISIBLE);
            }

            // The listener captures this row's position, so it deletes whatever entry sits at that
            // index in the filtered lists when the button is clicked.
            holder.btndelete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    String did = fId.get(position);

                    // deletedata returns a row count, and the toast shows it, for example "1
                    // Deleted"; the lists change only when the count is above zero.
                    int i = db.deletedata(did);
                    Toast.makeText(Voice_Note_NotesList.this, i + " Deleted", Toast.LENGTH_SHORT).show();

                    if (i > 0) {

                        // All four filtered lists lose the same index so they stay aligned.
                        ftitle.remove(position);
                        fId.remove(position);
                        fdt.remove(position);
                        fnote.remove(position);
                        // While a search is shown the filtered lists are copies, so the row
                        // leaves the originals too.
                        int o = oId.indexOf(did);
                        if (o >= 0) {
                            otitle.remove(o);
                            oId.remove(o);
                            odt.remove(o);
                            onote.remove(o);
                        }


                        // Refreshes the list through the activity's current adapter, which is the
                        // one that owns this row.
                        adapter.notifyDataSetChanged();
                        if (fId.size() <= 0) {
                            imgnotask.setVisibility(View.VISIBLE);
                        }
                    }

                }
            });


            convertView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {

                    // Reopens the database before reading the note row. Column 6 picks the screen.
                    // A value of 0, which nt also keeps when no row is found, opens
                    // Voice_Note_AddNotes in edit mode for this id; so does any other value, which
                    // has no screen of its own.
                    String id = fId.get(position);
                    int nt = 0;
                    refreshdb();
                    Cursor c = db.getntdata(id);

                    if (c.moveToNext()) {
                        nt = c.getInt(6);
                    }
                    c.close();

                    Intent i = new Intent(con, Voice_Note_AddNotes.class);

                    if (nt == 0) {
                        i = new Intent(con, Voice_Note_AddNotes.class);
                    }

                    // Sends the note id as a string under "selid" together with "se" set to
                    // "edit".
                    i.putExtra("se", "edit");
                    i.putExtra("selid", fId.get(position));
                    con.startActivity(i);

                    ((Activity) con).finish();

                }
            });

            return convertView;

        }

        /**
         * Repeats the create-then-open steps from onCreate; an IOException is printed and the
         * caller goes on to query db.
         */
        public void refreshdb() {
            try {
                db.createDataBase();
                db.openDataBase();
            } catch (IOException e) {
                e.printStackTrace();

            }
        }


        /**
         * Returns one ItemFilter instance that lives as long as the adapter.
         */
        @Override
        public Filter getFilter() {
            return mFilter;
        }


        /**
         * Filters by case-insensitive substring match on the title only; for example "gro" matches
         * "Grocery list". Ids, times and notes follow their titles.
         */
        private class ItemFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Filter runs this method on a worker thread and publishResults on the UI thread,
                // so the lists are only read here and never changed.
                String filterString = constraint.toString().toLowerCase();

                FilterResults results = new FilterResults();

                final List<String> list = otitle;
                final List<String> listid = oId;
                final List<String> listdt = odt;
                final List<String> listnote = onote;

                int count = list.size();
                final ArrayList<String> nlist = new ArrayList<String>(count);
                // The id, time and note results go in FilterResults with the titles, so each pass
                // publishes its own lists.
                final ArrayList<String> nid = new ArrayList<String>(count);
                final ArrayList<String> ndt = new ArrayList<String>(count);
                final ArrayList<String> nnote = new ArrayList<String>(count);
                String filterableString;
                String filterableid;
                String filterabledt;
                String filterablenote;


                for (int i = 0; i < count; i++) {
                    filterableString = list.get(i);
                    filterableid = listid.get(i);
                    filterabledt = listdt.get(i);
                    filterablenote = listnote.get(i);
                    // Both sides are lower-cased, so "Gro" and "gro" match the same titles.
                    if (filterableString.toLowerCase().contains(filterString)) {
                        nlist.add(filterableString);
                        nid.add(filterableid);
                        ndt.add(filterabledt);
                        nnote.add(filterablenote);
                    }
                }

                // The array order is title, id, time, note; publishResults reads the entries back
                // by these indexes, so both places must change together.
                results.values = new List[]{nlist, nid, ndt, nnote};
                results.count = nlist.size();

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Swaps in the new filtered lists and redraws; after this the filtered and
                // original lists are separate objects.
                List<String>[] lists = (List<String>[]) results.values;
                ftitle = lists[0];
                fId = lists[1];
                fdt = lists[2];
                fnote = lists[3];
                notifyDataSetChanged();
            }
        }
    }
}
