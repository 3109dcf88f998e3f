package com.jalnelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalnelio.android.activity.MainActivity;
import com.jalnelio.android.activity.UserLoginActivity;
import com.jalnelio.android.util.HttpForStringUtil;
import com.jalnelio.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/**
 * Runs the app under Robolectric against the backend stand-in, started in-process for each test
 * and reached through the JVM's proxy settings, as a user would: screens opened from the launcher
 * or from the screen before, typing and tapping.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static final String ADMIN = "admin@1001";
	protected static final String STAFF = "zhangwei@1001";
	protected static final String PASSWORD = "123456";

	private static List<Field> statics;
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		resetStatics();
		backend = new Backend();
		Backend.useAsProxy(backend.start());
	}

	/** Answers still on their way would reach the next test, whose app has no user yet. */
	@After
	public void stopBackend() throws Exception {
		for (RequestQueue q : queues()) {
			q.cancelAll((RequestQueue.RequestFilter) r -> true);
		}
		backend.stop();
		// The app's one-shot timers (the chat sign-in 3 s after a sign-in) must not fire in the next test.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().equals("java.util.TimerThread")) {
				Field queue = t.getClass().getDeclaredField("queue");
				queue.setAccessible(true);
				Object tasks = queue.get(t);
				Method clear = tasks.getClass().getDeclaredMethod("clear");
				clear.setAccessible(true);
				synchronized (tasks) {
					clear.invoke(tasks);
				}
			}
		}
	}

	/** The app keeps singletons in static fields, which outlive one test's Application: start each test anew. */
	private void resetStatics() throws Exception {
		if (statics == null) {
			statics = new ArrayList<Field>();
			Path root = Paths.get("target/classes");
			try (Stream<Path> files = Files.walk(root)) {
				for (Path p : (Iterable<Path>) files::iterator) {
					String name = root.relativize(p).toString();
					if (!name.endsWith(".class") || name.startsWith("com/amap/api/maps2d") || name.contains("SApplication")) {
						continue;
					}
					Class<?> c = Class.forName(name.replace(".class", "").replace(File.separatorChar, '.'), false, getClass().getClassLoader());
					for (Field f : c.getDeclaredFields()) {
						int m = f.getModifiers();
						if (Modifier.isStatic(m) && !f.getType().isPrimitive() && f.getType() != String.class
								&& !f.getName().equals("TAG") && !f.isSynthetic() && (!Modifier.isFinal(m)
										|| Collection.class.isAssignableFrom(f.getType()) || Map.class.isAssignableFrom(f.getType()))) {
							f.setAccessible(true);
							statics.add(f);
						}
					}
				}
			}
		}
		// Lists first, then the singletons, so that one made meanwhile by a timer left from the last
		// test keeps its new lists.
		for (Field f : statics) {
			Object v = f.get(null);
			if (v instanceof Collection) {
				((Collection<?>) v).clear();
			} else if (v instanceof Map) {
				((Map<?, ?>) v).clear();
			}
		}
		for (Field f : statics) {
			if (!Modifier.isFinal(f.getModifiers()) && !(f.get(null) instanceof Collection) && !(f.get(null) instanceof Map)) {
				f.set(null, null);
			}
		}
		com.jalnelio.android.constant.HttpConstant.cookie = null;
	}

	/** Lets the app's timers, threads and requests run until the condition holds (20 s at most). */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			shadowOf(Looper.getMainLooper()).idle();
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** One table of the backend stand-in's store, for data the app can't make itself (a trend or log of another day). */
	protected JsonArray table(String name) throws Exception {
		Field f = Backend.class.getDeclaredField("store");
		f.setAccessible(true);
		Object store = f.get(backend);
		Field db = store.getClass().getDeclaredField("db");
		db.setAccessible(true);
		return ((JsonObject) db.get(store)).getAsJsonArray(name);
	}

	/** Waits until every request the app has sent is answered, such as one sent as its screen closes. */
	protected static void waitForRequests() {
		waitFor(() -> {
			Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
			current.setAccessible(true);
			for (RequestQueue q : queues()) {
				Set<?> sent = (Set<?>) current.get(q);
				synchronized (sent) {
					if (!sent.isEmpty()) {
						return false;
					}
				}
			}
			return true;
		});
	}

	/** The app's Volley queues (HttpForStringUtil makes them on its first request). */
	@SuppressWarnings("unchecked")
	private static List<RequestQueue> queues() throws Exception {
		Field queues = HttpForStringUtil.class.getDeclaredField("mQueueList");
		queues.setAccessible(true);
		return queues.get(null) == null ? new ArrayList<RequestQueue>() : (List<RequestQueue>) queues.get(null);
	}

	/** Waits for the app to start its next screen and checks which one it is. */
	protected static Intent nextIntent(Class<?> expected) {
		final Intent[] intent = new Intent[1];
		waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), intent[0].getComponent().getClassName());
		return intent[0];
	}

	/** Extras cross to another screen as copies, as they do between Android's activities. */
	protected static Intent parcelled(Intent intent) {
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	/** Opens the next screen the app starts, with its intent passed as Android passes it. */
	protected static <T extends Activity> ActivityController<T> nextController(Class<T> expected) {
		return Robolectric.buildActivity(expected, parcelled(nextIntent(expected))).setup();
	}

	protected static <T extends Activity> T next(Class<T> expected) {
		return nextController(expected).get();
	}

	protected static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void tap(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The shown view under root whose text is this one. */
	protected static TextView find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.getVisibility() == View.VISIBLE) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** The shown view with this text in the newest open dialog that has one. */
	protected static View inDialog(String text) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			View v = dialogs.get(i).isShowing() ? find(dialogs.get(i).getWindow().getDecorView(), text) : null;
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** Clicks the view, or the nearest of its parents that takes clicks. */
	protected static void click(View v) {
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	protected static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The text of one view in a list's row, as the adapter makes it. */
	protected static String rowText(AdapterView<?> list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	protected static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the text in the dialog shown last that holds it. */
	protected static void tapDialog(String text) {
		View v = inDialog(text);
		assertNotNull(text, v);
		click(v);
	}

	/** Drags a pull-to-refresh view down and lets go. */
	protected static void pull(View v) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 50; y <= 1500; y += 50) v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 50, 1500, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app's toasts carry their text in their own view (dialog_toast). */
	protected static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null || toast.getView() == null) {
			return ShadowToast.getTextOfLatestToast();
		}
		return ((TextView) toast.getView().findViewById(R.id.tv_dialogToast_message)).getText().toString();
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(latestToast()));
	}

	/** Signs in on the sign-in screen and returns the main screen it opens, once its contacts are loaded. */
	protected static MainActivity signIn(String user, String password) {
		UserLoginActivity login = open(UserLoginActivity.class);
		type(login, R.id.et_userLogin_username, user);
		type(login, R.id.et_userLogin_pws, password);
		tap(login, R.id.btn_userLogin_submit);
		final MainActivity main = next(MainActivity.class);
		waitFor(() -> ((ListView) main.findViewById(R.id.lv_main_book)).getAdapter().getCount() > 2);
		return main;
	}
}
