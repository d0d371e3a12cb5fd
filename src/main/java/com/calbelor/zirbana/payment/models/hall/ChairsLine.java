/*
 * Describes one line of seats by its label, an inclusive range of chair numbers and the Space
 * entries placed in it. initializeChairs turns the range into Chair objects, using ids and titles
 * from a Section and a Structure. updateChairsState later passes a ZBReserveState to each of those
 * chairs. The whole line, chairs and spaces included, round-trips through a Parcel in a fixed
 * field order.
 */
package com.calbelor.zirbana.payment.models.hall;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.calbelor.zirbana.payment.models.ZBReserveState;

import java.util.ArrayList;

/**
 * Represents a line of chairs within a structure.
 */
public class ChairsLine implements Parcelable {
	protected String line = "";
	private int chairsStartingNumber = 0;
	private int chairsEndingNumber = 0;
	protected ArrayList<Space> spaces = new ArrayList<>();
	protected ArrayList<Chair> chairs = new ArrayList<Chair>();

	/**
	 * The constructor is protected, so code outside the package and outside subclasses gets
	 * instances through getInstance or a Parcel.
	 */
	protected ChairsLine() {
	}

	/**
	 * Reads in the same order writeToParcel writes: label, start, end, spaces, then chairs.
	 */
	public ChairsLine(Parcel source) {
		line = source.readString();
		chairsStartingNumber = source.readInt();
		chairsEndingNumber = source.readInt();
		spaces = new ArrayList<>();
		source.readList(spaces, Space.CREATOR.getClass().getClassLoader());
		chairs = new ArrayList<>();
		source.readList(chairs, Chair.CREATOR.getClass().getClassLoader());
	}

	/**
	 * Use this to get object to be initialized
	 */
	public static ChairsLine getInstance() {
		return new ChairsLine();
	}

	public void drawChairline(Context context, double factor) {

	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public int getChairsStartingNumber() {
		return chairsStartingNumber;
	}

	public void setChairsStartingNumber(int chairsStartingNumber) {
		this.chairsStartingNumber = chairsStartingNumber;
	}

	public int getChairsEndingNumber() {
		return chairsEndingNumber;
	}

	public void setChairsEndingNumber(int chairsEndingNumber) {
		this.chairsEndingNumber = chairsEndingNumber;
	}

	public void addSpace(Space space) {
		spaces.add(space);
	}

	public ArrayList<Space> getSpaces() {
		return spaces;
	}

	/**
	 * Appends to the existing chairs list and returns that same list, so a second call adds a
	 * second set of chairs.
	 */
	public ArrayList<Chair> initializeChairs(Section segment, Structure structure) {

		// Numbers run downward when the end is not above the start, with both ends included. Start
		// 10 and end 7 give chairs 10, 9, 8, 7; start 1 and end 4 give 1 to 4; equal ends give a
		// single chair.
		if (chairsEndingNumber <= chairsStartingNumber) {
			for (int i = chairsStartingNumber; i >= chairsEndingNumber; --i) {
				Chair chair = new Chair(
					segment.getId(),
					segment.getTitle(),
					structure.getId(),
					structure.getTitle(),
					structure.getIgnoreBlock(),
					structure.getFullTitle(),
					line,
					i
				);
				chairs.add(chair);
			}
		} 
		else {
			for (int i = chairsStartingNumber; i <= chairsEndingNumber; ++i) {
				Chair chair = new Chair(
					segment.getId(),
					segment.getTitle(),
					structure.getId(),
					structure.getTitle(),
				structure.getIgnoreBlock(),
						structure.getFullTitle(),
					line,
					i
				);
				chairs.add(chair);
			}
		}

		return chairs;
	}

	public ArrayList<Chair> getChairs() {
		return chairs;
	}

	protected void updateChairsState(Context context, ZBReserveState reserveState) {
		// Each chair recomputes its price and state from scratch, so the call can be repeated
		// whenever a new reserve state arrives.
		for (Chair chair : chairs) {
			chair.updatePriceAndState(reserveState);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(line);
		dest.writeInt(chairsStartingNumber);
		dest.writeInt(chairsEndingNumber);
		dest.writeList(spaces);
		dest.writeList(chairs);
	}

	/**
	 * Android uses CREATOR to rebuild ChairsLine objects and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<ChairsLine> CREATOR = new Parcelable.Creator<ChairsLine>() {

		@Override
		public ChairsLine[] newArray(int size) {
			return new ChairsLine[size];
		}

		@Override
		public ChairsLine createFromParcel(Parcel source) {
			return new ChairsLine(source);
		}
	};
}
