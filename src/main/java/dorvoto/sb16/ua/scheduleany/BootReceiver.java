/*
 * On each broadcast it receives, it opens a DbRepository for that call only, reschedules
 * everything through Util.scheduleAll, then closes the connection.
 */
package dorvoto.sb16.ua.scheduleany;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        DbRepository db = new DbRepository(context);
        Util.scheduleAll(context, db);
        db.closeConnection();

    }
}
