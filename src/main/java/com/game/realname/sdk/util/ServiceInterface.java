package com.game.realname.sdk.util;

/**
 * Endpoints of the real-name server. The game's build sets the address of its server here.
 */
public class ServiceInterface {
	/**
	 * A plain mutable static; the value here when a request is built is the one used.
	 */
	public static String getGameRealName;
}
