/*
 * Builds one structure of chair lines from a JSON object and carries it across Android parcels.
 * fromJSON reads optional text fields, then turns each entry of the required chairs object into a
 * ChairsLine made by the shared static lineGenerator method. After that it attaches optional
 * spaces to lines matched by name. The finished lines are driven as a group: updateLinesState and
 * drawStructure pass each call on to every line in list order.
 */
package com.calbelor.zirbana.payment.models.hall;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.calbelor.zirbana.payment.models.ZBReserveState;
import com.calbelor.zirbana.payment.utilities.ZBTools;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Structure implements Parcelable {

	/**
	 * Returns 0 because none of the values written to the parcel is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * A parcel is read back by position, so this order must match the Parcel constructor exactly.
	 * A new field has to be added at the same place in both.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(fullTitle);
		dest.writeString(layout);
		dest.writeString(position);
		dest.writeList(lines);
		dest.writeValue(ignoreBlock);
	}

	public static final Parcelable.Creator<Structure> CREATOR = new Parcelable.Creator<Structure>() {
		public Structure createFromParcel(Parcel in) {
			return new Structure(in);
		}

		public Structure[] newArray(int size) {
			return new Structure[size];
		}
	};

	private static final String JSONKEY_TITLE = "title";
	private static final String JSONKEY_IGNOREBLOCK = "ignoreBlock";
	private static final String JSONKEY_FULL_TITLE = "fullTitle";
	private static final String JSONKEY_LAYOUT = "layout";
	private static final String JSONKEY_POSITION = "position";
	private static final String JSONKEY_CHAIRS = "chairs";
	private static final String JSONKEY_SPACES = "spaces";

	protected String id = "";
	private String title = "";
	/**
	 * Kept as a Boolean so writeValue and readValue can carry it, including a null set through
	 * setIgnoreBlock.
	 */
	private Boolean ignoreBlock = false;
	private String fullTitle = "";
	private String layout = "";
	private String position = "";
	protected ArrayList<ChairsLine> lines = new ArrayList<ChairsLine>();

	/**
	 * Shared by all instances and invoked with a null receiver and no arguments, so it must be a
	 * static, parameterless method that returns a ChairsLine. It stays null until the String
	 * constructor or assignLineGenerator sets it.
	 */
	protected static Method lineGenerator = null;

	/**
	 * Reads fields in the order writeToParcel wrote them. It leaves lineGenerator untouched; only
	 * fromJSON uses it.
	 */
	public Structure(Parcel in) {
		id = in.readString();
		title = in.readString();
		fullTitle = in.readString();
		layout = in.readString();
		position = in.readString();
		lines = new ArrayList<ChairsLine>();
		in.readList(lines, ChairsLine.CREATOR.getClass().getClassLoader());
		ignoreBlock = (Boolean) in.readValue(Boolean.class.getClassLoader());
	}

	/**
	 * Installs ChairsLine.getInstance only while lineGenerator is null, so a generator set earlier
	 * through assignLineGenerator is kept. It throws NoSuchMethodException if no public
	 * no-argument getInstance exists.
	 */
	public Structure(String mId) throws NoSuchMethodException {
		this.id = mId;
		if (Structure.lineGenerator == null) {
			lineGenerator = ChairsLine.class.getMethod("getInstance");
		}
	}

	/**
	 * The field is static, so this replaces the factory for every later fromJSON call on any
	 * structure.
	 */
	public static void assignLineGenerator(Method generatorMethod) {
		lineGenerator = generatorMethod;
	}

	/**
	 * Text fields keep their empty default when their key is absent. The chairs key is required:
	 * if it is missing, getJSONObject throws a JSONException that propagates to the caller.
	 */
	public static Structure fromJSON(Section segment, String structureId, JSONObject jObj)
			throws JSONException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException,
			NoSuchMethodException {

		Structure structure = new Structure(structureId);

		if (jObj.has(Structure.JSONKEY_TITLE)) {
			structure.title = (String) ZBTools.getValueFromJSON(jObj,
					Structure.JSONKEY_TITLE, "");
		}

		if (jObj.has(Structure.JSONKEY_IGNOREBLOCK)) {
			String isIgnore = (String)ZBTools.getValueFromJSON(jObj,
					Structure.JSONKEY_IGNOREBLOCK, "");
			// Only the exact string "true" sets the flag. Any other value, such as "TRUE" or the
			// empty default, gives false.
			if ("true".equals(isIgnore)){
				structure.ignoreBlock = true;
			}else{
				structure.ignoreBlock = false;
			}
		}

		if (jObj.has(Structure.JSONKEY_FULL_TITLE)) {
			structure.fullTitle = (String) ZBTools.getValueFromJSON(jObj,
					Structure.JSONKEY_FULL_TITLE, "");
		}
		if (jObj.has(Structure.JSONKEY_LAYOUT)) {
			structure.layout = (String) ZBTools.getValueFromJSON(jObj,
					Structure.JSONKEY_LAYOUT, "");
		}
		if (jObj.has(Structure.JSONKEY_POSITION)) {
			structure.position = (String) ZBTools.getValueFromJSON(jObj,
					Structure.JSONKEY_POSITION, "");
		}

		JSONObject chairsObject = jObj
				.getJSONObject(Structure.JSONKEY_CHAIRS);
		Iterator<String> chairIter = chairsObject.keys();

		// Each key of chairs names one line, and its array holds the first chair number and,
		// optionally, the last. For example, [1, 12] gives 1 to 12, and [5] gives 5 to 5.
		while (chairIter.hasNext()) {
			// initializing chair properties
			ChairsLine line = (ChairsLine) lineGenerator.invoke(null);
			line.setLine(chairIter.next());
			// A malformed entry, such as one that is not an array or has no integer first element,
			// is logged and that line is dropped. Parsing then goes on with the next key.
			try {
				JSONArray chairsArray = chairsObject.getJSONArray(line.getLine());
				line.setChairsStartingNumber(chairsArray.getInt(0));
				if (chairsArray.length() > 1) {
					line.setChairsEndingNumber(chairsArray.getInt(1));
				} else {
					line.setChairsEndingNumber(chairsArray.getInt(0));
				}
				// The structure is still being filled here, so its lines list holds only the lines
				// added before this one.
				line.initializeChairs(segment, structure);

				// add line object to lines array
				structure.lines.add(line);

			} catch (JSONException e) {
				// Something went wrong!
				e.printStackTrace();
			}
		}

		// Spaces are applied after all lines exist so they can be matched by name. For example,
		// {"a": {"5": 2}} gives line A a Space at position 5 with 2 as its space in chairs.
		if (jObj.has(Structure.JSONKEY_SPACES)) {
			try {
				JSONObject spaceObject = jObj.getJSONObject(Structure.JSONKEY_SPACES);
				Iterator<String> lineIter = spaceObject.keys();
				while (lineIter.hasNext()) {
					String lineName = lineIter.next();
					int lineIndex = findLineIndex(structure.lines, lineName);
					// Line names with no matching line are skipped without notice.
					if (lineIndex >= 0) {
						JSONObject positionObject = spaceObject.getJSONObject(lineName);
						Iterator<String> spaceIter = positionObject.keys();
						while (spaceIter.hasNext()) {
							String positionName = spaceIter.next();
							int spaceValue = positionObject.getInt(positionName);

							Space space = new Space();
							space.setPosition(Integer.parseInt(positionName));
							space.setSpaceInChairs(spaceValue);

							structure.lines.get(lineIndex).addSpace(space);
						}
					}
				}
			} catch (Exception ex) {
				// Any failure, such as a non-numeric position name in parseInt, stops all further
				// space processing. Spaces already added stay in place, and the structure is still
				// returned.
				ex.printStackTrace();
			}
		}

		return structure;
	}

	public Boolean getIgnoreBlock() {
		return ignoreBlock;
	}
	public void setIgnoreBlock(Boolean ignoreBlock) {
		this.ignoreBlock = ignoreBlock;
	}

	/**
	 * Linear, case-insensitive search that returns the first matching index, or -1 when no line
	 * matches.
	 */
	private static int findLineIndex(ArrayList<ChairsLine> lines, String lineName) {
		for (int i = 0; i < lines.size(); i++) {
			ChairsLine line = lines.get(i);
			if (line.getLine().equalsIgnoreCase(lineName)) {
				return i;
			}
		}
		return -1;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getFullTitle() {
		return fullTitle;
	}

	public String getLayout() {
		return layout;
	}

	public String getPosition() {
		return position;
	}

	/**
	 * Returns the internal list itself, so a caller's changes alter this structure.
	 */
	public ArrayList<ChairsLine> getLines() {
		return lines;
	}

	/**
	 * Hands the same context and reserve state to every line in list order; with no lines it does
	 * nothing.
	 */
	public void updateLinesState(Context context, ZBReserveState reserveState) {
		for (ChairsLine line : lines) {
			line.updateChairsState(context, reserveState);
		}
	}

	/**
	 * The ratio is passed unchanged to each line's drawChairline.
	 */
	public void drawStructure(Context context, double ratio) {
		for (ChairsLine line : lines) {
			line.drawChairline(context, ratio);
		}
	}

}
