/*
 * Hall layout as getHall fills it: markup, style and parsed sections.
 */
package com.calbelor.zirbana.payment.data;

import java.util.ArrayList;

public class Hall {
	public String html;
	public String css;
	public ArrayList<Section> sections;

}
