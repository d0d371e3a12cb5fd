package com.calbelor.gisheh.data;

import java.io.Serializable;

/**
 * The author of a WallItem; no caller reads any member of it.
 */
public class User implements Serializable {

	/**
	 * Fixed so that Users inside WallItems serialized earlier can still be read.
	 */
	private static final long serialVersionUID = 1L;
}
