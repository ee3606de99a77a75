package com.bravolio.bravolio_zsgjj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.bravolio.server.ZsgjjServer;
import com.bravolio.util.SoftWareInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives the app as a member does: the launcher activity, the server replacement on this
 * machine, clicks and typing, following each started activity.
 */
public class App {
	public static final String ACCOUNT = "110101198001010011"; // 张伟, with a loan
	public static final String NO_LOAN = "310101199002020028"; // 李娜, without a loan
	public static final String PASSWORD = "123456";

	/** Starts the server replacement at the address the app's own setting names. */
	public static void startServer() {
		String url = SoftWareInfo.getAppHttpURL(RuntimeEnvironment.getApplication(), false);
		ZsgjjServer.start(URI.create(url).getPort());
	}

	/** Runs the launcher activity as a device would, and returns it after its onResume. */
	public static Activity launch() throws Exception {
		startServer();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(intent);
	}

	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Lets the main looper run (and its clock pass) until the condition holds, 40 s at most. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 40000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** Waits for the activity that {@code from} starts, and starts it. */
	public static Activity next(Activity from) throws Exception {
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return start(started[0]);
	}

	/** Launcher, splash, login screen. */
	public static LoginActivity loginScreen() throws Exception {
		return (LoginActivity) next(launch());
	}

	/** Logs in through the login screen and returns the screen it opens. */
	public static Activity login(String account, String password) throws Exception {
		LoginActivity login = loginScreen();
		type(login, R.id.login_et_account, account);
		type(login, R.id.login_et_password, password);
		login.findViewById(R.id.login_btn_signin).performClick();
		return next(login);
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Draws the window into target/&lt;name&gt;.png (needs NATIVE graphics). */
	public static void screenshot(Activity activity, String name) throws Exception {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
