/*
 * Holds one record of seven longs and six Strings, with getters and setters, and flattens it into
 * a Parcel and back. Shop writes its p list of User objects with writeTypedList and reads them
 * back with User.CREATOR. This class's field order is therefore part of Shop's parcel layout:
 * changing it here changes how every Shop that contains users is read.
 */
package com.elmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

public class User implements Parcelable {
    private String pp;
    private long uid;
    private long sid;
    private long pid;
    private String up;
    private String pps;
    private long tm;
    private long vt;
    private long v;
    private String un;
    private String txt;
    private long quality;
    private String fav;

    public String getPp() {
        return pp;
    }

    public void setPp(String pp) {
        this.pp = pp;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public String getUp() {
        return up;
    }

    public void setUp(String up) {
        this.up = up;
    }

    public String getPps() {
        return pps;
    }

    public void setPps(String pps) {
        this.pps = pps;
    }

    public long getTm() {
        return tm;
    }

    public void setTm(long tm) {
        this.tm = tm;
    }

    public long getVt() {
        return vt;
    }

    public void setVt(long vt) {
        this.vt = vt;
    }

    public long getV() {
        return v;
    }

    public void setV(long v) {
        this.v = v;
    }

    public String getUn() {
        return un;
    }

    public void setUn(String un) {
        this.un = un;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public long getQuality() {
        return quality;
    }

    public void setQuality(long quality) {
        this.quality = quality;
    }

    public String getFav() {
        return fav;
    }

    public void setFav(String fav) {
        this.fav = fav;
    }

    /**
     * Leaves every field at its default, 0 or null. Unlike Shop, this class has no list fields, so
     * nothing must be created before a parcel is read.
     */
    public User() {

    }

    /**
     * Calling this() is not needed here: the no-argument constructor does no work, and
     * readFromParcel assigns all 13 fields.
     */
    public User(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Used by the framework and by Shop's readTypedList call, so each User inside a Shop's parcel
     * is rebuilt through createFromParcel.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Reads the 13 values in exactly the order and types writeToParcel wrote them: a String, three
     * longs, two Strings, three longs, two Strings, a long and a String.
     */
    private void readFromParcel(Parcel in) {
        pp = in.readString();
        uid = in.readLong();
        sid = in.readLong();
        pid = in.readLong();
        up = in.readString();
        pps = in.readString();
        tm = in.readLong();
        vt = in.readLong();
        v = in.readLong();
        un = in.readString();
        txt = in.readString();
        quality = in.readLong();
        fav = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used, since every field is a long or a String.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pp);
        dest.writeLong(uid);
        dest.writeLong(sid);
        dest.writeLong(pid);
        dest.writeString(up);
        dest.writeString(pps);
        dest.writeLong(tm);
        dest.writeLong(vt);
        dest.writeLong(v);
        dest.writeString(un);
        dest.writeString(txt);
        dest.writeLong(quality);
        dest.writeString(fav);
    }
}
