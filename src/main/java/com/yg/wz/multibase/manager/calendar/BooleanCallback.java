/*
 * Callback that delivers a single true or false result.
 */
package com.yg.wz.multibase.manager.calendar;

public interface BooleanCallback {

    void onResult(boolean result);

}
