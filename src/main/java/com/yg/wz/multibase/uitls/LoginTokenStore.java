/*
 * Persists string values in a private SharedPreferences file through a lazily created singleton,
 * and every write uses commit. Values of listed keys go through CryptoUtil.encrypt on save and are
 * Base64-decoded on read. The login token is handled apart: it is kept unencoded under
 * "wzLoginTokenNoEncrypt". Reading "wzLoginToken" moves any value still held under that old key to
 * the new key and clears the old one.
 */
package com.yg.wz.multibase.uitls;

import android.content.Context;
import android.content.SharedPreferences;

import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.utils.StringUtil;
import com.v.service.lib.base.utils.security.Base64Util;
import com.yg.wz.multibase.app.WZApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * function:token存储
 */
public class LoginTokenStore {
    private Context appContext;
    private SharedPreferences prefs;

    /**
     * Keys whose values pass through encryptValue and decryptValue. "wzLoginToken" is listed, so a
     * value stored under that old key is decoded when it is moved.
     */
    private List<String> encryptedKeys;

    private static LoginTokenStore instance;
    private LoginTokenStore() {
        encryptedKeys=new CopyOnWriteArrayList<>();
        encryptedKeys.clear();
        encryptedKeys.add("wxLoginCode");
        encryptedKeys.add("wzLoginToken");

        appContext = WZApplication.getInstance().getApplicationContext();
        prefs = appContext.getSharedPreferences("WZPrefes", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static LoginTokenStore getInstance() {
        if (instance == null)
            instance = new LoginTokenStore();

        return instance;
    }

    /**
     * 以commit方式保存指定key的值
     */
    public boolean saveValue(String key, String value) {
        try {
            if (prefs == null || StringUtil.isNull(key)) {
                return false;
            }


            // Both token keys skip encryptValue. Saving "wzLoginToken" with an empty value leaves
            // the new key untouched but still clears the old key, and returns true.
            if ("wzLoginToken".equals(key) || "wzLoginTokenNoEncrypt".equals(key)) {
                saveLoginToken(key, value);
            } else {
                value = encryptValue(key, value);
                prefs.edit().putString(key, value).commit();
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @return 如果key的值不存在，则返回默认值
     */
    public String getValue(String key, String defaultValue) {
        String ret = defaultValue;

        try {
            if (prefs == null || StringUtil.isNull(key)) {
                return ret;
            }


            // Only the old token key is routed through the move. Reading "wzLoginTokenNoEncrypt"
            // directly returns the stored value as-is, because that key is not in encryptedKeys.
            if ("wzLoginToken".equals(key)) {
                ret = getLoginToken(key, defaultValue);
            } else {
                ret = decryptValue(key, prefs.getString(key, defaultValue));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    private boolean saveLoginToken(String key, String value) {
        try {
            if (prefs == null || StringUtil.isNull(key)) {
                return false;
            }

            String newkey = "wzLoginTokenNoEncrypt";
            // The new key is written even when the value is null or empty. A value for any other
            // key is copied to the new key only when it is non-empty.
            if (newkey.equals(key)) {
                prefs.edit().putString(key, value).commit();
                Logger.i("SharedPreferenceManager", "saveTokenValue newkey 1111111.....success", false);
            } else {
                if (!StringUtil.isNull(value)) {
                    prefs.edit().putString(newkey, value).commit();
                    Logger.i("SharedPreferenceManager", "saveTokenValue newkey 2222222.....success", false);
                }
            }


            // Runs after either branch, so every save through here clears the old key; putString
            // with null removes the entry.
            String oldkey = "wzLoginToken";
            prefs.edit().putString(oldkey, null).commit();
            Logger.i("SharedPreferenceManager", "saveTokenValue clear oldkey...success", false);

            return true;
        } catch (Exception e) {
            e.printStackTrace();


        }

        return false;
    }

    private String getLoginToken(String key, String defaultValue) {
        String ret = defaultValue;

        String oldkey = "wzLoginToken";

        try {
            if (prefs != null && !StringUtil.isNull(key) && oldkey.equals(key)) {
                String newkey = "wzLoginTokenNoEncrypt";
                String newValue = prefs.getString(newkey, defaultValue);
                // The new key is checked first. The old key is consulted only when the new one is
                // empty, and the value found there is decoded, saved under the new key, and the
                // old entry is cleared.
                if (StringUtil.isNull(newValue)) {

                    String oldValue = prefs.getString(oldkey, defaultValue);

                    if (!StringUtil.isNull(oldValue)) {
                        Logger.i("SharedPreferenceManager", "getTokenValue newValue not exit,but oldValue exit.decrypt old .then save to new,clear old,return new.....", false);

                        newValue = decryptValue(key, oldValue);
                        saveLoginToken(newkey, newValue);
                        saveLoginToken(key, null);
                        ret = newValue;
                    } else {
                        Logger.i("SharedPreferenceManager", "getTokenValue newValue and oldValue are not exit.....", false);
                    }
                } else {
                    // When both keys hold values, the new one wins and the old one is discarded.
                    Logger.i("SharedPreferenceManager", "getTokenValue newValue had exit,clear old,then return new...", false);
                    saveLoginToken(key, null);
                    ret = newValue;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.i("SharedPreferenceManager", "getTokenValue ret empty:" + StringUtil.isNull(ret), false);
        return ret;
    }

    private String encryptValue(String key, String value) {
        // Empty values, empty keys and keys not in encryptedKeys are stored unchanged.
        if (StringUtil.isNull(value) || StringUtil.isNull(key) || !encryptedKeys.contains(key)) {
            return value;
        }

        return CryptoUtil.encrypt(value.getBytes());
    }

    private String decryptValue(String key, String value) {
        // Mirrors encryptValue's pass-through rules, so unlisted keys read back exactly as stored.
        if (StringUtil.isNull(value) || StringUtil.isNull(key) || !encryptedKeys.contains(key)) {
            return value;
        }

        return new String(Base64Util.decode(value));
    }
}
