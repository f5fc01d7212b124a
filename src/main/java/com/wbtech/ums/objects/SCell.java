/*
 * Plain holder of five integer cell-network fields, without behavior.
 */
package com.wbtech.ums.objects;

public class SCell {
	public int	LAC;
	public int	MCC;
	public int	MNC;

	public int	MCCMNC;
	public int	CID;

}
