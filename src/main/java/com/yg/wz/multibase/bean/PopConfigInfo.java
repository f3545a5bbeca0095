/*
 * Holds pop-up configuration: when pops trigger and how far apart, a list of scheduled times with
 * their own interval, a per-day cap, a silent time range and the text to show. It extends
 * BaseEntity and exposes a plain getter and setter per field, plus a toString that prints all
 * seven fields. Every field is a boxed or reference type, so a value absent from the source stays
 * null rather than becoming 0 or an empty string.
 */
package com.yg.wz.multibase.bean;

import com.v.service.lib.base.entity.BaseEntity;

import java.util.List;

/**
 * desc   : 弹窗配置
 */
public class PopConfigInfo  extends BaseEntity {
    private Long triggerPopTime;//触发时弹窗
    private Long triggerPopInterval;//触发时弹窗间隔
    /**
     * Each scheduled time is kept as a string. A null list and an empty list remain distinct, so
     * readers must handle both.
     */
    private List<String> schedulePopTimes;//定时时间
    private Long schedulePopInterval;//定时弹窗间隔
    /**
     * Boxed Integer, so an unset limit is null rather than 0, and callers must check it before
     * unboxing.
     */
    private Integer maxPopPerDay;//单日限制
    private String noVoiceTimeRange;//无声时间段
    private String popText;//弹窗文字

    public String getPopText() {
        return popText;
    }

    public void setPopText(String popText) {
        this.popText = popText;
    }

    /**
     * String fields are wrapped in single quotes and null fields print as "null", so a log line
     * tells a missing popText apart from an empty one.
     */
    @Override
    public String toString() {
        return "PopConfigInfo{" +
                "triggerPopTime=" + triggerPopTime +
                ", triggerPopInterval=" + triggerPopInterval +
                ", schedulePopTimes=" + schedulePopTimes +
                ", schedulePopInterval=" + schedulePopInterval +
                ", maxPopPerDay=" + maxPopPerDay +
                ", noVoiceTimeRange='" + noVoiceTimeRange + '\'' +
                ", popText='" + popText + '\'' +
                '}';
    }

    public String getNoVoiceTimeRange() {
        return noVoiceTimeRange;
    }

    public void setNoVoiceTimeRange(String noVoiceTimeRange) {
        this.noVoiceTimeRange = noVoiceTimeRange;
    }

    public Long getTriggerPopTime() {
        return triggerPopTime;
    }

    public void setTriggerPopTime(Long triggerPopTime) {
        this.triggerPopTime = triggerPopTime;
    }

    public Long getTriggerPopInterval() {
        return triggerPopInterval;
    }

    public void setTriggerPopInterval(Long triggerPopInterval) {
        this.triggerPopInterval = triggerPopInterval;
    }

    public List<String> getSchedulePopTimes() {
        return schedulePopTimes;
    }

    public void setSchedulePopTimes(List<String> schedulePopTimes) {
        this.schedulePopTimes = schedulePopTimes;
    }

    public Long getSchedulePopInterval() {
        return schedulePopInterval;
    }

    public void setSchedulePopInterval(Long schedulePopInterval) {
        this.schedulePopInterval = schedulePopInterval;
    }

    public Integer getMaxPopPerDay() {
        return maxPopPerDay;
    }

    public void setMaxPopPerDay(Integer maxPopPerDay) {
        this.maxPopPerDay = maxPopPerDay;
    }
}
