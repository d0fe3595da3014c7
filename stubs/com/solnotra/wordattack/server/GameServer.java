// Stand-in for Word Attack's game server (not rebuilt): answers the four /eng/*.php calls of
// WordAttackInterface from a small word list of its own. Run with a port: GameServer 8080.
package com.solnotra.wordattack.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class GameServer {
	// English only, which every language gets: each mode's name, then word, clue, word, clue...
	public static final String[][] MODES = {
		{"Short words", "apple", "A red or green fruit", "river", "Water flowing to the sea",
			"chair", "You sit on it"},
		{"Long words", "elephant", "The largest land animal", "umbrella", "Keeps you dry in the rain",
			"mountain", "Much higher than a hill"},
	};
	public final Map<String, String> m_players = Collections.synchronizedMap(new HashMap<>());
	private final Random m_random = new Random();
	private final Gson m_gson = new Gson();
	private HttpServer m_server;

	static class Request {
		String regid, nickname, answeredWord;
		int energy, play_mode, idWordPlayed;
	}

	public static GameServer start(int port) throws IOException {
		GameServer gs = new GameServer();
		gs.m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		gs.m_server.createContext("/", gs::handle);
		gs.m_server.start();
		return gs;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}

	public int port() {
		return m_server.getAddress().getPort();
	}

	public void stop() {
		m_server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Request req = m_gson.fromJson(
				new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), Request.class);
		Map<String, Object> resp = new HashMap<>();
		if (path.endsWith("get_play_mode.php")) {
			List<Map<String, Object>> modes = new ArrayList<>();
			for (int i = 0; i < MODES.length; i++)
				modes.add(Map.of("play_mode", i, "play_mode_desc", MODES[i][0],
						"total", MODES[i].length / 2));
			resp.put("mst_play_mode", modes);
		} else if (path.endsWith("start_1.php")) {
			m_players.put(req.regid, req.nickname);
			nextWord(req.play_mode, resp);
		} else if (path.endsWith("play_2.php")) {
			String word = MODES[req.idWordPlayed / 100][req.idWordPlayed % 100 * 2 + 1];
			boolean right = word.equalsIgnoreCase(req.answeredWord);
			resp.put("energyUp", right ? 10 : -Math.min(5, Math.max(req.energy, 0)));
			resp.put("msg", right ? "Right: " + word : "Wrong: it was " + word);
			nextWord(req.play_mode, resp);
		} else if (path.endsWith("signout.php")) {
			m_players.remove(req.regid);
		}
		byte[] body = m_gson.toJson(resp).getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	// a random word of the play mode, scrambled, with its id (mode * 100 + index) and clue
	private void nextWord(int mode, Map<String, Object> resp) {
		int index = m_random.nextInt(MODES[mode].length / 2);
		String word = MODES[mode][index * 2 + 1];
		List<String> letters = new ArrayList<>(List.of(word.split("")));
		String scrambled;
		do {
			Collections.shuffle(letters, m_random);
			scrambled = String.join("", letters);
		} while (scrambled.equals(word));
		resp.put("idWordPlayed", mode * 100 + index);
		resp.put("scrambledWord", scrambled);
		resp.put("question", MODES[mode][index * 2 + 2]);
		resp.put("correctWord", word);
		resp.put("totalPlayer", m_players.size());
	}
}
