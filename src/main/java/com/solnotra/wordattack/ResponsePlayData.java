/*
 * Reply to the play call, filled from response fields of the same names.
 */
package com.solnotra.wordattack;

public class ResponsePlayData {
	int idrecv;
	int idWordPlayed;
	int energyUp;
	int totalPlayer;
	String question;
	String scrambledWord;
	String correctWord;
	int status;
	String msg;
}
