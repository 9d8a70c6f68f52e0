/*
 * Carries one dragged item's id with its old and new positions.
 */
package com.syrenor.musicmp3player.model;

public class DragModel {

	public  int oldPosion;
	public  int newPosition;
	public  String id;
	
	
	
	@Override
	public String toString() {
		return "DragModel [oldPosion=" + oldPosion + ", newPosition="
				+ newPosition + ", id=" + id + "]";
	}
	
	
}
