// Stand-in for the Shuzilm device-ID SDK's Main: the device id is a UUID made once and kept in
// SharedPreferences; getQueryID hands it to the listener on the main looper, later, as the real query
// answers asynchronously.
package cn.shuzilm.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class Main {

    /**
     * Makes the device id if there is none yet.
     */
    public static void init(Context context, String apiKey) {
        Log.i("Shuzilm", "init apiKey:" + apiKey + " id:" + queryId(context));
    }

    public static void getQueryID(Context context, String channel, String message, int type, final Listener listener) {
        final String id = queryId(context);
        new Handler(Looper.getMainLooper()).post(() -> listener.handler(id));
    }

    private static String queryId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("shuzilm", Context.MODE_PRIVATE);
        String id = sp.getString("query_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("query_id", id).apply();
        }
        return id;
    }
}
