/*
 * Tests the work circle end to end through its screens: the feed with paging, likes, replies,
 * deleting, collecting, publishing with place, visibility and reminders, trend details, a person's
 * trends by day, and trend messages. Some tests add trends to the backend's trends table before
 * anyone signs in. The shared data holds four trends, three of which are T1 to T3. Rows are looked
 * up again with row() after each change, because the list reuses its views. Pop-ups, dialogs and
 * screens opened for a result are driven through the latest popup, the latest dialog and answer().
 * Steps that change the server are followed by waitForRequests and a refresh, so the tests check
 * both what the screen shows right away and what the server kept.
 */
package com.jalnelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalnelio.android.activity.BookDetailsActivity;
import com.jalnelio.android.activity.CommonAlertStaffActivity;
import com.jalnelio.android.activity.CommonSurroundLocationActivity;
import com.jalnelio.android.activity.MainActivity;
import com.jalnelio.android.activity.MineCollectActivity;
import com.jalnelio.android.activity.WcDynamicPermissionActivity;
import com.jalnelio.android.activity.WcMainActivity;
import com.jalnelio.android.activity.WcMsgActivity;
import com.jalnelio.android.activity.WcPublishDynamicActivity;
import com.jalnelio.android.activity.WcTrendDetailsActivity;
import com.jalnelio.android.activity.WcUserTrendActivity;
import com.jalnelio.android.bean.result.WcMainResult;
import com.jalnelio.android.bean.result.WcUserTrendResult;
import com.jalnelio.android.biz.MsgBizImpl;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.Consumer;

import uk.co.senab.photoview.ImagePagerActivity;

/** The work circle: feed, likes, replies, deleting, collecting, publishing, details, a person's trends, messages. */
public class WorkCircleTest extends AppTestBase {

	private static void idle() {
		// Runs every task already queued on the main looper without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the view showing text, or the nearest ancestor that takes taps. */
	private static void tapText(View root, String text) {
		// find() looks for the text anywhere under root. The text itself is the assertion message,
		// so a missing view names what was sought.
		View v = find(root, text);
		assertNotNull(text, v);
		click(v);
	}

	/** Taps the link that starts at part in a text with links. */
	private static void tapLink(TextView tv, String part) {
		Spanned s = (Spanned) tv.getText();
		for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
			// Matches the span whose start equals the first occurrence of part. Only that
			// occurrence counts, and indexOf's -1 for missing text never matches a span start, so
			// the loop ends in the AssertionError.
			if (s.getSpanStart(span) == s.toString().indexOf(part)) {
				span.onClick(tv);
				idle();
				return;
			}
		}
		throw new AssertionError("no link " + part);
	}

	private static View dialog() {
		// Throws if no dialog has been shown yet, because getLatestDialog() then gives null.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private static View popup() {
		// The content of the most recently shown popup window, such as the like/comment menu or
		// the long-press menu.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Opens the comment dialog, checks its hint and that nothing empty can be sent, types and sends. The dialog
	 * asks for a new layout on every layout pass, so while it is open frames run only as the clock moves.
	 */
	private static void comment(Runnable open, String hint, String text) {
		// Pausing the choreographer before the dialog opens keeps the idle calls inside open from
		// looping on the dialog's layout requests.
		ShadowChoreographer.setPaused(true);
		open.run();
		EditText et = (EditText) dialog().findViewById(R.id.et_wcMain_comment);
		assertEquals(hint, et.getHint().toString());
		// The send button starts disabled while the field is empty, so an empty comment cannot be
		// sent.
		assertFalse(dialog().findViewById(R.id.tv_wcMain_sendComment).isEnabled());
		et.setText(text);
		dialog().findViewById(R.id.tv_wcMain_sendComment).performClick();
		// Resuming frames and then advancing 100 milliseconds runs the send and closes the dialog
		// within a bounded stretch of time.
		ShadowChoreographer.setPaused(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Hands the result of a screen opened for a result back to the screen that opened it. */
	private static void answer(Activity from, Activity to) {
		// Delivers from's result to to, using from's own starting intent so that the request code
		// matches. from must have called setResult before this.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}

	/** Plays the camera: writes a picture where the intent asks and answers OK. */
	private static void takePhoto(Activity a) throws Exception {
		// Takes the camera intent off the started-activity queue, so a later next() sees the
		// screen that follows instead.
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		File f = new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			// An 8 by 8 bitmap, saved as a JPEG at quality 90, is enough to count as the taken
			// photo.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent());
		idle();
	}

	/** Adds n trends of a person (with these pictures) to the backend stand-in, one a day from five days ago back. */
	private void addTrends(int userId, int n, String pics) throws Exception {
		JsonArray trends = table("trends");
		for (int k = 0; k < n; k++) {
			JsonObject t = new JsonObject();
			// Ids start at 100, so k from 0 to 20 gives ids 100 to 120, with company 1001.
			t.addProperty("id", 100 + k);
			t.addProperty("companyId", 1001);
			t.addProperty("userId", userId);
			t.addProperty("content", "记录" + k);
			// A trend with pictures gets type 1, and a text-only trend gets type 0.
			t.addProperty("type", pics.isEmpty() ? 0 : 1);
			t.addProperty("pics", pics);
			// The k-th trend is dated 5 + k days back. With 21 trends, that runs from 5 to 25 days
			// ago, so all of them come after the newer shared trends.
			t.addProperty("at", System.currentTimeMillis() - (5 + k) * 86400000L);
			trends.add(t);
		}
	}

	/** Picks one person in the staff picker through its search, and submits. */
	private static void pickStaff(String name) {
		CommonAlertStaffActivity pick = nextController(CommonAlertStaffActivity.class).get();
		tap(pick, R.id.rl_bookAddGroupChat_search);
		((EditText) dialog().findViewById(R.id.et_dialogSearch)).setText(name);
		idle();
		ListView found = (ListView) dialog().findViewById(R.id.lv_dialogSearch);
		// The row view is built directly from the adapter, so the click works even if the list has
		// not been laid out.
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		idle();
		tap(pick, R.id.tv_bookAddGroupChat_submit);
	}

	/** Rows of a list, without its header and footer. */
	private static int rows(ListView lv) {
		// For example, a count of 22 with one header and one footer gives 20 trend rows.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static ActivityController<WcMainActivity> feedC(MainActivity main) {
		tap(main, R.id.tv_main_wc);
		ActivityController<WcMainActivity> c = nextController(WcMainActivity.class);
		// Waits for at least one trend row, so callers never see the list before the first page
		// arrives.
		waitFor(() -> rows(list(c.get(), R.id.lv_wcMain_content)) > 0);
		return c;
	}

	private static WcMainActivity feed(MainActivity main) {
		return feedC(main).get();
	}

	/** The feed's row of the trend with this content, scrolled into view. */
	private static View row(WcMainActivity feed, String content) {
		ListView lv = list(feed, R.id.lv_wcMain_content);
		// Walks every position, headers included. Only items that are WcMainResult are compared,
		// so a header is skipped.
		for (int i = 0; i < lv.getCount(); i++) {
			Object item = lv.getItemAtPosition(i);
			if (item instanceof WcMainResult && content.equals(((WcMainResult) item).getContent())) {
				lv.setSelection(i);
				idle();
				// After scrolling, the child index is the position minus the first visible one.
				// For example, position 7 with position 5 at the top is child 2.
				return lv.getChildAt(i - lv.getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no row " + content);
	}

	private static String likes(View row) {
		return ((TextView) row.findViewById(R.id.tv_wcMainItemComment_like)).getText().toString();
	}

	private static final String T1 = "本月销售目标已完成80%，大家加油！", T2 = "今天拜访客户的现场", T3 = "周五下午开季度总结会。";

	@Test
	public void feedPagesCompanyTrendsAndKeepsThemForTheNextOpen() throws Exception {
		addTrends(4, 21, "");
		MainActivity main = signIn(ADMIN, PASSWORD);
		ActivityController<WcMainActivity> c = feedC(main);
		ListView lv = list(c.get(), R.id.lv_wcMain_content);
		assertEquals(0, lv.getHeaderViewsCount());
		// With 21 added trends and the shared four, there are 25. The first page holds 20, with
		// the newest shared trend on top.
		assertEquals(20, rows(lv));
		assertEquals(T3, ((WcMainResult) lv.getItemAtPosition(0)).getContent());
		assertTrue(c.get().onLoad());
		// One more load brings the remaining five. The next onLoad() returns false because nothing
		// is left.
		waitFor(() -> rows(lv) == 25);
		assertFalse(c.get().onLoad());
		c.pause().stop();
		// With the feed screen stopped and the backend down, reopening still shows all 25 rows,
		// which can only come from what the app kept locally.
		backend.stop();
		assertEquals(25, rows(list(feed(main), R.id.lv_wcMain_content)));
	}

	@Test
	public void trendMessageMarksTheTabAndHeaderWhoseListOpensTrendsAndClearsTheMark() {
		// The flag is cleared first, so the wait below waits for this sign-in's chat login rather
		// than an earlier one.
		MsgBizImpl.hxLogin = false;
		MainActivity main = signIn(STAFF, PASSWORD);
		waitFor(() -> MsgBizImpl.hxLogin);
		EMMessage m = new EMMessage(EMMessage.Type.TXT, EMMessage.ChatType.Chat, "admin", "3", new TextMessageBody("王总赞了你的动态"));
		// These attributes mark the chat message as a like on trend 1, which is what the app
		// treats as a work-circle notice.
		m.setAttribute("type", "trend");
		m.setAttribute("action", "praise");
		m.setAttribute("targetId", "1");
		m.setAttribute("title", "工作圈");
		m.setAttribute("notice", "");
		EMChatManager.deliver(m);
		idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.v_main_workDot).getVisibility());
		WcMainActivity feed = feed(main);
		assertEquals("新消息", text(feed, R.id.tv_wcMainHeadView_num));
		// A second delivery while the feed is open updates the header text to give the count of
		// two.
		EMChatManager.deliver(m);
		idle();
		assertEquals("2条新消息", text(feed, R.id.tv_wcMainHeadView_num));
		tapText(feed.findViewById(R.id.lv_wcMain_content), "2条新消息");
		WcMsgActivity msgs = next(WcMsgActivity.class);
		ListView lv = list(msgs, R.id.lv_wcMsg);
		waitFor(() -> rows(lv) == 3);
		assertEquals("李丽", text(msgs, R.id.tv_wcMsgItem_name));
		assertNotNull(find(lv, "辛苦了！"));
		// Opening the message list clears the dot on the main tab and removes the header from a
		// newly opened feed.
		assertEquals(View.GONE, main.findViewById(R.id.v_main_workDot).getVisibility());
		assertEquals(0, list(feed(main), R.id.lv_wcMain_content).getHeaderViewsCount());
		// The first message opens the details of trend 2.
		lv.performItemClick(null, 0, 0);
		assertEquals(2, next(WcTrendDetailsActivity.class).getIntent().getIntExtra("trendId", 0));
	}

	@Test
	public void likeAndUnlikeKeepEachLikerLinkedToThemselves() {
		WcMainActivity feed = feed(signIn(ADMIN, PASSWORD));
		View row = row(feed, T1);
		assertEquals("张伟", likes(row));
		row.findViewById(R.id.iv_wcMainItemComment_comment).performClick();
		// The popup offers to like because the signed-in user has not liked T1, and the new name
		// is appended after the existing liker.
		tapText(popup(), "点赞");
		waitFor(() -> likes(row).equals("张伟，王总"));
		View row2 = row(feed, T2);
		assertEquals("王总，李丽", likes(row2));
		row2.findViewById(R.id.iv_wcMainItemComment_comment).performClick();
		// On T2, the same popup offers to unlike because the signed-in user is among the likers.
		tapText(popup(), "取消点赞");
		waitFor(() -> likes(row2).equals("李丽"));
		// After the unlike, the remaining name's link must still open that person's own trends,
		// with userId 2, rather than follow the position the name had before.
		tapLink((TextView) row2.findViewById(R.id.tv_wcMainItemComment_like), "李丽");
		assertEquals("2", next(WcUserTrendActivity.class).getIntent().getStringExtra("userId"));
		waitForRequests();
		// The refresh reloads from the server, so the second check shows that both changes were
		// kept there, not only drawn.
		feed.onRefresh();
		waitFor(() -> likes(row(feed, T1)).equals("张伟，王总") && likes(row(feed, T2)).equals("李丽"));
	}

	@Test
	public void replyReplyToAReplyCopyAndDeleteOwnReply() {
		WcMainActivity feed = feed(signIn(ADMIN, PASSWORD));
		row(feed, T1).findViewById(R.id.iv_wcMainItemComment_comment).performClick();
		// A top-level comment gets the plain hint.
		comment(() -> tapText(popup(), "评论"), "评论", "收到");
		waitFor(() -> find(row(feed, T1), "王总：收到") != null);
		TextView reply = find(row(feed, T2), "张伟 回复 王总：谢谢王总");
		// Replying to a reply puts the reply's author into the hint, and the posted line names
		// both people.
		comment(() -> tapLink(reply, "谢谢王总"), "回复：张伟", "不客气");
		waitFor(() -> find(row(feed, T2), "王总 回复 张伟：不客气") != null);
		find(row(feed, T2), "王总：辛苦了！").performLongClick();
		tapText(popup(), "复制");
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		// Copying puts only the reply's text on the clipboard, without the name prefix.
		assertEquals("辛苦了！", cm.getPrimaryClip().getItemAt(0).getText().toString());
		find(row(feed, T2), "王总：辛苦了！").performLongClick();
		tapText(popup(), "删除");
		waitFor(() -> find(row(feed, T2), "王总：辛苦了！") == null);
		waitForRequests();
		feed.onRefresh();
		waitFor(() -> find(row(feed, T1), "王总：收到") != null);
		assertNull(find(row(feed, T2), "王总：辛苦了！"));
		assertNotNull(find(row(feed, T2), "王总 回复 张伟：不客气"));
	}

	@Test
	public void deleteOwnTrendOnly() {
		WcMainActivity feed = feed(signIn(ADMIN, PASSWORD));
		ListView lv = list(feed, R.id.lv_wcMain_content);
		// The delete button is hidden on another person's trend and shown on one's own, here T3.
		assertEquals(View.GONE, row(feed, T2).findViewById(R.id.tv_wcMainItemComment_delete).getVisibility());
		row(feed, T3).findViewById(R.id.tv_wcMainItemComment_delete).performClick();
		tapText(dialog(), "确定");
		// The row goes away as soon as the deletion is confirmed. The later refresh shows that the
		// server dropped it as well.
		assertEquals(3, rows(lv));
		waitForRequests();
		feed.onRefresh();
		waitFor(() -> !((WcMainResult) lv.getItemAtPosition(0)).getContent().equals(T3) && rows(lv) == 3);
	}

	@Test
	public void collectTextAndPictureFromFeedAndPager() {
		MainActivity main = signIn(ADMIN, PASSWORD);
		WcMainActivity feed = feed(main);
		row(feed, T1).findViewById(R.id.tv_wcMainItemTextContent_content).performLongClick();
		tapText(popup(), "收藏");
		waitForToast("收藏成功");
		// Clearing the toasts makes each later wait match a new toast, not the one already shown.
		ShadowToast.reset();
		row(feed, T2).findViewById(R.id.iv_wcImageView).performLongClick();
		tapText(popup(), "收藏");
		waitForToast("收藏成功");
		ShadowToast.reset();
		row(feed, T2).findViewById(R.id.iv_wcImageView).performClick();
		ImagePagerActivity pager = next(ImagePagerActivity.class);
		tap(pager, R.id.iv_imageDetailPager_menu);
		tapText(popup(), "收藏");
		waitForToast("收藏成功");
		tap(main, R.id.rl_mainMine_collect);
		MineCollectActivity mine = next(MineCollectActivity.class);
		// The collect list is reached from the main screen's mine section and shows five rows at
		// this point.
		waitFor(() -> rows(list(mine, R.id.lv_mineCollect_container)) == 5);
	}

	@Test
	public void publishTextWithPlaceOnlyForLeadersAndReminder() {
		MainActivity main = signIn(ADMIN, PASSWORD);
		WcMainActivity feed = feed(main);
		tap(feed, R.id.iv_wcMain_issue);
		tapText(dialog(), "文字");
		WcPublishDynamicActivity pub = next(WcPublishDynamicActivity.class);
		// A text trend hides the picture grid.
		assertEquals(View.GONE, pub.findViewById(R.id.gv_wcPublishDynamic_picture).getVisibility());
		tap(pub, R.id.tv_wcPublishDynamic_send);
		assertEquals("动态内容不能为空", latestToast());
		type(pub, R.id.et_wcPublishDynamic_content, "新的一周开始了");
		tap(pub, R.id.ll_wcPublishDynamic_position);
		CommonSurroundLocationActivity place = next(CommonSurroundLocationActivity.class);
		ListView places = list(place, R.id.lv_commonSurround_location);
		waitFor(() -> places.getCount() > 1);
		// Picks the place at position 1 and returns it to the publish screen through answer().
		places.performItemClick(null, 1, 1);
		answer(place, pub);
		assertFalse(text(pub, R.id.tv_wcPublishDynamic_location).isEmpty());
		tap(pub, R.id.ll_wcPublishDynamic_peopleSee);
		WcDynamicPermissionActivity who = next(WcDynamicPermissionActivity.class);
		tap(who, R.id.ll_wcDynamicPermission_leader);
		tap(who, R.id.tv_wcDynamicPermission_comfirm);
		answer(who, pub);
		// Limiting the trend to leaders shows the private label.
		assertEquals("私密", text(pub, R.id.tv_wcPublishDynamic_allowPeople));
		tap(pub, R.id.ll_wcPublishDynamic_remindSee);
		pickStaff("张伟");
		// Reminding one person adds one face to the grid.
		assertEquals(1, ((GridView) pub.findViewById(R.id.gv_wcPublishDynamic_showFace)).getCount());
		tap(pub, R.id.tv_wcPublishDynamic_send);
		waitForToast("发送成功");
		waitFor(() -> "新的一周开始了".equals(((WcMainResult) list(feed, R.id.lv_wcMain_content).getItemAtPosition(0)).getContent()));
		// The new trend is first in the feed and records the place through getShowMap() being 1.
		assertEquals(1, ((WcMainResult) list(feed, R.id.lv_wcMain_content).getItemAtPosition(0)).getShowMap());
	}

	/** Writes a text trend from the feed, lets choose set who sees it, and returns the publish screen holding that choice. */
	private static WcPublishDynamicActivity textTrendSeenAs(WcMainActivity feed, Consumer<WcDynamicPermissionActivity> choose) {
		tap(feed, R.id.iv_wcMain_issue);
		tapText(dialog(), "文字");
		WcPublishDynamicActivity pub = next(WcPublishDynamicActivity.class);
		type(pub, R.id.et_wcPublishDynamic_content, "名单调整");
		tap(pub, R.id.ll_wcPublishDynamic_peopleSee);
		WcDynamicPermissionActivity who = next(WcDynamicPermissionActivity.class);
		// choose runs inside the permission screen before confirm, so it can open pickers and
		// cancel them.
		choose.accept(who);
		tap(who, R.id.tv_wcDynamicPermission_comfirm);
		answer(who, pub);
		return pub;
	}

	@Test
	public void trendHiddenFromSomeoneIsMissingOnlyFromTheirFeed() {
		WcMainActivity feed = feed(signIn(ADMIN, PASSWORD));
		WcPublishDynamicActivity pub = textTrendSeenAs(feed, who -> {
			tap(who, R.id.ll_wcDynamicPermission_noAllowPeopel);
			pickStaff("张伟");
		});
		assertEquals("部分不可见", text(pub, R.id.tv_wcPublishDynamic_allowPeople));
		tap(pub, R.id.tv_wcPublishDynamic_send);
		// The author's feed grows from four trends to five.
		waitFor(() -> rows(list(feed, R.id.lv_wcMain_content)) == 5);
		ListView lv = list(feed(signIn(STAFF, PASSWORD)), R.id.lv_wcMain_content);
		// The hidden person still sees four, and the newest is T3, so only the new trend is
		// missing.
		assertEquals(4, rows(lv));
		assertEquals(T3, ((WcMainResult) lv.getItemAtPosition(0)).getContent());
	}

	@Test
	public void peopleAllowedThenAHiddenPickCancelledAreNotHidden() {
		WcMainActivity feed = feed(signIn(ADMIN, PASSWORD));
		WcPublishDynamicActivity pub = textTrendSeenAs(feed, who -> {
			tap(who, R.id.ll_wcDynamicPermission_allowPeopel);
			pickStaff("张伟");
			tap(who, R.id.ll_wcDynamicPermission_noAllowPeopel);
			// Cancelling the second picker leaves the earlier allowed choice in place, so nobody
			// is hidden.
			tap(nextController(CommonAlertStaffActivity.class).get(), R.id.tv_bookAddGroupChat_cancel);
		});
		tap(pub, R.id.tv_wcPublishDynamic_send);
		waitFor(() -> rows(list(feed, R.id.lv_wcMain_content)) == 5);
		assertEquals(5, rows(list(feed(signIn(STAFF, PASSWORD)), R.id.lv_wcMain_content)));
	}

	@Test
	public void messagesLeaveOutRepliesOnTrendsSinceDeleted() {
		WcMainActivity feed = feed(signIn(STAFF, PASSWORD));
		// T2 belongs to the staff account and has replies from the admin, so deleting it leaves
		// messages pointing at a trend that no longer exists.
		row(feed, T2).findViewById(R.id.tv_wcMainItemComment_delete).performClick();
		tapText(dialog(), "确定");
		waitForRequests();
		feed.onRefresh();
		waitFor(() -> rows(list(feed, R.id.lv_wcMain_content)) == 3);
		MainActivity main = signIn(ADMIN, PASSWORD);
		tap(main, R.id.rl_mainMine_album);
		WcUserTrendActivity mine = next(WcUserTrendActivity.class);
		waitFor(() -> mine.findViewById(R.id.tv_wcUserTrend_msg).getVisibility() == View.VISIBLE);
		tap(mine, R.id.tv_wcUserTrend_msg);
		WcMsgActivity msgs = next(WcMsgActivity.class);
		// The message list ends on its empty view, leaving out the messages about the deleted
		// trend.
		waitFor(() -> msgs.findViewById(R.id.rl_wcMsg_noData).getVisibility() == View.VISIBLE);
	}

	@Test
	public void publishPhotoFromCamera() throws Exception {
		WcMainActivity feed = feed(signIn(STAFF, PASSWORD));
		tap(feed, R.id.iv_wcMain_issue);
		tapText(dialog(), "拍照");
		// The camera result goes to the feed, which then opens the publish screen with the photo.
		takePhoto(feed);
		WcPublishDynamicActivity pub = next(WcPublishDynamicActivity.class);
		// The grid shows two cells for the one taken photo.
		assertEquals(2, ((GridView) pub.findViewById(R.id.gv_wcPublishDynamic_picture)).getCount());
		type(pub, R.id.et_wcPublishDynamic_content, "样品到了");
		tap(pub, R.id.tv_wcPublishDynamic_send);
		waitForToast("发送成功");
		waitFor(() -> "样品到了".equals(((WcMainResult) list(feed, R.id.lv_wcMain_content).getItemAtPosition(0)).getContent()));
		WcMainResult t = (WcMainResult) list(feed, R.id.lv_wcMain_content).getItemAtPosition(0);
		// The published trend holds one picture whose address points to the backend's file path,
		// so the photo was uploaded before the trend was posted.
		assertEquals(1, t.getPics().size());
		assertTrue(t.getPics().get(0).getPic().startsWith("http://api.app.example:8089/app/files/"));
	}

	@Test
	public void detailsShowLikesAndRepliesAndTakeTheActions() {
		MainActivity main = signIn(STAFF, PASSWORD);
		tap(main, R.id.rl_mainMine_album);
		WcUserTrendActivity mine = next(WcUserTrendActivity.class);
		ListView days = list(mine, R.id.lv_wcUserTrend);
		waitFor(() -> rows(days) > 0);
		// The album lists the signed-in person's trends, and T2 is tapped by its text to open its
		// details.
		tapText(days, T2);
		WcTrendDetailsActivity d = next(WcTrendDetailsActivity.class);
		waitFor(() -> text(d, R.id.tv_wcTrendDeTails_name).equals("张伟"));
		assertEquals("王总，李丽", text(d, R.id.tv_wcTrendDeTails_like));
		ListView replies = list(d, R.id.lv_wcTrendDeTails_reply);
		assertEquals(2, replies.getCount());
		tap(d, R.id.iv_wcTrendDeTails_comment);
		tapText(popup(), "点赞");
		// The like appears at once, with the signed-in name appended, without waiting for the
		// server.
		assertEquals("王总，李丽，张伟", text(d, R.id.tv_wcTrendDeTails_like));
		tap(d, R.id.iv_wcTrendDeTails_comment);
		comment(() -> tapText(popup(), "评论"), "评论", "明天再去");
		waitFor(() -> replies.getCount() == 3);
		((TextView) replies.getAdapter().getView(2, null, replies).findViewById(R.id.tv_wcTrendDetailsReplyitem_content)).performLongClick();
		tapText(popup(), "删除");
		waitFor(() -> replies.getCount() == 2);
		tap(d, R.id.tv_wcTrendDeTails_delete);
		tapText(dialog(), "确定");
		// Deleting the trend from its details finishes the details screen. The album is refreshed
		// afterwards to show that the server removed it.
		assertTrue(d.isFinishing());
		waitForRequests();
		mine.onRefresh();
		waitFor(() -> find(days, T2) == null);
	}

	@Test
	public void personsTrendsByDayPageAndRefreshAnew() throws Exception {
		addTrends(4, 21, "");
		WcMainActivity feed = feed(signIn(ADMIN, PASSWORD));
		row(feed, "记录0").findViewById(R.id.tv_wcMainItem_name).performClick();
		WcUserTrendActivity days = next(WcUserTrendActivity.class);
		// Tapping the writer's name opens that person's trends, with userId 4 from addTrends.
		assertEquals("4", days.getIntent().getStringExtra("userId"));
		ListView lv = list(days, R.id.lv_wcUserTrend);
		waitFor(() -> rows(lv) == 20);
		// The message entry is hidden when looking at another person's trends.
		assertEquals(View.GONE, days.findViewById(R.id.tv_wcUserTrend_msg).getVisibility());
		assertTrue(days.onLoad());
		waitFor(() -> rows(lv) == 21);
		assertFalse(days.onLoad());
		days.onRefresh();
		// A refresh starts again from the first page of 20 and drops the second page.
		waitFor(() -> rows(lv) == 20);
	}

	@Test
	public void cardShowsThePersonsLastFourPictures() throws Exception {
		// One trend with four comma-separated picture addresses, so it gets type 1.
		addTrends(3, 1, "http://api.app.example:8089/app/files/a.png,http://api.app.example:8089/app/files/b.png,"
				+ "http://api.app.example:8089/app/files/c.png,http://api.app.example:8089/app/files/d.png");
		WcMainActivity feed = feed(signIn(ADMIN, PASSWORD));
		row(feed, T2).findViewById(R.id.tv_wcMainItem_name).performClick();
		WcUserTrendActivity days = next(WcUserTrendActivity.class);
		waitFor(() -> rows(list(days, R.id.lv_wcUserTrend)) > 0);
		tap(days, R.id.iv_wcUserTrendInfoItem_face);
		BookDetailsActivity card = next(BookDetailsActivity.class);
		// The person's card opened from the trends page shows a fourth photo slot once the
		// pictures have loaded.
		waitFor(() -> card.findViewById(R.id.iv_bookDetails_photo_4).getVisibility() == View.VISIBLE);
	}

	@Test
	public void ownTrendsPageToTheLastDayAndKeepTodayAfterARefresh() throws Exception {
		// 19 added trends of the signed-in staff account, each on a different day, together with
		// that account's shared trends.
		addTrends(3, 19, "");
		MainActivity main = signIn(STAFF, PASSWORD);
		tap(main, R.id.rl_mainMine_album);
		WcUserTrendActivity mine = next(WcUserTrendActivity.class);
		ListView lv = list(mine, R.id.lv_wcUserTrend);
		// 21 天加上"今天"一行
		waitFor(() -> rows(lv) == 21);
		// The first page is full, so one more load adds one row, and a further load reports
		// nothing left.
		assertTrue(mine.onLoad());
		waitFor(() -> rows(lv) == 22);
		assertFalse(mine.onLoad());
		// A pull-to-refresh reloads the first page, so the count goes back to 21 and the today row
		// is still there.
		pull(mine.findViewById(R.id.sll_wcUserTrend_layout));
		waitForRequests();
		assertEquals(21, rows(lv));
		assertEquals("今天", ((WcUserTrendResult) lv.getItemAtPosition(1)).getPostTime());
	}

	@Test
	public void aLikedTrendOffersUnlikeAfterTheFeedRedraws() {
		WcMainActivity feed = feed(signIn(ADMIN, PASSWORD));
		row(feed, T1).findViewById(R.id.iv_wcMainItemComment_comment).performClick();
		tapText(popup(), "点赞");
		waitFor(() -> likes(row(feed, T1)).equals("张伟，王总"));
		// Deleting T3 redraws the feed, and T1's popup must still reflect that it was liked.
		row(feed, T3).findViewById(R.id.tv_wcMainItemComment_delete).performClick();
		tapText(dialog(), "确定");
		row(feed, T1).findViewById(R.id.iv_wcMainItemComment_comment).performClick();
		tapText(popup(), "取消点赞");
		waitFor(() -> likes(row(feed, T1)).equals("张伟"));
	}

	@Test
	public void aLikeAndAReplyReachTheTrendsWriter() {
		WcMainActivity feed = feed(signIn(ADMIN, PASSWORD));
		row(feed, T1).findViewById(R.id.iv_wcMainItemComment_comment).performClick();
		tapText(popup(), "点赞");
		row(feed, T1).findViewById(R.id.iv_wcMainItemComment_comment).performClick();
		comment(() -> tapText(popup(), "评论"), "评论", "收到");
		waitForRequests();
		// The writer of T1 signs in and gets both the dot on the main tab and the new-message
		// header in the feed.
		MainActivity writer = signIn("lili@1001", PASSWORD);
		waitFor(() -> shown(writer, R.id.v_main_workDot));
		assertEquals(1, list(feed(writer), R.id.lv_wcMain_content).getHeaderViewsCount());
	}
}
