package com.renralia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.renralia.activity.VLViewActivity;

import gameserver.GameServer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: the game server stand-in on a fresh copy of its data, reached through the JVM's
 * HTTP proxy setting, and waiting for the app's background work.
 */
public final class StandIn {

	private static GameServer server;
	private static Path dataDir;

	private StandIn() {
	}

	/** Starts the stand-in once, resets its data, and points the app's HTTP traffic at it. */
	public static Path start() throws IOException {
		if (server == null) {
			dataDir = Files.createTempDirectory("gameserver");
			server = new GameServer(0, dataDir);
		}
		Path source = Paths.get("stubs/server/gameserver/data");
		try (Stream<Path> files = Files.walk(source)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path target = dataDir.resolve(source.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(target);
				} else {
					Files.copy(file, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		proxyTo(server.getPort());
		return dataDir;
	}

	/** Points the app's HTTP traffic at a port where nothing answers. */
	public static void unreachable() throws IOException {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		proxyTo(port);
	}

	/** Writes one data file of the stand-in. */
	public static void write(String name, String content) throws IOException {
		Files.writeString(dataDir.resolve(name), content);
	}

	private static void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Puts a small PNG of the given colour into the app's file store, as the game data download does. */
	public static void storeImage(String name, int color) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (OutputStream out = new FileOutputStream(new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Waits until the screen's background work blocks on a dialog answer (VLViewActivity.waitDialog). */
	public static void awaitDialogWait(Activity screen) {
		idleUntil(() -> {
			try {
				Field flag = VLViewActivity.class.getDeclaredField("dialogWaitFlag");
				flag.setAccessible(true);
				return flag.getBoolean(screen);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
	}

	/** Runs the main looper until the condition holds (background tasks run on real threads). */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
