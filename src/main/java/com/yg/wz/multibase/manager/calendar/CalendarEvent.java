/*
 * Carries one calendar entry as a plain bean: its id, text and location, a start and end time, a
 * repeat rule limited by a count or a deadline, and reminder offsets. The getters and setters only
 * read and write fields. Nothing here checks the rule codes, the order of the times or any range;
 * toString lists every field for logging.
 */
package com.yg.wz.multibase.manager.calendar;

import com.v.service.lib.base.entity.BaseEntity;

import java.util.List;

/**
 * 日历事件
 * <p>
 * Times are epoch milliseconds.
 */
public class CalendarEvent extends BaseEntity {
    private long eventId; //日历事件id，大于0时为更新
    private String title;
    private String description;
    private String eventLocation;
    private long startTime;
    /**
     * Not checked against startTime here; the two are stored as given.
     */
    private long endTime;
    private String repeatRule; //"1" 每天，"2" 每周，"3" 每月，"MO".."SU" 每周该日
    private int repeatCount; //重复次数，大于0时生效
    /**
     * Like repeatCount, this counts as off at 0, which is also the default on a new object.
     */
    private long repeatDeadline; //重复截止时间，大于0时生效
    /**
     * Minutes before the start, e.g. [10, 60] for reminders ten minutes and one hour ahead; the
     * setter keeps the list it is given, without a copy.
     */
    private List<Integer> advanceTimes; //提前提醒的分钟数
    private String advanceTimeTag; //"1" 更新时替换原有提醒

    /**
     * Prints every field, with strings quoted, so a logged event shows all that was set.
     */
    @Override
    public String toString() {
        return "CalendarEvent{" +
                "eventId=" + eventId +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", eventLocation='" + eventLocation + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", repeatRule='" + repeatRule + '\'' +
                ", repeatCount=" + repeatCount +
                ", repeatDeadline=" + repeatDeadline +
                ", advanceTimes=" + advanceTimes +
                ", advanceTimeTag='" + advanceTimeTag + '\'' +
                '}';
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public void setEventLocation(String eventLocation) {
        this.eventLocation = eventLocation;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getRepeatRule() {
        return repeatRule;
    }

    public void setRepeatRule(String repeatRule) {
        this.repeatRule = repeatRule;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public long getRepeatDeadline() {
        return repeatDeadline;
    }

    public void setRepeatDeadline(long repeatDeadline) {
        this.repeatDeadline = repeatDeadline;
    }

    public List<Integer> getAdvanceTimes() {
        return advanceTimes;
    }

    public void setAdvanceTimes(List<Integer> advanceTimes) {
        this.advanceTimes = advanceTimes;
    }

    public String getAdvanceTimeTag() {
        return advanceTimeTag;
    }

    public void setAdvanceTimeTag(String advanceTimeTag) {
        this.advanceTimeTag = advanceTimeTag;
    }
}
