// Stand-in for the MSA OAID SDK's MdidSdkHelper: reports support with a supplier whose OAID is a UUID
// made once and kept in SharedPreferences, on the main looper, later, as the real SDK answers
// asynchronously.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.util.UUID;

public class MdidSdkHelper {

    /**
     * @return 0: the listener will be called
     */
    public static int InitSdk(Context context, boolean isLog, final IIdentifierListener listener) {
        SharedPreferences sp = context.getSharedPreferences("msa_mdid", Context.MODE_PRIVATE);
        String id = sp.getString("oaid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("oaid", id).apply();
        }
        final String oaid = id;
        // Always 0 and supported; the real SDK can refuse.
        new Handler(Looper.getMainLooper()).post(() -> listener.OnSupport(true, () -> oaid));
        return 0;
    }
}
