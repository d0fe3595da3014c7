/*
 * Reply to the play-mode request: a list of modes, each listed as its description followed by the
 * total in brackets.
 */
package com.solnotra.wordattack;

import java.util.List;

public class ResponsePlayMode {
	class PlayMode {
		int play_mode;
		String play_mode_desc;
		int total;
		boolean checked = false;
		@Override
		public String toString() {
				return(play_mode_desc + " (" + total + ")");
		}
	}
	List<PlayMode> mst_play_mode;
}
