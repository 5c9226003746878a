/*
 * Holds one shop record as plain fields with getters and setters, and flattens it into an Android
 * Parcel and back so it can be passed between Android components. The framework calls
 * writeToParcel to store the fields. Later it rebuilds the object through CREATOR, which runs the
 * Parcel constructor: that constructor first runs the no-argument constructor so both lists exist,
 * then readFromParcel reads the values back in the written order. The list p holds User objects
 * and lables holds Lable objects, and each element is written and read by its own type's
 * Parcelable code, so their formats sit nested inside this one.
 */
package com.elmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable shop model. A Parcel stores no field names, so writeToParcel and readFromParcel must
 * list the fields in the same order with the same types. Adding, removing or moving a field on one
 * side only makes every later read land on the wrong bytes.
 */
public class Shop implements Parcelable {
    private long imgI;
    private long wid;
    private String tel;
    private String addr;
    private long prc;
    private String fav;
    private long is;
    private String snm;
    private String subsnm;
    private double lngi;
    private String wnm;
    private String img;
    /**
     * Filled in place by readTypedList with User.CREATOR. Element order survives the round trip,
     * because writeTypedList writes the count and then each User in list order.
     */
    private List<User> p;
    private String imgY;
    private long idUserWeibo;
    private String imgS;
    private long ic;
    private long scr;
    private double lati;
    private long imgPID;
    private String name;
    /**
     * Declared as ArrayList rather than List, so setLables accepts only an ArrayList; like p, it
     * is filled in place when a parcel is read.
     */
    private ArrayList<Lable> lables;
    private long sid;
    private String sname;
    private long price;
    private long ssid;

    public long getImgI() {
        return imgI;
    }

    public void setImgI(long imgI) {
        this.imgI = imgI;
    }

    public long getWid() {
        return wid;
    }

    public void setWid(long wid) {
        this.wid = wid;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public long getPrc() {
        return prc;
    }

    public void setPrc(long prc) {
        this.prc = prc;
    }

    public String getFav() {
        return fav;
    }

    public void setFav(String fav) {
        this.fav = fav;
    }

    public long getIs() {
        return is;
    }

    public void setIs(long is) {
        this.is = is;
    }

    public String getSnm() {
        return snm;
    }

    public void setSnm(String snm) {
        this.snm = snm;
    }

    public String getSubsnm() {
        return subsnm;
    }

    public void setSubsnm(String subsnm) {
        this.subsnm = subsnm;
    }

    public double getLngi() {
        return lngi;
    }

    public void setLngi(double lngi) {
        this.lngi = lngi;
    }

    public String getWnm() {
        return wnm;
    }

    public void setWnm(String wnm) {
        this.wnm = wnm;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<User> getP() {
        return p;
    }

    public void setP(List<User> p) {
        this.p = p;
    }

    public String getImgY() {
        return imgY;
    }

    public void setImgY(String imgY) {
        this.imgY = imgY;
    }

    public long getIdUserWeibo() {
        return idUserWeibo;
    }

    public void setIdUserWeibo(long idUserWeibo) {
        this.idUserWeibo = idUserWeibo;
    }

    public String getImgS() {
        return imgS;
    }

    public void setImgS(String imgS) {
        this.imgS = imgS;
    }

    public long getIc() {
        return ic;
    }

    public void setIc(long ic) {
        this.ic = ic;
    }

    public long getScr() {
        return scr;
    }

    public void setScr(long scr) {
        this.scr = scr;
    }

    public double getLati() {
        return lati;
    }

    public void setLati(double lati) {
        this.lati = lati;
    }

    public long getImgPID() {
        return imgPID;
    }

    public void setImgPID(long imgPID) {
        this.imgPID = imgPID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Lable> getLables() {
        return lables;
    }

    public void setLables(ArrayList<Lable> lables) {
        this.lables = lables;
    }

    public long getSid() {
        return sid;
    }

    public void setSid(long sid) {
        this.sid = sid;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getSsid() {
        return ssid;
    }

    public void setSsid(long ssid) {
        this.ssid = ssid;
    }

    /**
     * Both lists always start empty, never null. This lets readFromParcel fill them in place, and
     * callers of getP and getLables on a fresh Shop get an empty list.
     */
    public Shop() {
        if (this.p == null) {
            this.p = new ArrayList<>();
        }
        if (this.lables == null) {
            this.lables = new ArrayList<>();
        }
    }

    public Shop(Parcel in) {
        // Must run before readFromParcel, because readTypedList adds into the existing p and
        // lables lists and they exist only after the no-argument constructor.
        this();
        readFromParcel(in);
    }

    /**
     * Android finds this public static field named CREATOR to rebuild a Shop from a Parcel; any
     * object that nests Shops passes it to readTypedList, or readParcelable finds it by class.
     */
    public static final Creator<Shop> CREATOR = new Creator<Shop>() {
        @Override
        public Shop createFromParcel(Parcel source) {
            return new Shop(source);
        }

        @Override
        public Shop[] newArray(int size) {
            // Returns an array of the requested size with every slot null; the framework fills the
            // slots when it reads an array of Shop.
            return new Shop[size];
        }
    };

    /**
     * Each value is read with the same type writeToParcel used: readLong for a long, readString
     * for a String, readDouble for a double. If a null list was written for p or lables,
     * readTypedList sees the -1 count and clears the target list, so the field comes back as an
     * empty list rather than null.
     */
    private void readFromParcel(Parcel in) {
        imgI = in.readLong();
        wid = in.readLong();
        tel = in.readString();
        addr = in.readString();
        prc = in.readLong();
        fav = in.readString();
        is = in.readLong();
        snm = in.readString();
        subsnm = in.readString();
        lngi = in.readDouble();
        wnm = in.readString();
        img = in.readString();
        // p is the 13th of the 26 values in both methods, between img and imgY; both methods also
        // follow the field declaration order, which makes a mismatch easy to spot.
        in.readTypedList(p, User.CREATOR);
        imgY = in.readString();
        idUserWeibo = in.readLong();
        imgS = in.readString();
        ic = in.readLong();
        scr = in.readLong();
        lati = in.readDouble();
        imgPID = in.readLong();
        name = in.readString();
        // lables is the 22nd value, between name and sid, matching writeTypedList(lables) in
        // writeToParcel.
        in.readTypedList(lables, Lable.CREATOR);
        sid = in.readLong();
        sname = in.readString();
        price = in.readLong();
        ssid = in.readLong();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, the only special content this value
        // reports.
        return 0;
    }

    /**
     * Writes all 26 fields in declaration order. The flags argument goes unused, since only
     * primitives, Strings and typed lists are written. writeTypedList writes the list size, or -1
     * for a null list, followed by each element.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(imgI);
        dest.writeLong(wid);
        dest.writeString(tel);
        dest.writeString(addr);
        dest.writeLong(prc);
        dest.writeString(fav);
        dest.writeLong(is);
        dest.writeString(snm);
        dest.writeString(subsnm);
        dest.writeDouble(lngi);
        dest.writeString(wnm);
        dest.writeString(img);
        dest.writeTypedList(p);
        dest.writeString(imgY);
        dest.writeLong(idUserWeibo);
        dest.writeString(imgS);
        dest.writeLong(ic);
        dest.writeLong(scr);
        dest.writeDouble(lati);
        dest.writeLong(imgPID);
        dest.writeString(name);
        dest.writeTypedList(lables);
        dest.writeLong(sid);
        dest.writeString(sname);
        dest.writeLong(price);
        dest.writeLong(ssid);
    }
}
