/*
 * Keeps an app-owned local calendar in the Android calendar provider, and adds, updates, deletes
 * and looks up events and their reminders there through the ContentResolver. The lazily created
 * singleton replaces the static account and display names with the package name and app name.
 * Those names select or create the calendar row whose id becomes each event's CALENDAR_ID. Adding
 * runs account lookup or creation, event value building, the event insert, then one reminder row
 * per advance time, while updating rewrites the event row and its reminders by event id. Lookups
 * rebuild a CalendarEvent from the first title-and-description match plus its reminder minutes,
 * and failures are caught, logged and surfaced as -1 or null.
 */
package com.yg.wz.multibase.manager.calendar;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.DateUtils;

import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.utils.StringUtil;
import com.yg.wz.multibase.AppConfig;
import com.yg.wz.multibase.R;
import com.yg.wz.multibase.app.WZApplication;
import com.yg.wz.multibase.uitls.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 日历提醒工具
 */
public class CalendarReminderManager {

    private static final String TAG = "CalendarReminderManager";

    /**
     * Created on the first getInstance call; the constructor runs only once, so the static names
     * below are overwritten a single time.
     */
    private static CalendarReminderManager instance;

    /**
     * Parsed with Color.parseColor when the calendar is created; a string it cannot parse throws,
     * and the account lookup then ends with -1.
     */
    private static String calendarColor = AppConfig.themeColor;
    private static String calendarName = AppConstants.appDir;
    /**
     * Starts as the app directory and is replaced by the package name in the constructor; it
     * selects the existing calendar and is written as both the account and owner name of a new
     * one.
     */
    private static String accountName = AppConstants.appDir;
    /**
     * Replaced by the app_name string in the constructor; it is the calendar's visible name and
     * the fallback location for events that have none.
     */
    private static String displayName = AppConstants.appDir;


    /**
     * If reading the package or app name throws, the affected names keep their app-directory
     * defaults and construction still completes.
     */
    private CalendarReminderManager() {
        try {
            accountName = WZApplication.getInstance().getPackageName();
            displayName = WZApplication.getInstance().getApplicationContext().getString(R.string.app_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.i(TAG, "CalendarReminderManager init AccountName:"
                + accountName + ", displayName:" + displayName, false);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized CalendarReminderManager getInstance() {
        if (null == instance) {
            instance = new CalendarReminderManager();
        }
        return instance;
    }


    /**
     * Columns are read by name through getColumnIndex, so the index notes here do not drive reads,
     * but every column read in buildEventFromCursor must stay in this list.
     */
    private static final String[] EVENT_PROJECTION = new String[]{
            CalendarContract.Events.CALENDAR_ID,           //0
            CalendarContract.Events.TITLE,                 //1
            CalendarContract.Events.DESCRIPTION,           //2
            CalendarContract.Events.EVENT_LOCATION,        //3
            CalendarContract.Events.DISPLAY_COLOR,         //4
            CalendarContract.Events.STATUS,                //5
            CalendarContract.Events.DTSTART,               //6
            CalendarContract.Events.DTEND,                 //7
            CalendarContract.Events.DURATION,              //8
            CalendarContract.Events.EVENT_TIMEZONE,        //9
            CalendarContract.Events.EVENT_END_TIMEZONE,    //10
            CalendarContract.Events.ALL_DAY,               //11
            CalendarContract.Events.ACCESS_LEVEL,          //12
            CalendarContract.Events.AVAILABILITY,          //13
            CalendarContract.Events.HAS_ALARM,             //14
            CalendarContract.Events.RRULE,                 //15
            CalendarContract.Events.RDATE,                 //16
            CalendarContract.Events.HAS_ATTENDEE_DATA,     //17
            CalendarContract.Events.LAST_DATE,             //18
            CalendarContract.Events.ORGANIZER,             //19
            CalendarContract.Events.IS_ORGANIZER,          //20
            CalendarContract.Events._ID                    //21
    };

    /**
     * Only MINUTES is read from these rows, once per reminder of the event.
     */
    private static final String[] REMINDER_PROJECTION = new String[]{
            CalendarContract.Reminders._ID,                 //0
            CalendarContract.Reminders.EVENT_ID,            //1
            CalendarContract.Reminders.MINUTES,             //2
            CalendarContract.Reminders.METHOD               //3
    };


    /**
     * 获取日历账户id，不存在则创建
     */
    public long obtainCalendarAccountId(Context context) {
        // -1 is the not-found and failure value that addCalendarEvent tests with accountId < 0.
        long accountId = -1;
        try {
            // Looking up first keeps repeated calls from creating a second calendar with the same
            // account name.
            accountId = queryCalendarAccountId(context);
            //账户不存在则创建
            if (accountId < 0) {
                accountId = createCalendarAccount(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.i(TAG, "obtainCalendarAccountID accountId:" + accountId, false);
        return accountId;
    }


    /**
     * 检测系统日历中 是否已经添加此APP账户
     */
    private long queryCalendarAccountId(Context context) {
        Cursor cursor = null;
        long id = -1;
        try {
            // A null projection returns all columns, which lets NAME and display name be read for
            // the log; the match requires both this app's account name and the local account type.
            cursor = context.getContentResolver().query(
                    CalendarContract.Calendars.CONTENT_URI,
                    null,
                    "((account_name = ?) AND (account_type = ?))",
                    new String[]{accountName, CalendarContract.ACCOUNT_TYPE_LOCAL},
                    null);
            if (null == cursor) {
                Logger.i(TAG, "checkCalendarAccount account not exist 1...", false);
                return -1;
            }
            //存在账户，取第一个账户的id返回
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
                String name = cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.NAME));
                String accountName = cursor.getString(cursor.getColumnIndex(
                        CalendarContract.Calendars.ACCOUNT_NAME));
                String displayName = cursor.getString(cursor.getColumnIndex(
                        CalendarContract.Calendars.CALENDAR_DISPLAY_NAME));
                Logger.i(TAG, "checkCalendarAccount id:" + id + ", name:" + name
                        + ", accountName:" + accountName + ", displayName:"
                        + displayName, false);
            } else {
                Logger.i(TAG, "checkCalendarAccount account not exist 2...", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        // Stays -1 when no row matched or the query threw.
        return id;
    }

    /**
     * 创建日历新账户
     */
    private long createCalendarAccount(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        //账户类型为本地账户
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        value.put(CalendarContract.Calendars.NAME, calendarName);//日历名字
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);//账户名字
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName);//用户可见的账户名称
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.parseColor(calendarColor));//账户颜色
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.CAL_ACCESS_OWNER);//访问权限
        value.put(CalendarContract.Calendars.VISIBLE, 1);//设置为可见的日历
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.CAN_MODIFY_TIME_ZONE, 1);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);//设置账户是否同步
        // 作为日程所有者的帐户
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 1);
        // 最大提醒数
        value.put(CalendarContract.Calendars.MAX_REMINDERS, 8);
        // 允许的提醒方式
        value.put(CalendarContract.Calendars.ALLOWED_REMINDERS, "0,1,2,3,4");
        // 允许的忙闲状态
        value.put(CalendarContract.Calendars.ALLOWED_AVAILABILITY, "0,1,2");
        // 允许的参与者类型
        value.put(CalendarContract.Calendars.ALLOWED_ATTENDEE_TYPES, "0,1,2");
        // 以同步适配器身份插入，带上account_name和account_type
        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE,
                        CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri result = context.getContentResolver().insert(calendarUri, value);
        // parseId reads the trailing id segment of the returned URI; a null result means the
        // insert failed and yields -1.
        long accountId = result != null ? ContentUris.parseId(result) : -1;
        Logger.i(TAG, "createCalendarAccount acctountId：" + accountId, false);
        return accountId;
    }

    /**
     * Returns the new event id, or -1 if there is no account, the title is empty, either insert
     * fails, or anything throws. The event row stays inserted even when its reminders then fail.
     */
    public long addCalendarEvent(final Context context, final CalendarEvent event) {
        //1、创建或获取日历账户
        long accountId = obtainCalendarAccountId(context);
        long eventId = -1;
        if (accountId < 0) {
            Logger.i(TAG, "addCalendarEvent failed,can not get accountId....", false);
            return -1;
        }

        try {
            //2、塞入事件数据
            ContentValues eventContentValue = buildEventContentValues(event);
            if (null == eventContentValue) {
                Logger.i(TAG, "addCalendarEvent failed,consultEventContentValue is null...", false);
                return -1;
            }
            // The id from obtainCalendarAccountId is the calendar row's _ID, which ties the event
            // to this app's calendar.
            eventContentValue.put(CalendarContract.Events.CALENDAR_ID, accountId);
            Uri eventUri = context.getContentResolver().insert(
                    CalendarContract.Events.CONTENT_URI, eventContentValue);
            if (null == eventUri) {
                Logger.i(TAG, "addCalendarEvent failed,insert eventUri is null...", false);
                return -1;
            }

            // Kept in eventId so that a reminder step that throws still leaves the event id to be
            // returned.
            eventId = ContentUris.parseId(eventUri);
            //3、塞入日程提醒
            eventId = addReminders(context, eventId, event.getAdvanceTimes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.i(TAG, "addCalendarEvent eventId：" + eventId, false);
        return eventId;
    }

    /**
     * 添加日历提醒
     */
    private long addReminders(Context context, long eventId, List<Integer> advanceTimes) {
        //设置提醒数据
        ContentValues reminderContentValue = new ContentValues();
        // One ContentValues is reused for every reminder; only MINUTES changes between inserts.
        reminderContentValue.put(
                CalendarContract.Reminders.EVENT_ID, eventId);
        reminderContentValue.put(
                CalendarContract.Reminders.METHOD,
                CalendarContract.Reminders.METHOD_ALERT);

        //根据提前提醒数组塞入提醒数据
        Uri reminderUri = null;
        // With no advance times, a single reminder at 0 minutes fires at the start time.
        if (null == advanceTimes || advanceTimes.isEmpty()) {
            //无提前提醒，默认当前提醒
            reminderContentValue.put(CalendarContract.Reminders.MINUTES, 0);
            reminderUri = context.getContentResolver().insert(
                    CalendarContract.Reminders.CONTENT_URI, reminderContentValue);
        } else {
            // Each entry becomes its own reminder row. For example, [10, 30] inserts one row at 10
            // minutes and one at 30 minutes before the start.
            for (Integer time : advanceTimes) {
                reminderContentValue.put(CalendarContract.Reminders.MINUTES, time);
                reminderUri = context.getContentResolver().insert(
                        CalendarContract.Reminders.CONTENT_URI, reminderContentValue);
            }
        }
        // Only the last insert's result is checked. With [10, 30], a failed 10 and a successful 30
        // still return the event id.
        if (null == reminderUri) {
            Logger.i(TAG, "addCalendarEvent failed,insert reminderUri is null...", false);
            return -1;
        }
        return eventId;
    }

    public long updateCalendarEvent(final Context context, final long eventId, CalendarEvent event) {
        // Rejects a negative id or a missing event before any provider call.
        if (eventId < 0 || null == event) {
            Logger.i(TAG, "updateCalendarEvent failed,params error....", false);
            return -1;
        }
        try {
            ContentValues eventContentValue = buildEventContentValues(event);
            if (null == eventContentValue) {
                Logger.i(TAG, "updateCalendarEvent failed,consultEventContentValue is null...", false);
                return -1;
            }
            //更新事件本身
            //(selectionArgs)标识，该标识指定将被更新的行
            String selectionArgs[] = {String.valueOf(eventId)};
            // Updates are matched on the event's _ID, so the count is 0 when the id no longer
            // exists, and that case returns -1.
            int updatedEventRet = context.getContentResolver().update(
                    CalendarContract.Events.CONTENT_URI, eventContentValue,
                    "(" + CalendarContract.Events._ID + " = ?)", selectionArgs);
            if (updatedEventRet <= 0) {
                Logger.i(TAG, "updateCalendarEvent failed,no event updated...", false);
                return -1;
            }

            //若需要修改事件提醒则先删除旧提醒
            //(pId)标识，该标识指定将被删除的行
            int delRet = -1;
            // Old reminders are removed only when the tag is "1". Otherwise the new ones are added
            // beside the existing rows; for example, an event with [10] updated with [30] ends
            // with both.
            if ("1".equals(event.getAdvanceTimeTag())) {
                String delPiId[] = {String.valueOf(eventId)};
                delRet = context.getContentResolver().delete(
                        CalendarContract.Reminders.CONTENT_URI,
                        "(" + CalendarContract.Reminders.EVENT_ID + " = ?)", delPiId);
                Logger.i(TAG, "updateCalendarEvent need del old advance time,delRet:" + delRet, false);
            }
            // Goes through the same reminder rules as adding, so empty advance times add a
            // 0-minute reminder.
            long addAdvanceRet = addReminders(context, eventId, event.getAdvanceTimes());
            Logger.i(TAG, "updateCalendarEvent updatedEventRet：" + updatedEventRet + ", addAdvanceRet:" + addAdvanceRet, false);
            // eventId, or -1 when the reminders could not be added.
            return addAdvanceRet;
        } catch (Exception e) {
            Logger.i(TAG, "updateCalendarEvent exception...", false);
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 删除日历提醒
     */
    public int deleteCalendarEvent(Context context, long eventId) {
        try {
            //(selectionArgs)标识，该标识指定将被删除的行
            String selectionArgs[] = {String.valueOf(eventId)};
            //删除事件
            int deletedEventCount = context.getContentResolver().delete(
                    CalendarContract.Events.CONTENT_URI,
                    "(" + CalendarContract.Events._ID + " = ?)", selectionArgs);
            // Reminders are removed by event id with the same argument, so reminder rows do not
            // remain after their event is deleted.
            int deletedReminderCount = context.getContentResolver().delete(
                    CalendarContract.Reminders.CONTENT_URI,
                    "(" + CalendarContract.Reminders.EVENT_ID + " = ?)", selectionArgs);
            // Integer average of the two counts. For example, 1 event and 2 reminders give (1+2)/2
            // = 1, while 1 event with no reminders gives (1+0)/2 = 0.
            return (deletedEventCount + deletedReminderCount) / 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * 从游标中构建事件实体
     */
    private CalendarEvent buildEventFromCursor(final Context context, Cursor cursor) {
        // Reads whatever row the cursor is already on, so the caller must position it first; any
        // read failure returns null.
        try {
            CalendarEvent event = new CalendarEvent();
            long eventId = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events._ID));
            event.setEventId(eventId);
            event.setTitle(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE)));
            event.setDescription(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION)));
            event.setEventLocation(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION)));
            event.setStartTime(cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTSTART)));
            event.setEndTime(cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTEND)));
            event.setRepeatRule(cursor.getString(cursor.getColumnIndex(CalendarContract.Events.RRULE)));

            //从数据库中获取提前提醒时间数组
            event.setAdvanceTimes(queryAdvanceTimes(context, eventId));

            return event;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 查询事件的提前时间提醒数组
     */
    private List<Integer> queryAdvanceTimes(final Context context, long eventId) {
        // Stays null, not an empty list, when the event has no reminders or the query fails.
        List<Integer> advanceTimes = null;

        Cursor reminderCursor = null;
        try {
            //(selectionArgs)标识，该标识指定要查询的事件
            String selectionArgs[] = {String.valueOf(eventId)};
            //查询此事件的所有提醒
            reminderCursor = context.getContentResolver().query(
                    CalendarContract.Reminders.CONTENT_URI,
                    REMINDER_PROJECTION,
                    "(" + CalendarContract.Reminders.EVENT_ID + " = ?)", selectionArgs, null);
            if (null != reminderCursor && reminderCursor.getCount() > 0) {
                advanceTimes = new ArrayList<>();
                // The cursor starts before the first row, so moveToNext visits every reminder in
                // turn.
                while (reminderCursor.moveToNext()) {
                    advanceTimes.add(reminderCursor.getInt(reminderCursor.getColumnIndex(CalendarContract.Reminders.MINUTES)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != reminderCursor) {
                reminderCursor.close();
            }
        }
        Logger.i(TAG, "queryAdvanceReminderWithEventId advanceTimes:" + advanceTimes, false);
        return advanceTimes;
    }


    /**
     * 通过标题和备注描述，从日历数据库中查询事件
     * 若title和description都相同，默认即为添加过事件
     */
    public CalendarEvent queryEventByTitleAndDesc(final Context context, String title, String description) {
        // Only an exact match on both title and description counts, and only the first matching
        // row is built.
        CalendarEvent existInfo = null;
        Cursor eventCursor = null;
        try {
            //查询条件：标题和备注描述
            String selectionArgs[] = {title, description};
            //查询日历中是否有添加过此事件(通过标题和备注描述)
            eventCursor = context.getContentResolver().query(
                    CalendarContract.Events.CONTENT_URI,
                    EVENT_PROJECTION,
                    "((" + CalendarContract.Events.TITLE + " = ?) AND ("
                            + CalendarContract.Events.DESCRIPTION + " = ?))",
                    selectionArgs,
                    null);
            //查询失败则直接返回
            if (null == eventCursor) {
                Logger.i(TAG, "queryEventWithTitleAndDesc no event exist....return", false);
                return null;
            }
            if (eventCursor.getCount() > 0) {
                if (eventCursor.moveToFirst()) {
                    existInfo = buildEventFromCursor(context, eventCursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != eventCursor) {
                eventCursor.close();
            }
        }
        Logger.i(TAG, "queryEventWithTitleAndDesc existInfo:" + existInfo, false);
        return existInfo;
    }

    /**
     * 生成新建针对日历数据域
     */
    private ContentValues buildEventContentValues(CalendarEvent event) {
        //1、任务标题
        if (StringUtil.isNull(event.getTitle())) {
            // An empty title stops the whole add or update, and the caller receives -1.
            Logger.i(TAG, "consultEventContentValue title is null,return....", false);
            return null;
        }
        //2、事件地点
        if (StringUtil.isNull(event.getEventLocation())) {
            // The missing value is written back onto the caller's event object, not only into the
            // values, and the same is true of the times below.
            event.setEventLocation(displayName);
            Logger.i(TAG, "consultEventContentValue location is null,repair....", false);
        }
        //3、开始时间
        if (event.getStartTime() <= 0) {
            // A start time of zero or less is replaced with the current time.
            event.setStartTime(System.currentTimeMillis());
            Logger.i(TAG, "consultEventContentValue startTime <= 0,repair....", false);
        }
        //4、结束时间
        if (event.getEndTime() <= 0) {
            // One minute after the start; for example, a start of 1,000,000 ms gives an end of
            // 1,060,000 ms.
            event.setEndTime(event.getStartTime() + DateUtils.MINUTE_IN_MILLIS);
            Logger.i(TAG, "consultEventContentValue endTime <= 0,repair....", false);
        }

        // The device's current zone is stored with every add or update, so an update moves the
        // event into whatever zone the device is in at that time.
        TimeZone timeZone = TimeZone.getDefault();
        //组拼数据
        ContentValues eventValue = new ContentValues();
        eventValue.put(CalendarContract.Events.DTSTART, event.getStartTime());//开始时间
        eventValue.put(CalendarContract.Events.DTEND, event.getEndTime());//结束时间
        eventValue.put(CalendarContract.Events.TITLE, event.getTitle());//标题
        eventValue.put(CalendarContract.Events.DESCRIPTION, event.getDescription());//描述
        eventValue.put(CalendarContract.Events.EVENT_LOCATION, event.getEventLocation());//地点
        eventValue.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getID());//时区
        //设置为默认访问级别
        eventValue.put(CalendarContract.Events.ACCESS_LEVEL,
                CalendarContract.Events.ACCESS_DEFAULT);
        eventValue.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_TENTATIVE);
        //设置有闹钟提醒
        eventValue.put(CalendarContract.Events.HAS_ALARM, 1);
        eventValue.put(CalendarContract.Events.AVAILABILITY,
                CalendarContract.Events.AVAILABILITY_BUSY);


        //若存在事件重复规则,则拼装rrule
        if (!StringUtil.isNull(event.getRepeatRule())) {
            // An unrecognised rule makes getFullRRule return null, and no RRULE is then put, so
            // the event is written as a single occurrence.
            String recurringRule = getFullRRule(event.getStartTime(), event.getRepeatRule(),
                    event.getRepeatCount(), event.getRepeatDeadline());
            if (!StringUtil.isNull(recurringRule)) {
                eventValue.put(CalendarContract.Events.RRULE, recurringRule);
            }
        }
        return eventValue;
    }

    /**
     * 构建日历重复规则
     */
    private String getFullRRule(long startTime, String rule, int repeatCount, long deadline) {
        // Accepted codes are "1", "2" and "3" and the two-letter weekday codes; any other value,
        // null included, returns null below.
        String fullRule = null;
        if ("1".equals(rule)) {
            fullRule = "FREQ=DAILY;INTERVAL=1";
        } else if ("2".equals(rule)) {
            fullRule = "FREQ=WEEKLY;INTERVAL=1;WKST=SU;BYDAY=";
        } else if ("3".equals(rule)) {
            fullRule = "FREQ=MONTHLY;INTERVAL=1;WKST=SU;BYMONTHDAY=";
        } else if ("MO".equals(rule)) {
            fullRule = "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=MO";
        } else if ("TU".equals(rule)) {
            fullRule = "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=TU";
        } else if ("WE".equals(rule)) {
            fullRule = "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=WE";
        } else if ("TH".equals(rule)) {
            fullRule = "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=TH";
        } else if ("FR".equals(rule)) {
            fullRule = "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=FR";
        } else if ("SA".equals(rule)) {
            fullRule = "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=SA";
        } else if ("SU".equals(rule)) {
            fullRule = "FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=SU";
        }

        if (StringUtil.isNull(fullRule)) {
            Logger.i(TAG, "getFullRRuleForRRule fullRule is null,return....", false);
            return null;
        }

        try {
            StringBuilder ruleBuilder = new StringBuilder();
            ruleBuilder.delete(0, ruleBuilder.length());
            ruleBuilder.append(fullRule);
            // Only the weekly and monthly forms from "2" and "3" end in "=", so the day taken from
            // the start time is appended just for them; the fixed weekday rules are left as they
            // are.
            switch (fullRule) {
                case "FREQ=WEEKLY;INTERVAL=1;WKST=SU;BYDAY=":
                    //拼装时间信息
                    ruleBuilder.append(CalendarTimeUtil.getWeekDay(startTime));
                    break;
                case "FREQ=MONTHLY;INTERVAL=1;WKST=SU;BYMONTHDAY=":
                    ruleBuilder.append(CalendarTimeUtil.getMonthDay(startTime));
                    break;
                default:
                    break;
            }
            //可选拼装重复次数和截止日期
            //重复若干次后结束
            if (repeatCount > 0) {
                ruleBuilder.append(";COUNT=").append(repeatCount);
            }
            //在某日期前重复
            if (deadline > 0) {
                // A positive deadline adds an UNTIL part after any COUNT part, so both are written
                // when both are set.
                ruleBuilder.append(";UNTIL=").append(CalendarTimeUtil.formatUntilTime(deadline));
            }

            String retRule = ruleBuilder.toString();
            Logger.i(TAG, "getFullRRuleForRRule retRule:" + retRule, false);
            return retRule;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
