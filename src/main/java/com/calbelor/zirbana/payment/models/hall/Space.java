/*
 * Holds one gap of a hall row as two ints and moves it between components as a Parcelable.
 * writeToParcel writes position then spaceInChairs, and the Parcel constructor reads them back in
 * that same order, so the two must change together.
 */
package com.calbelor.zirbana.payment.models.hall;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gap in a line of chairs: spaceInChairs empty chair widths placed before the chair whose number
 * equals position.
 */
public class Space implements Parcelable {
	private int position = 0;
	private int spaceInChairs = 0;

	public Space() {
	}

	public Space(Parcel source) {
		position = source.readInt();
		spaceInChairs = source.readInt();
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getSpaceInChairs() {
		return spaceInChairs;
	}

	public void setSpaceInChairs(int spaceInChairs) {
		this.spaceInChairs = spaceInChairs;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(position);
		dest.writeInt(spaceInChairs);
	}

	/**
	 * CREATOR is the public static field the platform looks up by name to rebuild a Space from a
	 * Parcel or to make arrays of it.
	 */
	public static final Parcelable.Creator<Space> CREATOR = new Parcelable.Creator<Space>() {

		@Override
		public Space[] newArray(int size) {
			return new Space[size];
		}

		@Override
		public Space createFromParcel(Parcel source) {
			return new Space(source);
		}
	};
}
