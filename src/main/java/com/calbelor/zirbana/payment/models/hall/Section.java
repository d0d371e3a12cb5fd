/*
 * Models one hall section: its id, its title and the Structure objects inside it. fromJSON builds
 * a section and parses each entry of its structure object into a Structure, passing the section
 * itself along. updateStructuresState and drawSection only forward their arguments to each
 * structure. The section and its structures also round-trip through a Parcel, with writeToParcel
 * and the private Parcel constructor using the same order.
 */
package com.calbelor.zirbana.payment.models.hall;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.calbelor.zirbana.payment.models.ZBReserveState;
import com.calbelor.zirbana.payment.utilities.ZBTools;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a section in the hall which consists of {@link Structure}.
 *
 */
public class Section implements Parcelable {
	private static final String JSONKEY_ID = "id";
	private static final String JSONKEY_TITLE = "title";
	private static final String JSONKEY_STRUCTURE = "structure";
	
	// Fields
	private String id = "";
	private String title = "";
	private ArrayList<Structure> structures = new ArrayList<Structure>();

	public Section() {
	}
	
	/**
	 * This constructor is private and is reached only through CREATOR. It reads id, title, then
	 * structures, the order writeToParcel writes them.
	 */
	private Section(Parcel source){
		/*
		 * Reconstruct from the Parcel
		 */
		id = source.readString();
		title = source.readString();
		structures = new ArrayList<>();
		source.readList(structures, Structure.CREATOR.getClass()
				.getClassLoader());
	}

	public static Section fromJSON(JSONObject jObj) throws JSONException,
			IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, NoSuchMethodException {

		Section data = new Section();

		data.id = (String)ZBTools.getValueFromJSON(jObj, JSONKEY_ID, "");
		data.title = (String)ZBTools.getValueFromJSON(jObj, JSONKEY_TITLE, "");
		
		// We need to loop at "structure" node
		JSONObject structureJSONObject = jObj.getJSONObject(JSONKEY_STRUCTURE);
		Iterator<?> structure_iterator = structureJSONObject.keys();
		String structureId = "";
		// Each key of the structure object is used as a structure id, and its value is that
		// structure's JSON. The JSON is parsed with a reference to this section, which has its id
		// and title set but is still collecting structures.
		while (structure_iterator.hasNext()) {
			structureId = (String) structure_iterator.next();
			
			JSONObject temp = structureJSONObject
					.getJSONObject(structureId);

			// Parse the json for Structure
			Structure structure = Structure.fromJSON(data, structureId, temp);

			// Add current structure to data structure
			data.structures.add(structure);
		}

		return data;
	}
	
	//region getter/Setters
	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public ArrayList<Structure> getStructures() {
		return structures;
	}
	//endregion

	public void updateStructuresState(Context context, ZBReserveState reserveState) {
		// Forwards the reserve state to every structure, which then updates its lines.
		for (Structure structure : structures) {
			structure.updateLinesState(context, reserveState);
		}
	}

	public void drawSection(Context context, double factor) {
		for (Structure structure : structures) {
			structure.drawStructure(context, factor);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeList(structures);
	}

	public static final Parcelable.Creator<Section> CREATOR = new Parcelable.Creator<Section>() {

		@Override
		public Section[] newArray(int size) {
			return new Section[size];
		}

		@Override
		public Section createFromParcel(Parcel source) {
			return new Section(source);
		}
	};
}
