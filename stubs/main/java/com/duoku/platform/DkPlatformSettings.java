/*
 * Stand-in for the Duoku/Baidu game SDK's settings (the SDK is not rebuilt here): keeps what
 * the game sets.
 */
package com.duoku.platform;

public final class DkPlatformSettings {
	public enum GameCategory { ONLINE_Game }

	public static final int SCREEN_ORIENTATION_PORTRAIT = 1;

	private GameCategory gameCategory;
	private String appid;
	private String appkey;
	private String versionName;
	private int orient;

	public void setGameCategory(GameCategory gameCategory) {
		this.gameCategory = gameCategory;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public void setmVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setOrient(int orient) {
		this.orient = orient;
	}

	public GameCategory getGameCategory() {
		return gameCategory;
	}

	public String getAppid() {
		return appid;
	}

	public String getAppkey() {
		return appkey;
	}

	public String getmVersionName() {
		return versionName;
	}

	public int getOrient() {
		return orient;
	}
}
