/*
 * Request body sent to both the start and the play calls.
 */
package com.solnotra.wordattack;

public class SendData {
	int appVersionCode;
	String regid;
	String email;
	String nickname;
	int energy;
	int play_mode;
	int idWordPlayed;
	String answeredWord;
}
