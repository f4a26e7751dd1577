/*
 * Holds one process-wide DbRepository: initiateStatics creates it only when none is open, and
 * clearStatic closes it and clears the flag so the next initiateStatics opens a new one.
 */
package dorvoto.sb16.ua.scheduleany;

import android.content.Context;

public class AppStatic {
    static DbRepository globalDbRepository;
    private static boolean initialized = false;

    public static void initiateStatics(Context context) {
        if(!initialized) {
            globalDbRepository = new DbRepository(context);
            initialized = true;
        }
    }

    public static void clearStatic() {
        if(initialized) {
            globalDbRepository.closeConnection();
            globalDbRepository = null;
            initialized = false;
        }
    }
}
