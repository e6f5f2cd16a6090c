/*
 * Adds an event with a reminder to the device calendar through the CalendarContract provider.
 * addCalendarEventRemind first gets a writable calendar id from getOrCreateCalendarId, inserts the
 * event, reads the new event id from the returned URI and inserts an alert reminder for it, then
 * reports success to the optional listener. All provider calls run synchronously on the caller's
 * thread.
 */
package com.zaldanex.allclass.lib_basecore.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * 系统日历提醒
 */
public final class CalendarUtils {

    private static final String ACCOUNT_NAME = "mychat";

    private CalendarUtils() {
    }

    /**
     * 写入一条日程并设置提前 remindMinutes 分钟提醒；结果回调可为空
     */
    public static void addCalendarEventRemind(Context context, String title, String description, long beginTimeMillis,
                                              long endTimeMillis, int remindMinutes, OnCalendarRemindListener listener) {
        // Stays false unless every step succeeds, so a null context, no usable calendar or a
        // failed insert all report false.
        boolean success = false;
        if (context != null) {
            long calendarId = getOrCreateCalendarId(context);
            if (calendarId >= 0) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues event = new ContentValues();
                event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
                event.put(CalendarContract.Events.TITLE, title);
                event.put(CalendarContract.Events.DESCRIPTION, description);
                event.put(CalendarContract.Events.DTSTART, beginTimeMillis);
                event.put(CalendarContract.Events.DTEND, endTimeMillis);
                event.put(CalendarContract.Events.HAS_ALARM, 1);
                // The event time zone is the device default; DTSTART and DTEND are UTC millisecond
                // instants shown in that zone.
                event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
                if (eventUri != null) {
                    ContentValues reminder = new ContentValues();
                    // The provider returns a URI ending in the new row id; for a path ending in
                    // /events/42 the event id is 42.
                    reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
                    // With remindMinutes 15 the alert fires 15 minutes before DTSTART.
                    reminder.put(CalendarContract.Reminders.MINUTES, remindMinutes);
                    reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                    success = resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null;
                }
            }
        }
        if (listener != null) {
            listener.onResult(success);
        }
    }

    private static long getOrCreateCalendarId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // Uses the first calendar whose access level is at least contributor, a level that allows
        // adding events; try-with-resources closes the cursor, and a null cursor is skipped.
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
                new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        // The provider only lets sync adapters insert calendars, which needs the caller flag plus
        // the matching account name and type in the URI; the account is local, so the calendar
        // stays on the device.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri created = resolver.insert(uri, values);
        // -1 means no calendar was found or created, which the caller checks with calendarId >= 0.
        return created == null ? -1 : Long.parseLong(created.getLastPathSegment());
    }

    public interface OnCalendarRemindListener {
        void onResult(boolean success);
    }
}
