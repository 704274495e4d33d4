/*
 * Holds one saved address for list screens and carries it between components as a Parcelable.
 * Every field but isCheck is final and set once by the constructor. isCheck is the one piece of
 * state a screen can flip, through setCheck, to mark a selected row. writeToParcel and the Parcel
 * constructor must list the same eleven values in the same order, because a Parcel keeps no field
 * names.
 */
package com.talrerex.android.vipbrands.data.remote.model.address;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved address as the address lists show it (names of country, state and city, not ids).
 * Java, because the screens call both its getters and its Kotlin property names.
 */
public class AddressModel implements Parcelable {
    private final int id;
    private final String firstName;
    private final String lastName;
    private final String address;
    private final String country;
    private final String state;
    private final String city;
    private final String areaCode;
    private final String number;
    private final String title;
    /**
     * Selection flag and the only mutable field; it is parcelled too, so a copy keeps its checked
     * state.
     */
    private boolean isCheck;

    public AddressModel(int id, String firstName, String lastName, String address, String country, String state,
                        String city, String areaCode, String number, String title, boolean isCheck) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.address = address;
        this.country = country;
        this.state = state;
        this.city = city;
        this.areaCode = areaCode;
        this.number = number;
        this.title = title;
        this.isCheck = isCheck;
    }

    /**
     * Reads back in writeToParcel's order: id, then nine strings from firstName to title, then one
     * byte where any non-zero value means checked.
     */
    protected AddressModel(Parcel in) {
        this(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readByte() != 0);
    }

    public int getId() { return id; }
    public String getFirstName() { return firstName; }
    public String getLastName() { return lastName; }
    public String getAddress() { return address; }
    public String getCountry() { return country; }
    public String getState() { return state; }
    public String getCity() { return city; }
    public String getAreaCode() { return areaCode; }
    public String getNumber() { return number; }
    public boolean isCheck() { return isCheck; }
    public void setCheck(boolean check) { isCheck = check; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(address);
        dest.writeString(country);
        dest.writeString(state);
        dest.writeString(city);
        dest.writeString(areaCode);
        dest.writeString(number);
        dest.writeString(title);
        // isCheck goes out as a byte, 1 for true and 0 for false, which the constructor turns back
        // with != 0.
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<AddressModel> CREATOR = new Creator<AddressModel>() {
        @Override
        public AddressModel createFromParcel(Parcel in) { return new AddressModel(in); }

        @Override
        public AddressModel[] newArray(int size) { return new AddressModel[size]; }
    };
}
