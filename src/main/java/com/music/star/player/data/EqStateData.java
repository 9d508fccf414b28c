/*
 * Mirrors the one saved equalizer state: bass and virtualizer strengths plus ten band positions.
 * The bands start at -1, so a state that was never saved can be told apart from a band at the
 * minimum position. getBands serves loops over band numbers, while the numbered getters and
 * setters serve code that names one band.
 */
package com.music.star.player.data;

/**
 * The saved equalizer state: the single row of eq_state.
 */
public class EqStateData {

	/** ID */
	private int id = 0;
	/** ステータス名 */
	private String statusName = "";
	/** ベース (0 to 100) */
	private int bass = 0;
	/** ヴァーチャル (0 to 100) */
	private int virtual = 0;

	/** Band values are seek-bar positions (level - minimum level); -1 means no saved value. */
	private int band1 = -1;
	/**
	 * -1 lies below every seek-bar position, since positions start at 0 for the minimum level.
	 */
	private int band2 = -1;
	private int band3 = -1;
	private int band4 = -1;
	private int band5 = -1;
	private int band6 = -1;
	private int band7 = -1;
	private int band8 = -1;
	private int band9 = -1;
	private int band10 = -1;

	/**
	 * Band value by band number, counting from 1 (getBands(1) is band1). A number outside 1 to 10
	 * gives -1, as for a band with no saved value.
	 */
	public int getBands(int n) {
		// For example, getBands(3) returns band3, while getBands(0) and getBands(11) return -1,
		// the same value as an unsaved band, so a caller cannot tell the two cases apart.
		switch (n) {
		case 1:
			return band1;
		case 2:
			return band2;
		case 3:
			return band3;
		case 4:
			return band4;
		case 5:
			return band5;
		case 6:
			return band6;
		case 7:
			return band7;
		case 8:
			return band8;
		case 9:
			return band9;
		case 10:
			return band10;
		default:
			return -1;
		}
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public int getBass() {
		return bass;
	}

	public void setBass(int bass) {
		this.bass = bass;
	}

	public int getVirtual() {
		return virtual;
	}

	public void setVirtual(int virtual) {
		this.virtual = virtual;
	}

	public int getBand1() {
		return band1;
	}

	public void setBand1(int band1) {
		this.band1 = band1;
	}

	public int getBand2() {
		return band2;
	}

	public void setBand2(int band2) {
		this.band2 = band2;
	}

	public int getBand3() {
		return band3;
	}

	public void setBand3(int band3) {
		this.band3 = band3;
	}

	public int getBand4() {
		return band4;
	}

	public void setBand4(int band4) {
		this.band4 = band4;
	}

	public int getBand5() {
		return band5;
	}

	public void setBand5(int band5) {
		this.band5 = band5;
	}

	public int getBand6() {
		return band6;
	}

	public void setBand6(int band6) {
		this.band6 = band6;
	}

	public int getBand7() {
		return band7;
	}

	public void setBand7(int band7) {
		this.band7 = band7;
	}

	public int getBand8() {
		return band8;
	}

	public void setBand8(int band8) {
		this.band8 = band8;
	}

	public int getBand9() {
		return band9;
	}

	public void setBand9(int band9) {
		this.band9 = band9;
	}

	public int getBand10() {
		return band10;
	}

	public void setBand10(int band10) {
		this.band10 = band10;
	}
}
