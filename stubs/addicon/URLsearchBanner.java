/*
 * Stand-in for the cross-promotion client's URLsearchBanner, whose server can't be had here. It
 * answers with a short fixed list of promoted packages and their names, as the server would.
 */
package addicon;

public class URLsearchBanner {

    private static final String[][] PROMOTED = {
            {"com.android.settings", "Settings"},
            {"neev.infotech.promoted.calculator", "Calculator"},
            {"neev.infotech.promoted.flashlight", "Flashlight"},
    };

    public String[] get_app_packagename_listbanner_icon() {
        return column(0);
    }

    public String[] get_app_packagename_listbanner() {
        return column(1);
    }

    private static String[] column(int c) {
        String[] out = new String[PROMOTED.length];
        for (int i = 0; i < PROMOTED.length; i++) {
            out[i] = PROMOTED[i][c];
        }
        return out;
    }
}
