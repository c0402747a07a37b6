package neev.infotech.voicenotessmartsecurenotepad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helper for a prebuilt SQLite file bundled in assets and copied into place on first use. The
 * schema comes from that file, so onCreate and onUpgrade do nothing.
 */
public class Voice_Note_DatabaseHelper extends SQLiteOpenHelper
{

	/* Database file name, also the name of the asset it is copied from */
	private static String DbName = "SecureNotes.db";
	/* Directory of the database file; replaced in the constructor */
	private static String DbPath = "/data/data/neev.infotech.voicenotessmartsecurenotepad";

	private SQLiteDatabase myDataBase;

	private final Context myContext;


	public static String TableName="Notes";
	public static String ID="id";
	public static String Title="title";
	public static String Notes="notes";
	public static String Tag= "tag";
	public static String Time="time";
	public static String Fav="fav";
	public static String Nt="nt";


	/**
	 * Constructor
	 * Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * @param context
	 */
	public Voice_Note_DatabaseHelper(Context context) {

		super(context, DbName, null, 1);
		this.myContext = context;
		// DbPath is static and is set again by every constructor, to the context's database
		// folder. It is joined directly with DbName, so it needs the trailing slash.
		DbPath = context.getDatabasePath(DbName).getParent() + "/";
		Log.e("Path of Db :", DbPath);

	}


	/**
	 * Creates the database in the application's database directory if there is not any,
	 * by copying the bundled database from the assets.
	 * @throws IOException
	 */
	public void createDataBase() throws IOException{
		boolean dbExist = checkDataBase();
		if(dbExist)
		{
		}
		else
		{
			//By calling this method and empty database will be created into
			//the default system path; it is closed so that the copy overwrites it
			this.getReadableDatabase();
			this.close();

			try {
				copyDataBase();
			} catch (IOException e) {
				// The IOException is rethrown as an Error, so callers that catch IOException do
				// not catch it.
				throw new Error("Error copying database");
			}
		}
	}


	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase(){

		SQLiteDatabase checkDB = null;
		try{
			String myPath = DbPath + DbName;
			// Any failure to open the file, whether it is missing or unreadable, counts as absent,
			// and the asset copy is written over it.
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		}catch(SQLiteException e){
		}

		if(checkDB != null){
			checkDB.close();
		}
		return checkDB != null ? true : false;
	}


	/**
	 * Copies your database from your local assets-folder to the just created empty database in the
	 * system folder, from where it can be accessed and handled.
	 * This is done by transferring byte stream.
	 */
	private void copyDataBase() throws IOException{

		//Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DbName);

		//Path to the just created empty db
		String outFileName = DbPath + DbName;

		//Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream. Each pass copies at most 1024 bytes.
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}

		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	public void openDataBase(){

		//Open the database
		String myPath = DbPath + DbName;
		try {
			// Failures are swallowed, leaving myDataBase null. The query methods below open their
			// own handle through getWritableDatabase and do not use this field.
			myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		}catch (Exception e)
		{
			String ded=e.getMessage().toString();
		}

	}


	/** Closes the handle that openDataBase opened as well as the helper's own. */
	@Override
	public synchronized void close() {
		if(myDataBase != null){
			myDataBase.close();
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public Cursor getAllData()
	{
		SQLiteDatabase mydb=this.getWritableDatabase();
		Cursor res=mydb.rawQuery("SELECT * FROM `Notes`",null);   // get all data from Notes table
		return res;
	}

	public Cursor getimpdata()
	{
		SQLiteDatabase mydb=this.getWritableDatabase();
		Cursor res=mydb.rawQuery("SELECT * FROM `Notes` WHERE fav = 1", null);   // get important notes from Notes table
		return res;
	}

	public Cursor getntdata(String id)
	{
		SQLiteDatabase mydb=this.getWritableDatabase();
		Cursor res=mydb.rawQuery("SELECT * FROM `Notes` WHERE id = ?",new String[] {id});  // get notes from passed id
		return res;
	}

	public Cursor gettagdata(String tagn)
	{
		SQLiteDatabase mydb=this.getWritableDatabase();
		Cursor res=mydb.rawQuery("SELECT * FROM `Notes` WHERE tag =?",new String[] {tagn});   // get notes with passed tag
		return res;
	}

	public Cursor getfinishornot(int id)
	{
		SQLiteDatabase mydb=this.getWritableDatabase();
		// id is an int, so the concatenated text is always a plain number.
		Cursor res=mydb.rawQuery("SELECT * FROM `Notes` WHERE id ="+id,null);   // get notes from passed id
		return res;
	}

	public Cursor getoccurance(String list)
	{
		SQLiteDatabase mydb=this.getWritableDatabase();
		String temp="SELECT COUNT(*) FROM `Notes` WHERE list = ?";
		// Returns a single-row cursor whose column 0 holds the count.
		Cursor res=mydb.rawQuery(temp,new String[] {String.valueOf(list)});  // count notes of passed list name
		return res;
	}

	public int deletedata(String id)
	{
		SQLiteDatabase mydb=this.getWritableDatabase();
		// Returns the number of rows deleted, which is 0 if no row has that id.
		return mydb.delete(TableName,"id=?",new String[]{id});   //delete data of passed id

	}
	public int deleteusingtasklist(String tasklist)
	{
		SQLiteDatabase mydb=this.getWritableDatabase();
		return mydb.delete(TableName,"list=?",new String[]{tasklist});  //delete data of passed list name

	}
	public boolean  updatedata(String id,String title, String note,Long time,String tag,int fav)
	{
		SQLiteDatabase mydb=this.getWritableDatabase();

		ContentValues cv=new ContentValues();
		cv.put(Title,title);
		cv.put(Notes,note);
		cv.put(Time,time);
		cv.put(Tag,tag);
		cv.put(Fav, fav);                           //update notes details
		int i=mydb.update(TableName,cv,"id=?", new String[]{id});
		return i>0;
	}
	public Boolean updatetag(String old, String newtag)
	{
		SQLiteDatabase mydb=getWritableDatabase();
		ContentValues cv= new ContentValues();
		cv.put(Tag,newtag);
		// Renames the tag on every note that has it. Returns false when no note had the old tag.
		int i=mydb.update(TableName,cv,"tag=?",new String[]{old});   //update tag or replace tag
		return i>0?true:false;
	}

	public int updatefavandtag(String id,int fav,String tag)
	{
		SQLiteDatabase mydb=this.getWritableDatabase();

		ContentValues cv=new ContentValues();
		cv.put(Fav, fav);
		cv.put(Tag, tag);
		// Returns the number of rows updated. Title, text and time are left unchanged.
		int i=mydb.update(TableName,cv,"id=?", new String[]{id});    // expilicitly update tag and fav colum
		return i;
	}

	public int updatefavtagtodo(String id,int fav,String tag, String todo)
	{
		SQLiteDatabase mydb=this.getWritableDatabase();

		ContentValues cv=new ContentValues();
		cv.put(Fav, fav);
		cv.put(Tag, tag);
		cv.put(Notes, todo);                                                //expilicitly update tag, fav and to do
		int i=mydb.update(TableName,cv,"id=?", new String[]{id});
		return i;
	}

	public boolean addData(String title,String notes, String tag, Long time,int fav, int nt)
	{
		SQLiteDatabase mydb=this.getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put(Title, title);
		cv.put(Notes, notes);
		cv.put(Tag, tag);                               // insert data of note
		cv.put(Time,time);
		cv.put(Fav, fav);
		cv.put(Nt,nt);
		long res=mydb.insert(TableName,null,cv);
		// insert returns -1 on failure, so false means no row was added.
		return res!=-1;
	}

}
