/*
 * Tests adding, updating and deleting calendar events through WZManager against an in-memory
 * provider registered under CalendarContract.AUTHORITY. The nested provider keeps one SQLite table
 * per first path segment and adds any column that a query or write names. This lets column() read
 * back with plain SQL exactly what the app stored. WZManager reports each outcome to a callback
 * that appends "id ok" strings. await pumps the main looper until one arrives and removes it, so
 * each call must be followed by exactly one await, in order.
 */
package com.yg.wz.multibase;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import com.yg.wz.multibase.activity.MainActivity;
import com.yg.wz.multibase.manager.WZManager;
import com.yg.wz.multibase.manager.calendar.CalendarResultCallback;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CalendarTest extends AppTestBase {

    /**
     * Android's calendar provider, reduced to an in-memory table per path (calendars, events,
     * reminders) that gains the columns it is given (Robolectric has none).
     */
    public static class CalendarProvider extends ContentProvider {
        /**
         * Static so that column() queries the same database the app writes to through the
         * resolver. Each onCreate replaces it.
         */
        static SQLiteDatabase db;

        /**
         * The table name is the first path segment, so an events uri maps to events. Every named
         * column is added with ALTER TABLE, and the SQLException raised for an existing column is
         * swallowed, which makes repeated names harmless.
         */
        private String table(Uri uri, Iterable<String> columns) {
            String table = uri.getPathSegments().get(0);
            for (String column : columns) {
                try {
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column);
                } catch (SQLException alreadyThere) {
                }
            }
            return table;
        }

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_name, account_type, name, calendar_displayName)");
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, title, description)");
            db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A null projection asks for all columns and adds none.
            List<String> columns = projection == null ? new ArrayList<>() : List.of(projection);
            return db.query(table(uri, columns), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // a sync adapter's account in the uri must be the one it inserts
            String type = uri.getQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE);
            if (type != null && !type.equals(values.getAsString(CalendarContract.Calendars.ACCOUNT_TYPE))) {
                return null;
            }
            // The returned uri carries the new row id appended to the table uri.
            return ContentUris.withAppendedId(uri, db.insert(table(uri, values.keySet()), null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri, values.keySet()), values, selection, args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // A delete names no columns, so only the table name is needed.
            return db.delete(table(uri, List.of()), selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private final List<String> results = new ArrayList<>();

    /**
     * Both methods lock the callback object, the same lock await's check takes.
     */
    private final CalendarResultCallback callback = new CalendarResultCallback() {
        @Override
        public synchronized void onEventResult(String id, boolean ok) {
            results.add(id + " " + ok);
        }

        @Override
        public synchronized void onReminderResult(String id, boolean ok) {
            results.add(id + " reminder " + ok);
        }
    };

    private MainActivity main;

    @Before
    public void startMain() {
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String await() {
        waitFor("calendar result", () -> {
            synchronized (callback) {
                return !results.isEmpty();
            }
        });
        return results.remove(0);
    }

    private static String column(String sql) {
        // Returns the first column of the first row as a string.
        return DatabaseUtils.stringForQuery(CalendarProvider.db, sql, null);
    }

    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
    }

    private static final long START = 1717200000000L; // Saturday 2024-06-01 00:00 UTC

    private String add(String id, String json) {
        WZManager.getInstance().addCalendarEvent(id, "{\"title\":\"Sign in\",\"description\":\"bonus\",\"startTime\":"
                + START + "," + json + "}", callback);
        return await();
    }

    @Test
    public void addUpdateAndDeleteAnEventFromThePage() {
        grant();
        // repeatRule 2 with repeatCount 5 becomes a weekly rule on the start's weekday with
        // COUNT=5. dtend is START plus 60000 ms, and advanceTimes give reminders of 10 and 30
        // minutes.
        assertEquals("r1 true", add("r1", "\"repeatRule\":\"2\",\"repeatCount\":5,\"advanceTimes\":[10,30]"));
        // The event is filed under a calendar with the package name as account and account type
        // LOCAL.
        assertEquals("com.yg.wz.multibase LOCAL", column("SELECT account_name || ' ' || account_type FROM calendars"));
        String id = column("SELECT _id FROM events");
        assertEquals("Sign in|bonus|" + START + "|" + (START + 60000) + "|FREQ=WEEKLY;INTERVAL=1;WKST=SU;BYDAY=SA;COUNT=5",
                column("SELECT title||'|'||description||'|'||dtstart||'|'||dtend||'|'||rrule FROM events"));
        assertEquals("10,30", column("SELECT group_concat(minutes) FROM reminders WHERE event_id = " + id));

        // With an eventId the existing row is updated. It stays one calendar and one event, rule
        // MO gives a Monday rule with WKST=MO, and repeatDeadline becomes UNTIL. The reminders are
        // replaced by the single 5-minute one.
        assertEquals("r2 true", add("r2", "\"eventId\":" + id + ",\"repeatRule\":\"MO\",\"repeatDeadline\":1719705600000,"
                + "\"advanceTimes\":[5],\"advanceTimeTag\":\"1\""));
        assertEquals("1 1", column("SELECT (SELECT count(*) FROM calendars) || ' ' || count(*) FROM events"));
        assertEquals("FREQ=WEEKLY;INTERVAL=1;WKST=MO;BYDAY=MO;UNTIL=20240630T000000Z", column("SELECT rrule FROM events"));
        assertEquals("5", column("SELECT group_concat(minutes) FROM reminders"));

        // An eventId with no matching row answers false.
        assertEquals("r4 false", add("r4", "\"eventId\":" + (Long.parseLong(id) + 1)));
        // Deleting by title and description answers through onReminderResult and removes both the
        // event and its reminders.
        WZManager.getInstance().delCalendarEventWithTitle("r3", "Sign in", "bonus", callback);
        assertEquals("r3 reminder true", await());
        assertEquals("0 0", column("SELECT (SELECT count(*) FROM reminders) || ' ' || count(*) FROM events"));
    }

    @Test
    public void repeatRulesDefaultReminderAndRefusedPermission() {
        grant();
        // Rule 1 gives a daily rule with no WKST, rule 3 gives a monthly rule with BYMONTHDAY=1,
        // and an unknown rule 9 stores no rrule, which ifnull turns into the trailing empty
        // string.
        assertEquals("d true", add("d", "\"title\":\"Daily\",\"repeatRule\":\"1\",\"repeatDeadline\":1719705600000"));
        assertEquals("m true", add("m", "\"title\":\"Monthly\",\"repeatRule\":\"3\",\"repeatCount\":3"));
        assertEquals("o true", add("o", "\"title\":\"Once\",\"repeatRule\":\"9\""));
        assertEquals("Daily FREQ=DAILY;INTERVAL=1;UNTIL=20240630T000000Z,Monthly FREQ=MONTHLY;INTERVAL=1;WKST=SU;BYMONTHDAY=1;COUNT=3,Once ",
                column("SELECT group_concat(title || ' ' || ifnull(rrule, '')) FROM events"));
        // With no advanceTimes each event gets one 0-minute reminder.
        assertEquals("0,0,0", column("SELECT group_concat(minutes) FROM reminders"));

        // With WRITE_CALENDAR denied the manager requests permissions instead of writing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_CALENDAR);
        WZManager.getInstance().addCalendarEvent("x", "{\"title\":\"No\"}", callback);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // The request is answered with code 100, with the first requested permission denied. The
        // add then reports false and the event count stays at 3.
        main.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("x false", await());
        assertEquals("3", column("SELECT count(*) FROM events"));
    }
}
