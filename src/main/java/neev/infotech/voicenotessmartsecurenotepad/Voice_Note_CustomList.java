/*
 * Adapter that shows an array of font names, each row drawn in that font. getView inflates a new
 * row from the shared list layout and hides every view but the title. It then loads the title's
 * typeface from the asset named after the entry. The context must be an Activity, because getView
 * casts it to get the inflater.
 */
package neev.infotech.voicenotessmartsecurenotepad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Custom list showing font names, each in its own typeface from the assets.
 */
public class Voice_Note_CustomList extends ArrayAdapter<String>
{
	String []altitle;
	Context con;
	public Voice_Note_CustomList(Context context,String[] s1)
	{
		super(context,R.layout.voice_note_custom_list,s1);
		con=context;
		altitle=s1;
	}
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		LayoutInflater inflater=((Activity)con).getLayoutInflater();
		View rowView=null;
		rowView=inflater.inflate(R.layout.voice_note_custom_list,null,true);
		TextView txttitle=(TextView)rowView.findViewById(R.id.txtadtitle);
		TextView txtid=(TextView)rowView.findViewById(R.id.txtadid);
		TextView txttime=(TextView)rowView.findViewById(R.id.txtadtime);
		ImageView setbullet=(ImageView)rowView.findViewById(R.id.setbullet);
		ImageButton btnedit=(ImageButton)rowView.findViewById(R.id.btn1);
		ImageButton btndelete=(ImageButton)rowView.findViewById(R.id.btn2);

		btnedit.setVisibility(View.GONE);
		btndelete.setVisibility(View.GONE);
		setbullet.setVisibility(View.GONE);
		txtid.setVisibility(View.GONE);
		txttime.setVisibility(View.GONE);

		// The entry names both the label and the asset: an entry "Roboto" loads "Roboto.ttf" from
		// the assets root, so every entry needs a file of that name.
		String fstyle=altitle[position];
		fstyle=fstyle+".ttf";
		Typeface ftype=Typeface.createFromAsset(con.getAssets(),fstyle);
		txttitle.setTypeface(ftype);

		txttitle.setText(altitle[position]);

		return rowView;
	}
}
