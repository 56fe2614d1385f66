/*
 * Tracks launch counts in the private SharedPreferences file "apprater". Each app_launched call
 * adds one. On the fifth it sets the stop flag and opens a dialog whose positive button opens the
 * game's store page.
 */
package ixbevik.mahjonghd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts the launches and, after enough of them, asks once whether to rate the game.
 */
public class AppRater {

    static final int LAUNCHES_UNTIL_PROMPT = 5;

    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
        // Once the flag is set the method returns at once, so the count stops growing.
        if (prefs.getBoolean("dontshowagain", false)) return;

        int launches = prefs.getInt("launch_count", 0) + 1;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("launch_count", launches);
        // The question is asked once, whatever the answer.
        if (launches >= LAUNCHES_UNTIL_PROMPT) {
            editor.putBoolean("dontshowagain", true);
            showRateDialog(context);
        }
        // commit writes the count and the flag together in one synchronous write.
        editor.commit();
    }

    /**
     * The context must be able to show dialogs, such as an Activity.
     */
    static void showRateDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage("Do you enjoy the game? Please take a moment to rate it.")
                .setPositiveButton("Rate it", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GameAppMahjong.getMarketUrlSelf())));
                    }
                })
                .setNegativeButton("No, thanks", null)
                .show();
    }
}
