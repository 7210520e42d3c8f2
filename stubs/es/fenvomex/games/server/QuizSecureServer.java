/*
 * Serves QuizSecure over HTTP: each request body sent to /quizSecure is decoded and dispatched by
 * a HessianSkeleton to the methods here. The reply is buffered first so its length can go in the
 * 200 header, and any invocation failure becomes a bare 500. State lives in three maps keyed by
 * game id and is guarded by the object's lock. registerNickName and getRealTimeScore key users by
 * lower-cased id, and getScorePosition appends a row, only for a positive score, before ranking.
 */
package es.fenvomex.games.server;

import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import es.fenvomex.games.remote.QuizGameError;
import es.fenvomex.games.remote.QuizSecure;
import es.fenvomex.games.remote.RealTimeScore;
import es.fenvomex.games.remote.RequestGameAds;
import es.fenvomex.games.remote.RequestRealTimeScore;
import es.fenvomex.games.remote.RequestRegisterNickName;
import es.fenvomex.games.remote.RequestScorePosition;
import es.fenvomex.games.remote.Score;
import es.fenvomex.games.remote.ScoreList;
import es.fenvomex.games.remote.ServiceAuth;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's remote score server (not part of the app): a small QuizSecure served
 * with Hessian over HTTP on 127.0.0.1, path /quizSecure, keeping nicknames, scores and real-time
 * totals in memory only. Authentication always refuses.
 * Run: java es.fenvomex.games.server.QuizSecureServer [port] (default 18765).
 */
public class QuizSecureServer implements QuizSecure {

	public static final int DEFAULT_PORT = 18765;

	/** Nicknames by game, then by user id in lower case. */
	private final Map<String, Map<String, String>> nickNames = new HashMap<String, Map<String, String>>();
	/** Recorded scores by game. */
	private final Map<String, List<Score>> scores = new HashMap<String, List<Score>>();
	/** Real-time totals by game, then by user id in lower case. */
	private final Map<String, Map<String, Score>> realTime = new HashMap<String, Map<String, Score>>();

	private HttpServer http;

	/**
	 * Starts a server on 127.0.0.1 at the port.
	 */
	public static QuizSecureServer start(final int port) throws IOException {
		final QuizSecureServer server = new QuizSecureServer();
		final HessianSkeleton skeleton = new HessianSkeleton(server, QuizSecure.class);
		server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.http.createContext("/quizSecure", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				InputStream in = exchange.getRequestBody();
				try {
					skeleton.invoke(in, reply);
				} catch (Exception e) {
					exchange.sendResponseHeaders(500, -1);
					exchange.close();
					return;
				}
				exchange.getResponseHeaders().set("Content-Type", "x-application/hessian");
				exchange.sendResponseHeaders(200, reply.size());
				OutputStream out = exchange.getResponseBody();
				out.write(reply.toByteArray());
				out.close();
			}
		});
		server.http.start();
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		start(port);
		System.out.println("QuizSecure stand-in on http://127.0.0.1:" + port + "/quizSecure");
	}

	private static <T> Map<String, T> of(Map<String, Map<String, T>> byGame, String gameId) {
		Map<String, T> map = byGame.get(gameId);
		if (map == null) {
			map = new HashMap<String, T>();
			byGame.put(gameId, map);
		}
		return map;
	}

	private List<Score> scoresOf(String gameId) {
		List<Score> rows = scores.get(gameId);
		if (rows == null) {
			rows = new ArrayList<Score>();
			scores.put(gameId, rows);
		}
		return rows;
	}

	private static String key(String userId) {
		return userId == null ? null : userId.toLowerCase();
	}

	/**
	 * Copies the rows, highest score first (earlier rows first on equal scores), positions from 1.
	 */
	private static ScoreList rank(List<Score> rows) {
		ScoreList list = new ScoreList();
		for (Score row : rows) {
			Score copy = new Score();
			copy.userId = row.userId;
			copy.alias = row.alias;
			copy.countryUid = row.countryUid;
			copy.score = row.score;
			copy.date = row.date;
			list.add(copy);
		}
		Collections.sort(list, new Comparator<Score>() {
			public int compare(Score a, Score b) {
				return b.score.compareTo(a.score);
			}
		});
		for (int i = 0; i < list.size(); i++) {
			list.get(i).position = i + 1;
		}
		return list;
	}

	private static Score row(String userId, String alias, int score) {
		Score row = new Score();
		row.userId = userId;
		row.alias = alias;
		int dash = userId == null ? -1 : userId.indexOf('-');
		row.countryUid = dash < 0 ? null : userId.substring(0, dash);
		row.score = score;
		row.date = new Date();
		return row;
	}

	public synchronized void registerNickName(RequestRegisterNickName request, ServiceAuth auth) {
		Map<String, String> names = of(nickNames, request.gameId);
		for (Map.Entry<String, String> entry : names.entrySet()) {
			if (entry.getValue().equals(request.nickName) && !entry.getKey().equals(key(request.userId))) {
				throw new QuizGameError(QuizGameError.ERR_NICKNAME_ALREADY_PRESENT, "Nickname already in server for other user");
			}
		}
		names.put(key(request.userId), request.nickName);
	}

	public synchronized ScoreList getScorePosition(RequestScorePosition request, ServiceAuth auth) {
		List<Score> rows = scoresOf(request.gameId);
		if (request.score != null && request.score > 0) {
			rows.add(row(request.userId, request.nickName, request.score));
		}
		return rank(rows);
	}

	public synchronized ScoreList getUserPosition(RequestScorePosition request, ServiceAuth auth) {
		ScoreList mine = new ScoreList();
		for (Score s : rank(scoresOf(request.gameId))) {
			if (s.userId.equalsIgnoreCase(request.userId)) {
				mine.add(s);
			}
		}
		return mine;
	}

	public String[] getGameAds(RequestGameAds request, ServiceAuth auth) {
		return new String[0];
	}

	public byte[] authenticate(byte[] encrypted) {
		throw new QuizGameError(QuizGameError.ERR_AUTH_FAIL, "Service auth fail");
	}

	public synchronized RealTimeScore getRealTimeScore(RequestRealTimeScore request, ServiceAuth auth) {
		Map<String, Score> totals = of(realTime, request.gameId);
		Score total = totals.get(key(request.userId));
		if (total == null) {
			total = row(request.userId, request.googleId, 0);
			totals.put(key(request.userId), total);
		}
		total.score += request.score == null ? 0 : request.score;
		total.alias = request.googleId;
		total.date = new Date();
		RealTimeScore answer = new RealTimeScore();
		answer.currentLevel = 1 + total.score / 100;
		answer.scoreList = rank(new ArrayList<Score>(totals.values()));
		return answer;
	}
}
