/*
 * Holds the real-name server's answer for the player. There are no setters: Gson, which TCallback
 * uses, fills the private fields through reflection by matching field names to JSON keys. A
 * missing key leaves its string field null and its int field 0.
 */
package com.game.realname.sdk.util;

/**
 * The real-name server's answer for this player; field names are the JSON keys.
 */
public class GameRealName {
	private String token;
	private String web;
	private int is_skip;
	private int is_anti_addiction;
	private String play_text;
	private String not_play_text;
	private String now;
	private String play_time_start;
	private String play_time_end;
	private int age;
	private int is_auth;

	public String getToken() {
		return token;
	}

	public String getWeb() {
		return web;
	}

	public int getIs_skip() {
		return is_skip;
	}

	public int getIs_anti_addiction() {
		return is_anti_addiction;
	}

	public String getPlay_text() {
		return play_text;
	}

	public String getNot_play_text() {
		return not_play_text;
	}

	public String getNow() {
		return now;
	}

	public String getPlay_time_start() {
		return play_time_start;
	}

	public String getPlay_time_end() {
		return play_time_end;
	}

	public int getAge() {
		return age;
	}

	public int getIs_auth() {
		return is_auth;
	}
}
