/*
 * Callback reporting, for an event title, whether the event and reminder steps succeeded.
 */
package com.yg.wz.multibase.manager.calendar;

/**
 * 日历事件结果回调
 */
public interface CalendarResultCallback {

    void onEventResult(String title, boolean isEventSuccess);

    void onReminderResult(String title, boolean isReminderSuccess);


}
