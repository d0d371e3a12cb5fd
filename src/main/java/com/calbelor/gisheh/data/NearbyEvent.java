/*
 * Empty class with no fields or methods beyond those inherited from Object.
 */
package com.calbelor.gisheh.data;

public class NearbyEvent {
}
