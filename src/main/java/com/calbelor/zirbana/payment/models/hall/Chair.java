/*
 * Models one seat of a hall: where it sits (section, structure, line and number), its current
 * price and its ChairState. Location fields come from the positional constructor, the setters or a
 * Parcel. Price and state change only through updatePriceAndState, or when read from a Parcel.
 * updatePriceAndState recomputes both from a ZBReserveState's comma-separated lock, price and
 * discount rules and its per-chair JSON. getChairId builds the key that the per-chair JSON is
 * matched against, and getChairDetails builds a readable label.
 */
package com.calbelor.zirbana.payment.models.hall;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbelor.zirbana.payment.models.ZBReserveState;
import com.calbelor.zirbana.payment.utilities.ZBTools;

import java.util.Iterator;
import java.util.StringTokenizer;

import org.json.JSONObject;

public class Chair implements Parcelable {
	private String sectionId = "";
	private String sectionTitle = "";
	private String structureId = "";
	private String structureTitle = "";
	/**
	 * Chooses the shorter id form in getChairId. A null value here would throw
	 * NullPointerException when it is unboxed there.
	 */
	private Boolean structureIgnoreBlock = false;
	private String structureFullTitle = "";
	private String line = "";
	private int number;
	private String price = "";
	private ChairState state = ChairState.buyable;

	private static final String JSONKEY_STATE = "state";

	/**
	 * Reads the fields in exactly the order writeToParcel writes them: structureFullTitle comes
	 * before line, and structureIgnoreBlock is read last, after state.
	 */
	public Chair(Parcel source){
		/*
		 * Reconstruct from the Parcel
		 */
		sectionId = source.readString();
		sectionTitle = source.readString();
		structureId = source.readString();
		structureTitle = source.readString();		
		structureFullTitle = source.readString();
		line = source.readString();
		number=source.readInt();
		price=source.readString();		
		state = (ChairState) source.readValue(ChairState.class.getClassLoader());
		structureIgnoreBlock = (Boolean) source.readValue(Boolean.class.getClassLoader());
	}
	
	/**
	 * Price stays empty and state stays buyable until updatePriceAndState runs.
	 */
	public Chair(String sectionId, String sectionTitle, String structureId,
			String structureTitle, Boolean structureIgnoreBlock, String structureFullTitle, String line, int number) {
		super();
		this.sectionId = sectionId;
		this.sectionTitle = sectionTitle;
		this.structureId = structureId;
		this.structureTitle = structureTitle;
		this.structureIgnoreBlock = structureIgnoreBlock;
		this.structureFullTitle = structureFullTitle;
		this.line = line;
		this.number = number;		
	}

	//region getters/setters
	public String getSegmentId() {
		return sectionId;
	}

	public void setSegmentId(String segmentId) {
		this.sectionId = segmentId;
	}

	public String getSectionTitle() {
		return sectionTitle;
	}

	public void setSegmentTitle(String segmentTitle) {
		this.sectionTitle = segmentTitle;
	}

	public String getStructureId() {
		return structureId;
	}

	public void setStructureId(String structureId) {
		this.structureId = structureId;
	}

	public String getStructureTitle() {
		return structureTitle;
	}

	public void setStructureTitle(String structureTitle) {
		this.structureTitle = structureTitle;
	}
	
	public String getStructureFullTitle() {
		return structureFullTitle;
	}

	public void setStructureFullTitle(String structureFullTitle) {
		this.structureFullTitle = structureFullTitle;
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getPrice() {
		return price;
	}

	public ChairState getState() {
		return state;
	}
	//endregion

	/**
	 * Applies the lock, price and discount rules of the given reserve state to
	 * this chair, then the per-chair states it lists.
	 */
	public void updatePriceAndState(ZBReserveState reserveState) {
		// Resets to buyable and no price first, so a chair that no lock rule or per-chair entry
		// matches ends up buyable, and one that no price rule matches has no price to discount again.
		// Any state or price left from an earlier call is cleared.
		state = ChairState.buyable;
		price = "";
		try {
			// Lock rules are comma-separated. The first rule that matches this chair decides
			// locked or seated, and later entries are not examined.
			StringTokenizer st = new StringTokenizer(reserveState.getLockRules(), ",");
			while (st.hasMoreTokens()) {
				String rule = st.nextToken();
				boolean seated = false;
				// A trailing "=seated" marks the rule as seated. Everything from the first '=' is
				// dropped before matching, so "R=seated" is matched as "R".
				if (rule.endsWith("=seated")) {
					rule = rule.substring(0, rule.indexOf('='));
					seated = true;
				}
				
				// The chair number is passed as text, so 12 becomes "12".
				if (ZBTools.matchRule(rule, structureId, line, number + "")) {
					state = seated ? ChairState.seated : ChairState.locked;
					break;
				} 
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Each rule group has its own try block, so an exception in one group is printed and the
		// later groups still run.
		try {
			StringTokenizer st = new StringTokenizer(reserveState.getPriceRules(), ",");
			while (st.hasMoreTokens()) {
				String rule = st.nextToken();
				// An entry "rule=price" applies only when its rule matches. An entry without '='
				// sets the price for any chair that reaches it and ends the loop. With
				// "R=5000,3000", a chair that R matches gets "5000" and every other chair gets
				// "3000".
				if (rule.contains("=")) {
					// Only the first two pieces of the split are used, so anything after a second
					// '=' is ignored.
					String[] split = rule.split("=");
					rule = split[0];
					String _price = split[1];
					if (ZBTools.matchRule(rule, structureId, line,
							number + "")) {
						price = _price;
						break;
					}
				} else {
					price = rule;
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			StringTokenizer st = new StringTokenizer(
					reserveState.getGeneralDiscountRules(), ",");
			while (st.hasMoreTokens()) {
				String rule = st.nextToken();
				// Discount entries have the same two shapes, a matched entry or a catch-all. The
				// value is a ratio subtracted from 1.
				if (rule.contains("=")) {
					String[] split = rule.split("=");
					rule = split[0];
					String discountRatio = split[1];
					if (ZBTools.matchRule(rule, structureId, line,
							number + "")) {
						double dr = Double.parseDouble(discountRatio);
						// If no price rule set a price, parsing "" throws NumberFormatException,
						// the catch reports it, and the price stays empty.
						int p = Integer.parseInt(price);
						// The int cast truncates toward zero: price 4999 with ratio 0.5 gives
						// 2499.5, which is stored as "2499".
						price = Integer.toString((int) (p * (1 - dr)));					
						break;
					}
				} else {
					double dr = Double.parseDouble(rule);
					int p = Integer.parseInt(price);
					price = Integer.toString((int) (p * (1 - dr)));
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Per-chair states override the rule-based state
		try {
			String state_raw = reserveState.getChairs();
			// An empty chairs string is skipped instead of being parsed as JSON.
			if(state_raw.length() > 0){
				JSONObject state_jobj = new JSONObject(state_raw);
				Iterator<String> id_iterator = state_jobj.keys();
				while(id_iterator.hasNext()){
					String id = id_iterator.next();
					// Keys are compared with getChairId ignoring case. Every key is visited, so if
					// several keys match, the last match seen sets the state.
					if(id.equalsIgnoreCase(getChairId())){
						// Only codes 1 and 2 change the state, and any other code keeps the state
						// from the lock rules. A matching entry without an int state throws
						// JSONException, which the catch below turns into a printed trace.
						switch(state_jobj.getJSONObject(id).getInt(JSONKEY_STATE)){
						case 1:
							state = ChairState.seated;
							break;
						case 2:
							state = ChairState.paymentPending;
							break;
						} 
					}
				}
			}
		} catch (Exception e) { 
			e.printStackTrace();
		}
		
	}

	@Override
	public String toString() {
		return new StringBuilder()
			.append("sectionId:").append(sectionId)
			.append("\n").append("sectionTitle").append(sectionTitle)
			.append("\n").append("structureId:").append(structureId)
			.append("\n").append("structureTitle:").append(structureTitle)
			.append("\n").append("structureFullTitle:").append(structureFullTitle)
			.append("\n").append("line:").append(line)
			.append("\n").append("number:").append(number)
			.append("\n").append("price:").append(price)
			.append("\n").append("state:").append(state)
			.toString();
	}

	/**
	 * When structureIgnoreBlock is true, the id leaves out the structure: line "3" and number 12
	 * give "3-12". Otherwise structure "S1" gives "S1-3-12".
	 */
	public String getChairId() {
		return structureIgnoreBlock ?
				new StringBuilder()
					.append(line)
					.append("-")
					.append(number)
					.toString()
			:
				new StringBuilder()
					.append(structureId)
					.append("-")
					.append(line)
					.append("-")
					.append(number)
				.toString();
	}

	/**
	 * Joins section title, structure title and seat, and leaves out the structure title when it
	 * equals the section title ignoring case. Section "Main", structure "Main", line "4" and
	 * number 7 give "Main-4-7". With structure "Balcony", the result is "Main-Balcony-4-7".
	 */
	public String getChairDetails() {
		return new StringBuilder()				
				.append(sectionTitle)
				.append("-")					
				.append(
					structureTitle.equalsIgnoreCase(sectionTitle) ? 
					""
					:
					new StringBuilder()
						.append(structureTitle)
						.append("-")
	     				.toString()
				)
				.append(line)
				.append("-")

				.append(number)
				.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the read order in the Parcel constructor. state and
	 * structureIgnoreBlock go through writeValue because one is an enum and the other a boxed
	 * Boolean.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sectionId);
		dest.writeString(sectionTitle);
		dest.writeString(structureId);
		dest.writeString(structureTitle);
		dest.writeString(structureFullTitle);
		dest.writeString(line);
		dest.writeInt(number);
		dest.writeString(price);
		dest.writeValue(state);
		dest.writeValue(structureIgnoreBlock);
	}
	
	/**
	 * Android uses CREATOR to rebuild Chair objects and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<Chair> CREATOR=new Parcelable.Creator<Chair>() {

		@Override
		public Chair[] newArray(int size) {
			return new Chair[size];
		}

		@Override
		public Chair createFromParcel(Parcel source) {
			return new Chair(source);
		}
	};
}
