/*
 * Checks what the launcher entry leads to on a fresh install, after a version change, with a saved
 * sign-in, and with a saved sign-in the server rejects. Each test goes through launch(), which
 * finds the launcher activity in the manifest rather than naming it, and then follows the screens
 * with next(). The later tests first sign in once so that a saved login exists. They then change
 * the saved data and launch again.
 */
package com.jalnelio.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.jalnelio.android.activity.GuideActivity;
import com.jalnelio.android.activity.LoadActivity;
import com.jalnelio.android.activity.MainActivity;
import com.jalnelio.android.activity.UserLoginActivity;
import com.jalnelio.android.bean.db.CommonLoginDb;
import com.jalnelio.android.bean.db.VersionInfoForDb;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.util.DbUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Start (LoadActivity from the manifest's launcher) and the guide. */
public class StartTest extends AppTestBase {

	/**
	 * Queries the package manager for MAIN/LAUNCHER activities in this package, checks that the
	 * first one is LoadActivity, and starts it through setup(). If the manifest declares no
	 * launcher, get(0) throws before the assertion runs.
	 */
	private void launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		assertEquals(LoadActivity.class.getName(), launcher.activityInfo.name);
		Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class)).setup();
	}

	@Test
	public void firstRunShowsTheGuideWhoseSkipLeadsToSignIn() throws Exception {
		launch();
		GuideActivity guide = next(GuideActivity.class);
		assertEquals(4, ((ViewPager) guide.findViewById(R.id.vp_guide)).getAdapter().getCount());
		tap(guide, R.id.tv_guid_skip);
		next(UserLoginActivity.class);
	}

	@Test
	public void newVersionShowsTheGuideWhoseSkipSignsInWithTheSavedLogin() throws Exception {
		launch();
		next(GuideActivity.class);
		signIn(ADMIN, PASSWORD);
		// Stores a version record so that the next launch treats the app as newly updated and
		// shows the guide again, even though a login is now saved.
		DbUtil.getInstance().save(new VersionInfoForDb(0, 0.9));
		launch();
		tap(next(GuideActivity.class), R.id.tv_guid_skip);
		next(MainActivity.class);
	}

	@Test
	public void savedSignInOpensMainWithContacts() throws Exception {
		launch();
		next(GuideActivity.class);
		final MainActivity first = signIn(ADMIN, PASSWORD);
		// Waits for the first session's contact list before relaunching, so the second launch
		// starts with no load still running.
		waitFor(() -> ((ListView) first.findViewById(R.id.lv_main_book)).getAdapter().getCount() > 2);
		launch();
		final MainActivity main = next(MainActivity.class);
		assertEquals(ADMIN, UserConstant.userInfo.getUsername());
		waitFor(() -> ((ListView) main.findViewById(R.id.lv_main_book)).getAdapter().getCount() > 2);
	}

	@Test
	public void rejectedSavedSignInShowsToastAndSignIn() throws Exception {
		launch();
		next(GuideActivity.class);
		signIn(STAFF, PASSWORD);
		// Replaces the saved password, so the automatic sign-in at the next launch is refused and
		// the app falls back to the sign-in screen.
		DbUtil.getInstance().save(new CommonLoginDb(STAFF, "wrong"));
		launch();
		next(UserLoginActivity.class);
		waitForToast("您的身份已过期,请重新登录");
	}
}
