/*
 * Holds process-wide static state for three promoted-app lists, each a group of fields with no
 * suffix, suffix 1 or suffix 2. Within a group, packArr and namearr are index-aligned package and
 * name lists. load marks that a fetch was started, and packageisLoad records whether it found
 * anything. Voice_Note_Exit uses the suffix-1 group.
 */
package neev.infotech.voicenotessmartsecurenotepad;

import java.util.ArrayList;

public class Voice_Note_Icon_Utils {
	public static ArrayList<String> packArr = null;
	 public static boolean load = false;
	 public static boolean packageisLoad = false;
	 public static ArrayList<String> namearr = null;
	 public static ArrayList<String> data = new ArrayList<String>();
	 public static ArrayList<String> description = new ArrayList<String>();
	
	 public static ArrayList<String> packArr1 = null;
	 public static boolean load1 = false;
	 public static boolean packageisLoad1 = false;
	 public static ArrayList<String> namearr1 = null;
	 public static ArrayList<String> data1 = new ArrayList<String>();
	 public static ArrayList<String> description1 = new ArrayList<String>();
	 
	 
	 public static ArrayList<String> packArr2 = null;
	 public static boolean load2 = false;
	 public static boolean packageisLoad2 = false;
	 public static ArrayList<String> namearr2 = null;
	 public static ArrayList<String> data2 = new ArrayList<String>();
	 public static ArrayList<String> description2 = new ArrayList<String>();

}
