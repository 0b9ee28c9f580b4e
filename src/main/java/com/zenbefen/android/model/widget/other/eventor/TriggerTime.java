/*
 * TriggerTime stores a trigger moment as seconds in UTC, together with a time zone name, a list of
 * day numbers and an id, and is passed between components as a Parcelable. getBetterTime lazily
 * builds a Time from the UTC seconds and the zone. setTime and setTimeZoneName write the UTC
 * seconds back, which keeps the two forms linked.
 */
package com.zenbefen.android.model.widget.other.eventor;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.additional.Time;

import java.util.ArrayList;
import java.util.TimeZone;

public class TriggerTime implements Parcelable {

    private final ArrayList<Integer> days;
    private int id;

    /**
     * Stays -1 until a time is set.
     */
    private int time = -1;
    private String tzName;

    /**
     * Cache derived from time and tzName. It is not parcelled, so it is rebuilt on first use after
     * unparcelling.
     */
    private transient Time betterTime;

    public TriggerTime(int id) {
        this.id = id;

        // New triggers start in the device's default zone with all seven day values, 1 to 7,
        // selected.
        this.tzName = TimeZone.getDefault().getID();
        this.days = new ArrayList<>(7);
        this.days.add(1);
        this.days.add(2);
        this.days.add(3);
        this.days.add(4);
        this.days.add(5);
        this.days.add(6);
        this.days.add(7);
    }

    private TriggerTime(Parcel in) {
        this.days = new ArrayList<>();
        // Fields are read in the same order writeToParcel writes them; changing one order without
        // the other corrupts the object.
        in.readList(days, Integer.class.getClassLoader());
        this.time = in.readInt();
        this.tzName = in.readString();
        this.id = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeList(days);
        parcel.writeInt(time);
        parcel.writeString(tzName);
        parcel.writeInt(id);
    }

    public int getId() {
        return id;
    }

    public int getTime() {
        return time;
    }

    public Time getBetterTime() {
        // Built once from the stored seconds; setTime replaces the cache directly.
        if (betterTime == null) {
            betterTime = Time.createTimeFromUTCtoTZ(time, tzName);
        }
        return betterTime;
    }

    public void setTime(Time betterTime) {
        this.betterTime = betterTime;
        this.time = betterTime.toSecondsInUTC(tzName);
    }

    public String getTimeZoneName() {
        return tzName;
    }

    public void setTimeZoneName(String timeZoneName) {
        this.tzName = timeZoneName;
        // tzName is assigned before getBetterTime runs, so if no Time is cached yet it is built
        // with the new zone. The UTC seconds are then recomputed from that Time for the new zone.
        time = getBetterTime().toSecondsInUTC(tzName);
    }

    public ArrayList<Integer> getDays() {
        return days;
    }

    public static final Parcelable.Creator<TriggerTime> CREATOR = new Parcelable.Creator<TriggerTime>() {
        @Override
        public TriggerTime createFromParcel(Parcel parcel) {
            return new TriggerTime(parcel);
        }

        @Override
        public TriggerTime[] newArray(int i) {
            return new TriggerTime[i];
        }
    };
}
