/*
 * Stand-in for the outside servers the app talks to: one HTTP server on 127.0.0.1 that serves the
 * Jamendo API stand-in (JamendoStub), the SoundCloud API stand-in (SoundCloudStub) and the image
 * and audio files their answers point at. Not part of the app; the start and the tests run it.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public final class ApiServer {
	private static String sBase;

	private ApiServer() {
	}

	/**
	 * Starts the server once per JVM and points the app's API settings ("jamendo.url",
	 * "soundcloud.url") at it. Returns the base URL, e.g. "http://127.0.0.1:40123/".
	 */
	public static synchronized String start() {
		if (sBase == null) {
			try {
				HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				server.createContext("/jamendo/", new JamendoStub());
				server.createContext("/soundcloud/", new SoundCloudStub());
				server.createContext("/files/", ApiServer::serveFile);
				server.start();
				sBase = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("jamendo.url", sBase + "jamendo/v3.0/");
			System.setProperty("soundcloud.url", sBase + "soundcloud/");
		}
		return sBase;
	}

	/** The base URL that handlers put in front of the file paths they hand out. */
	public static String base() {
		return start();
	}

	/** Reads a catalogue file from stubs/data (on the class path as "stubs/NAME"). */
	public static String catalogue(String name) {
		try (InputStream in = ApiServer.class.getClassLoader().getResourceAsStream("stubs/" + name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Writes a response body with the given status and content type. */
	public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * Images are a solid square whose colour follows the file name, so different covers look
	 * different; audio files are a few bytes (the host's media player is told their length).
	 */
	private static void serveFile(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.endsWith(".mp3")) {
			send(ex, HttpURLConnection.HTTP_OK, "audio/mpeg", new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0 });
		} else if (path.endsWith(".png") || path.endsWith(".jpg")) {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(0x404040 | (path.hashCode() & 0xBFBFBF)));
			g.fillRect(0, 0, 64, 64);
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			send(ex, HttpURLConnection.HTTP_OK, "image/png", png.toByteArray());
		} else {
			send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}
}
