/*
 * Carries one equalizer preset between storage, the device equalizer and the UI: a name, whether
 * the user saved it, ten band positions and, for device presets, the device preset index. Each
 * band is its own field with its own getter and setter, so a band is read by calling its numbered
 * getter. Unlike EqStateData, there is no lookup by number, and every band starts at 0 rather than
 * -1.
 */
package com.music.star.player.data;

/**
 * One equalizer preset: a row of ten_bands_presets, or a preset of the device Equalizer.
 */
public class EqPresetsData {

	/** ID */
	private int id = 0;
	/** プリセット名 */
	private String presetName = "";
	/** 0: device preset, 1: user preset */
	private int userSave = 0;

	/** Band values are seek-bar positions (level - minimum level), not millibels. */
	private int band1 = 0;
	/**
	 * For example, with a minimum level of -1500 millibels, a band at 0 millibels is stored as
	 * 1500 and a band at the minimum as 0.
	 */
	private int band2 = 0;
	private int band3 = 0;
	private int band4 = 0;
	private int band5 = 0;
	private int band6 = 0;
	private int band7 = 0;
	private int band8 = 0;
	private int band9 = 0;
	private int band10 = 0;

	/** preset index of the device Equalizer (device presets only) */
	private short devicePresetId = 0;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPresetName() {
		return presetName;
	}

	public void setPresetName(String presetName) {
		this.presetName = presetName;
	}

	public int getUserSave() {
		return userSave;
	}

	public void setUserSave(int userSave) {
		this.userSave = userSave;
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

	public short getDevicePresetId() {
		return devicePresetId;
	}

	public void setDevicePresetId(short devicePresetId) {
		this.devicePresetId = devicePresetId;
	}
}
