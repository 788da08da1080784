package com.kk.trip.aui.chat.session;

import android.content.Context;
import android.util.Log;

/**
 * Stands in for the IM kit's session screens (the NetEase IM UI kit is not part of this build):
 * opening a team chat is only logged.
 */
public class SessionHelper {

    public static void startTeamSession(Context context, String teamId) {
        Log.i("SessionHelper", "team session " + teamId + " needs the IM kit");
    }
}
