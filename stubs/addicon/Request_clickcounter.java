/*
 * Stand-in for the cross-promotion client's click counter, whose server can't be had here: an
 * AsyncTask that sends nothing.
 */
package addicon;

import android.os.AsyncTask;

public class Request_clickcounter extends AsyncTask<Void, Void, Void> {

    public Request_clickcounter(String promotedPackage, String fromPackage, String kind) {
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }
}
