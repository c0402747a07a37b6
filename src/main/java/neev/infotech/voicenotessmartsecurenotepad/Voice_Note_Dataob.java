package neev.infotech.voicenotessmartsecurenotepad;

/**
 * One note of the list, held so the list can be sorted as a whole. The tag and the favourite flag
 * are accepted but not kept: the list passes null for both and reads neither.
 */
public class Voice_Note_Dataob
{
	int id;
	String title,notes;
	Long time;

	public Voice_Note_Dataob(int id,String title,String notes,Long time,String tag,Integer fav)
	{
		this.id=id;
		this.title=title;
		this.notes=notes;
		this.time=time;
	}

	public int getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}

	public String getNotes()
	{
		return notes;
	}

	public Long getTime()
	{
		return time;
	}
}
