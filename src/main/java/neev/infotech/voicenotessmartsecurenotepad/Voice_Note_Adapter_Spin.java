package neev.infotech.voicenotessmartsecurenotepad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner adapter showing each item in the given text colour on the given background colour, both
 * "#rrggbb" strings. The item itself is the String that getSelectedItem gives back.
 */
public class Voice_Note_Adapter_Spin extends ArrayAdapter<String>
{
	int textcolor,bgcolor;

	public Voice_Note_Adapter_Spin(Context context,ArrayList<String> items,String textcolor,String bgcolor)
	{
		super(context,android.R.layout.simple_spinner_item,items);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.textcolor=Color.parseColor(textcolor);
		this.bgcolor=Color.parseColor(bgcolor);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		return colour(super.getView(position,view,parent));
	}

	@Override
	public View getDropDownView(int position, View view, ViewGroup parent)
	{
		return colour(super.getDropDownView(position,view,parent));
	}

	View colour(View row)
	{
		((TextView)row).setTextColor(textcolor);
		row.setBackgroundColor(bgcolor);
		return row;
	}
}
