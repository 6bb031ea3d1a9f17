/*
 * Holds only a private id that starts at 0 and has no accessors.
 */
package com.calratra.expect.bean;

public class CoverBaby {

	private int id = 0;

}
