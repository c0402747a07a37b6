/*
 * Shows the stored notes as a list that can be narrowed by a tag spinner and by a title search,
 * and links to note editing, settings and a small rate/share menu. onCreate picks a theme from a
 * saved color and opens the database. getalldata, getimpdata or getseltagdata then load rows into
 * four parallel lists (id, title, note, time), which sorttime reorders by title. converinString
 * derives string ids and display times from those lists. SearchableAdapter keeps references to the
 * resulting lists both as its originals and as its shown rows until a search swaps in filtered
 * copies. Deleting a row removes it from the database and from both sets of lists.
 */
package neev.infotech.notes;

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

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import neev.infotech.voicenotessmartsecurenotepad.Voice_Note_Adapter_Spin;
import neev.infotech.voicenotessmartsecurenotepad.Voice_Note_DatabaseHelper;
import neev.infotech.voicenotessmartsecurenotepad.Voice_Note_Dataob;
import neev.infotech.voicenotessmartsecurenotepad.Voice_Note_Logout;
import neev.infotech.voicenotessmartsecurenotepad.R;

public class NotesList extends AppCompatActivity {
    /**
     * Opened in onCreate and reopened by the adapter's refreshdb before a row lookup; every loader
     * and the delete action read through it.
     */
    Voice_Note_DatabaseHelper db;
    ListView lsview;
    RelativeLayout laytop;
    Spinner spintag;
    EditText edtsearch;
    ImageButton btnsearch, btnsetting, btnmore, btnmain, btnaddnote, btnaddtodo, btnsearchcancel;
    LinearLayout layothbtn;
    RelativeLayout laybtnmore, laysearch;
    SearchableAdapter adapter;
    private Animation fab_open, fab_close, rotate_forward, rotate_backward;
    /**
     * Static so the static gettagdata can read the tag entries; it must be assigned before
     * gettagdata runs, as onCreate does.
     */
    static SharedPreferences prefs;
    int flg = 1;
    Context con;
    TextView label1, label2;
    /**
     * Set to 1 in onPause and back to 0 in onResume; the delayed check posted in onPause acts only
     * while it is still 1.
     */
    int shortexit;
    ImageView imgnotask;
    /**
     * Holds two fixed entries followed by the saved tags, so a spinner index above 1 maps directly
     * to altags.get(index).
     */
    static ArrayList<String> altags = new ArrayList<String>();
    /**
     * alid, altitle, alnote and altime are parallel: one index describes one note in all four, so
     * every add, clear and reorder must touch all four together.
     */
    ArrayList<Integer> alid = new ArrayList<Integer>();
    ArrayList<String> altitle = new ArrayList<String>();
    ArrayList<String> alnote = new ArrayList<String>();
    ArrayList<Long> altime = new ArrayList<Long>();
    /**
     * Display strings derived by converinString from altime and alid, one entry per note in the
     * same order as the parallel lists.
     */
    ArrayList<String> alstime = new ArrayList<String>();
    ArrayList<String> alsid = new ArrayList<String>();
    List<Voice_Note_Dataob> rowItems;
    /**
     * Search bar state: 0 while the tag spinner is shown, 1 while the search field is shown.
     */
    protected int fs = 0;
    SharedPreferences.Editor editor;
    String color;
    BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        con = NotesList.this;
        // editor and prefs both refer to the same "notes" preference file.
        editor = getSharedPreferences("notes", MODE_PRIVATE).edit();
        prefs = getSharedPreferences("notes", MODE_PRIVATE);
        color = prefs.getString("color", "#F4485B");
        // setTheme has to run before setContentView inflates the layout for the style to take
        // effect; any saved color not listed falls through to PopupMenu1.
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
                setTheme(R.style.PopupMenu1);
        }
        setContentView(R.layout.voice_note_activity_notes_list);
        fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        rotate_forward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_backward);

        // Leave the app as soon as the screen turns off
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // The screen-on action is registered but has an empty branch; only screen-off
                // leads to the exit helper.
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    Voice_Note_Logout.exitApplication(con);
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                }
            }
        };
        // Paired with unregisterReceiver in onDestroy; removing either side leaves the receiver
        // registered past the activity's life or unregisters one that was never added.
        registerReceiver(mReceiver, filter);
        // Relies on prefs being set above; it fills altags before the spinner adapter below is
        // built from that list.
        gettagdata();
        db = new Voice_Note_DatabaseHelper(this);
        // An IOException here is only printed and onCreate carries on to the queries below.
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
        // The top bar takes the same saved color string that chose the theme.
        laytop.setBackgroundColor(Color.parseColor(color));
        btnmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addpopup(view);
            }
        });
        btnsetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(NotesList.this, SettingPage.class);
                startActivity(i);
                finish();
            }
        });
        // In the second branch, clearing the text fires the TextWatcher, which filters with an
        // empty string; every title contains the empty string, so all rows come back.
        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                    edtsearch.setText("");
                    fs = 0;
                }
            }
        });
        // Same reset as the second branch of the search toggle, except that it leaves the
        // visibility of the setting and more buttons alone.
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
        // The spinner adapter gets the altags list itself, built by gettagdata above.
        Voice_Note_Adapter_Spin adpspin = new Voice_Note_Adapter_Spin(con, altags, "#ffffff", color);
        spintag.setAdapter(adpspin);
        // Fills the parallel lists before lsview and its adapter exist; converinString below turns
        // them into the display strings the adapter needs.
        getalldata();
        // Each branch reloads the four lists, rebuilds the string lists and installs a new adapter
        // over them, which also drops any search filter in force. The handler uses lsview, which
        // is only assigned further down in onCreate.
        spintag.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // 0 = all notes, 1 = important, anything above is a user tag
                int ko = i > 1 ? 2 : i;
                switch (ko) {
                    case 0:
                        getalldata();
                        converinString();
                        adapter = new SearchableAdapter(NotesList.this, altitle, alstime, alsid, alnote);
                        lsview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        break;
                    case 1:
                        getimpdata();
                        converinString();
                        adapter = new SearchableAdapter(NotesList.this, altitle, alstime, alsid, alnote);
                        lsview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        break;
                    case 2:
                        // Example: with tagsize 2, altags has four entries; choosing index 3
                        // clamps ko to 2 and loads the notes of the tag read from the key "tags1".
                        String tagname = altags.get(i);
                        getseltagdata(tagname);
                        converinString();
                        adapter = new SearchableAdapter(NotesList.this, altitle, alstime, alsid, alnote);
                        lsview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        getalldata();
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        lsview = (ListView) findViewById(R.id.lsview);
        converinString();
        // The adapter receives the activity's own lists, so later loads that clear and refill them
        // in place change what it shows.
        adapter = new SearchableAdapter(this, altitle, alstime, alsid, alnote);
        lsview.setAdapter(adapter);
        edtsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke starts a fresh pass of ItemFilter over the adapter's unfiltered
                // lists, not over the previous result.
                adapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Both this button and btnmain open AddNotes in "new" mode and finish this activity, so it
        // leaves the back stack.
        btnaddnote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(con, AddNotes.class);
                i.putExtra("se", "new");
                startActivity(i);
                finish();
            }
        });
        btnmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(con, AddNotes.class);
                i.putExtra("se", "new");
                startActivity(i);
                finish();
            }
        });
    }

    /**
     * Reverse of setanimopn: plays the closing animations and makes the two extra buttons
     * unclickable again.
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

    public void setanimopn() {
        btnmain.startAnimation(rotate_forward);
        btnaddnote.startAnimation(fab_open);
        btnaddtodo.startAnimation(fab_open);
        label1.startAnimation(fab_open);
        label2.startAnimation(fab_open);
        btnaddnote.setClickable(true);
        btnaddtodo.setClickable(true);
    }

    @Override
    public void onBackPressed() {
        // Back does not simply close this screen; it calls the shared exit helper with this
        // activity's context.
        Voice_Note_Logout.exitApplication(con);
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
        // Close the screen if it was not resumed within five seconds
        Handler handler = new Handler();
        // The Handler is created on the main thread, so the check runs there 5000 ms later; a
        // resume in between resets shortexit and the check does nothing.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (shortexit == 1) {
                    finish();
                }
            }
        }, 5000);
    }

    /**
     * Titles double as keys: onMenuItemClick switches on the title text, so each string in opo
     * must match a case label exactly.
     */
    public void addpopup(View v) {
        String[] opo = {"Rate us", "More Apps", "Share"};
        PopupMenu menup = new PopupMenu(con, v);
        int c = opo.length;
        for (int i = 0; i < c; i++) {
            String d = opo[i];
            menup.getMenu().add(d);
        }
        menup.show();
        menup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                String tit = menuItem.getTitle().toString();
                String pkg = getPackageName();
                switch (tit) {
                    case "Rate us":
                        try {
                            // If no app handles the market scheme, ActivityNotFoundException is
                            // caught and the same store page is opened as a web address instead.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                        break;
                    case "More Apps":
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer")));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer")));
                        }
                        break;
                    case "Share":
                        // Sends plain text through the system chooser; the text ends with a store
                        // link built from this app's package name.
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/*");
                        share.putExtra(Intent.EXTRA_TITLE, "my App");
                        share.putExtra(Intent.EXTRA_TEXT, "my App" + "\nhttps://play.google.com/store/apps/details?id=" + pkg);
                        startActivity(Intent.createChooser(share, "share"));
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Rebuilds altags as "All Notes", "Important", then tags read from keys "tags0" up to "tags" +
     * (tagsize - 1). Example: tagsize 2 gives four entries.
     */
    public static void gettagdata() {
        altags.clear();
        altags.add("All Notes");
        altags.add("Important");
        int sz = prefs.getInt("tagsize", 0);
        for (int i = 0; i < sz; i++) {
            // A missing key yields null, which is added to the list as is.
            String tag = prefs.getString("tags" + i, null);
            altags.add(tag);
        }
    }

    /**
     * Rebuilds alsid and alstime from alid and altime after every load. Example: id 42 becomes
     * "42".
     */
    public void converinString() {
        alsid.clear();
        int i = 0;
        for (i = 0; i < alid.size(); i++)
            alsid.add(Integer.toString(alid.get(i)));
        alstime.clear();
        for (i = 0; i < altime.size(); i++) {
            // The current date is fetched and formatted on each pass of the loop, so a list built
            // across midnight compares later notes against the new day.
            Calendar c1 = Calendar.getInstance();
            System.out.println("Current time => " + c1.getTime());
            SimpleDateFormat df = new SimpleDateFormat("MMM dd yyyy");
            String formattedDate = df.format(c1.getTime());
            String chdate = getDate(altime.get(i), "MMM dd yyyy");
            // Month, day and year are compared. A note from today shows a clock time such as
            // "03:15 PM"; any other note shows a full date such as "Mar 05,2021".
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
     * Reads cursor columns 0 to 3 as id, title, note and time in milliseconds, then sorts the
     * lists before deciding whether the empty-state image is shown.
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
            } while (c.moveToNext());
        }
        c.close();
        sorttime();
        if (alid.size() > 0)
            imgnotask.setVisibility(View.INVISIBLE);
        else
            imgnotask.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the parallel lists into Voice_Note_Dataob rows, sorts them, and writes them back into
     * the same four list objects. The lists are cleared in place rather than replaced, so any
     * adapter holding them sees the new order. Collections.sort is stable, so titles with the same
     * first letter keep cursor order.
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
        Collections.sort(rowItems, new TitleComparator());
        for (int i = 0, siz = rowItems.size(); i < siz; i++) {
            Voice_Note_Dataob dh = (Voice_Note_Dataob) rowItems.get(i);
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

    // Orders notes by the first letter of the title, ignoring case
    class TitleComparator implements Comparator<Voice_Note_Dataob> {
        /**
         * Example: "apple" against "Banana" compares 'a' with 'b' and returns -1; "Alpha" against
         * "apex" compares 'a' with 'a' and returns 0.
         */
        public int compare(Voice_Note_Dataob e1, Voice_Note_Dataob e2) {
            String s1 = e1.getTitle();
            String s2 = e2.getTitle();
            char c1 = s1.charAt(0);
            c1 = Character.toLowerCase(c1);
            char c2 = s2.charAt(0);
            c2 = Character.toLowerCase(c2);
            return c1 == c2 ? 0 : (c1 > c2 ? 1 : -1);

        }
    }

    /**
     * Same loading steps as getalldata but with db.getimpdata; it leaves imgnotask as it is.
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
            } while (c.moveToNext());
        }
        c.close();
        sorttime();
    }

    /**
     * Loads the notes that db.gettagdata returns for the tag name, using the same column order and
     * sort as getalldata.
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
            } while (c.moveToNext());
        }
        c.close();
        sorttime();
    }

    /**
     * Converts density-independent pixels to pixels with the display density, truncating the
     * result. Example: at density 2.0, 16 dp gives 32.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Formats a millisecond timestamp with a new formatter in the default time zone and locale;
     * converinString calls it for both the day comparison and the shown text.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed here without further action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps two sets of parallel lists. The o lists are the unfiltered rows and the f lists are
     * the rows on screen. Both start as the same list objects passed in, until publishResults
     * replaces the f lists with newly built filtered ones.
     */
    public class SearchableAdapter extends BaseAdapter implements Filterable {
        private LayoutInflater mInflater;
        private List<String> otitle = null;
        private List<String> ftitle = null;
        private List<String> oId = null;
        private List<String> fId = null;
        private List<String> odt = null;
        private List<String> fdt = null;
        private List<String> onote = null;
        private List<String> fnote = null;
        private ItemFilter mFilter = new ItemFilter();
        AlertDialog dialog = null;
        AlertDialog dialogf = null;
        int c;
        int conrepeat = 0;
        int confinish = 0;
        Context con;
        int count;
        int fin;
        ViewHolder holder;

        public SearchableAdapter(Context context, List<String> title, List<String> time, List<String> id, List<String> note) {
            this.ftitle = title;
            this.otitle = title;
            this.con = context;
            this.fId = id;
            this.oId = id;
            this.fdt = time;
            this.odt = time;
            this.fnote = note;
            this.onote = note;
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Counts only the rows currently shown, so it follows the filtered lists.
         */
        public int getCount() {
            return ftitle.size();
        }

        public Object getItem(int position) {
            return ftitle.get(position);
        }

        /**
         * Row ids are positions in the shown lists, not note ids.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView and its ViewHolder tag when the ListView passes one. The shared
         * holder field is reassigned on every call before it is used.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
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
            holder.btnshare.setVisibility(View.GONE);
            holder.txttitle.setText(ftitle.get(position));
            holder.txtid.setText(fId.get(position));
            holder.txttime.setText(fdt.get(position));
            // getView runs only for an existing row, so fId is non-empty here and the empty-state
            // image is hidden.
            if (fId.size() > 0) {
                imgnotask.setVisibility(View.INVISIBLE);
            } else {
                imgnotask.setVisibility(View.VISIBLE);
            }
            holder.btndelete.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // position was captured when this row was bound and indexes the f lists as
                    // they stood then.
                    String did = fId.get(position);
                    // The toast shows the count deletedata returns; the lists change only when at
                    // least one row was deleted.
                    int i= db.deletedata(did);
                    Toast.makeText(NotesList.this,i+" Deleted",Toast.LENGTH_SHORT).show();
                    if (i>0) {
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
                        adapter.notifyDataSetChanged();
                        if (fId.size() > 0) {
                        } else {
                            imgnotask.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            // Tapping a row looks up the note by its id string before opening the editor.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String id = fId.get(position);
                    int nt=0;
                    // Reopens the database with the same steps onCreate uses, before querying it.
                    refreshdb();
                    Cursor c = db.getntdata(id);
                    // On a fresh cursor, moveToNext moves to the first row; an empty result leaves
                    // nt at 0.
                    if (c.moveToNext()) {
                        // Column 6 decides the editor. The value 0 opens AddNotes in edit mode
                        // with the selected id; so does any other value, which has no editor of
                        // its own.
                        nt=c.getInt(6);
                    }
                    c.close();
                    Intent i=new Intent(con,AddNotes.class);
                    if(nt==0){
                        i = new Intent(con,AddNotes.class);
                    }
                    // The editor gets the mode "edit" and the note id as a string; this activity
                    // then finishes.
                    i.putExtra("se", "edit");
                    i.putExtra("selid", fId.get(position));
                    con.startActivity(i);
                    ((Activity)con).finish();
                }
            });
            return convertView;
        }

        /**
         * Repeats the create-and-open sequence from onCreate; an IOException is only printed.
         */
        public void refreshdb() {
            try {
                db.createDataBase();
                db.openDataBase();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public Filter getFilter() {
            return mFilter;
        }

        private class ItemFilter extends Filter {
            /**
             * Runs on the Filter's worker thread and always reads the o lists. Example: the query
             * "Sh" is lowercased to "sh" and matches "Shopping" and "wish list".
             */
            protected FilterResults performFiltering(CharSequence constraint) {
                String filterString = constraint.toString().toLowerCase();
                FilterResults results = new FilterResults();
                final List<String> list = otitle;
                final List<String> listid = oId;
                final List<String> listdt = odt;
                final List<String> listnote = onote;

                int count = list.size();
                final ArrayList<String> nlist = new ArrayList<String>(count);
                // FilterResults carries the titles with the matching ids, times and notes, so each
                // pass publishes its own lists. They must be filled in the same loop and order as
                // nlist.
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
                    if (filterableString.toLowerCase().contains(filterString)) {
                        nlist.add(filterableString);
                        nid.add(filterableid);
                        ndt.add(filterabledt);
                        nnote.add(filterablenote);
                    }
                }
                // The array order must match the indices publishResults reads: titles, ids, times,
                // notes.
                results.values = new List[]{nlist, nid, ndt, nnote};
                results.count = nlist.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread and swaps in the four new f lists; the o lists stay
                // untouched, so the next search starts from every row again.
                List<String>[] lists = (List<String>[]) results.values;
                ftitle = lists[0];
                fId = lists[1];
                fdt = lists[2];
                fnote = lists[3];
                notifyDataSetChanged();
            }
        }

        /**
         * Caches the row's views on convertView through setTag so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView txttitle;
            TextView txtid;
            TextView txttime;
            ImageButton btndelete;
            ImageButton btnshare;
        }
    }
}
