/*
 * Callback pair for a chair being selected or unselected; TiwallChairsLine supplies empty ones.
 */
package com.calbelor.zirbana.payment.data;

public interface OnSelectCallback {	
	void onSelect();	
	void onUnselect();	
}
