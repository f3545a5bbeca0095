package com.yg.wz.multibase.manager.calendar;

/**
 * 日历事件信息：H5传入的JSON类型，字段同CalendarEvent
 */
public class CalendarEventInfo extends CalendarEvent {
}
