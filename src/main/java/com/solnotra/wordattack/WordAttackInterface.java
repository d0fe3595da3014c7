/*
 * Declares the game server's endpoints for Retrofit. Each call blocks until the reply is parsed
 * and throws RetrofitError on failure, so the shown callers run it off the main thread.
 */
package com.solnotra.wordattack;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

public interface WordAttackInterface {
	@POST("/eng/word_attack_start_1.php")
	public ResponseSendData start(@Body SendData sendData);

	@POST("/eng/word_attack_play_2.php")
	public ResponsePlayData play(@Body SendData sendData);

	@POST("/eng/word_attack_get_play_mode.php")
	public ResponsePlayMode getPlayMode(@Query("lang") String lang);	
	
	@POST("/eng/word_attack_signout.php")
	public Response signOut(@Body SignOutData signOutData);
}
