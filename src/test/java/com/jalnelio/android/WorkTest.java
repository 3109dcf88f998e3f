/*
 * Robolectric tests that drive the app's work screens the way a user does: plans, daily logs and
 * their calendars, check-in, workload and the work-tab entries a role may see. Each test signs in,
 * taps through screens and polls with waitFor until asynchronous loads show up before it asserts
 * on views, adapters or the shared tables. The helpers at the bottom share one pattern: a started
 * screen's intent is picked up, the screen is built or fetched, and the main looper is idled so
 * posted work runs before the next check. Tests that change a table (addDaily, the customerIds
 * edit) do so before signing in, so the screens load the changed data.
 */
package com.jalnelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.google.gson.JsonObject;
import com.jalnelio.android.activity.BookDetailsActivity;
import com.jalnelio.android.activity.BookEditPositionActivity;
import com.jalnelio.android.activity.BookGoingActivity;
import com.jalnelio.android.activity.BookOrganizationActivity;
import com.jalnelio.android.activity.CommonAlertStaffActivity;
import com.jalnelio.android.activity.MainActivity;
import com.jalnelio.android.activity.MsgAdminMsgListActivity;
import com.jalnelio.android.activity.MsgIssueNotificeActivity;
import com.jalnelio.android.activity.QcAddWorkDailyActivity;
import com.jalnelio.android.activity.QcAddWorkPlanActivity;
import com.jalnelio.android.activity.QcCardCameraActivity;
import com.jalnelio.android.activity.QcCheckingInActivity;
import com.jalnelio.android.activity.QcCheckingInHistoryActivity;
import com.jalnelio.android.activity.QcClientCheckActivity;
import com.jalnelio.android.activity.QcClientInfoActivity;
import com.jalnelio.android.activity.QcClientManagementHomeActivity;
import com.jalnelio.android.activity.QcEditWorkPlanActivity;
import com.jalnelio.android.activity.QcMapActivity;
import com.jalnelio.android.activity.QcWorkDailyRecordActivity;
import com.jalnelio.android.activity.QcWorkDailyVisiblePersion;
import com.jalnelio.android.activity.QcWorkDliyPickerActivity;
import com.jalnelio.android.activity.QcWorkPlanActivity;
import com.jalnelio.android.activity.QcWorkPlanDetailsActivity;
import com.jalnelio.android.activity.QhWorkloadActivity;
import com.jalnelio.android.activity.WcMainActivity;
import com.jalnelio.android.bean.common.CalendarBean;
import com.jalnelio.android.bean.result.QcWorkPlanResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Work plans, daily logs, check-in and workload, from the main screen's work tab or a colleague's BookGoingActivity. */
public class WorkTest extends AppTestBase {

	/**
	 * Full address the check-in screen is expected to show for the in, out and current place; the
	 * area "杭州市西湖区" and location "文三路附近" checked later are its two trailing parts.
	 */
	private static final String PLACE = "浙江省杭州市西湖区文三路附近";

	// ---- jobs ----

	@Test
	public void plansShowUnderwayAndFinishedAndAFinishedOneIsDeleted() {
		// A staff member's own plans: groups 0, 1 and 2 of the underway list each start with one
		// seeded plan, and the finished custom list holds two.
		MainActivity main = signIn(STAFF, PASSWORD);
		QcWorkPlanActivity screen = plans(main);
		final ExpandableListView elv = underway(screen);
		// All three groups load asynchronously, so the test polls until each has exactly one child
		// before comparing titles.
		waitFor(() -> titles(elv, 0).size() == 1 && titles(elv, 1).size() == 1 && titles(elv, 2).size() == 1);
		assertEquals(Arrays.asList("本周拜访三家客户"), titles(elv, 0));
		assertEquals(Arrays.asList("本月签下两单"), titles(elv, 1));
		assertEquals(Arrays.asList("整理客户资料"), titles(elv, 2));
		final ListView custom = (ListView) screen.findViewById(R.id.smlv_finishedPlan_custom);
		// The finished custom adapter is already filled while its list is still collapsed; only
		// tapping the header row makes it visible.
		waitFor(() -> custom.getAdapter().getCount() == 2);
		assertFalse(shown(screen, R.id.smlv_finishedPlan_custom));
		tap(screen, R.id.rl_finishedPlan_custom);
		assertTrue(shown(screen, R.id.smlv_finishedPlan_custom));
		assertEquals("上月回款", ((TextView) row(custom, 0).findViewById(R.id.tv_workPlanFinished_title)).getText().toString());
		// The right-hand area of a finished row deletes it; the count drops from two to one on the
		// open screen.
		row(custom, 0).findViewById(R.id.rl_workPlanFinished_right).performClick();
		waitForToast("删除成功");
		assertEquals(1, custom.getAdapter().getCount());
		// 再次打开，后台已没有这条
		final ListView again = (ListView) plans(main).findViewById(R.id.smlv_finishedPlan_custom);
		waitFor(() -> again.getAdapter().getCount() == 1);
		assertEquals("季度总结", ((TextView) row(again, 0).findViewById(R.id.tv_workPlanFinished_title)).getText().toString());
	}

	/**
	 * Read-only mode: opened from a colleague's page, the add button and edit link are hidden and
	 * the finished checkbox cannot be clicked.
	 */
	@Test
	public void aColleaguesPlansCalendarAndCheckInsOpenReadOnlyFromBookGoing() {
		BookGoingActivity going = going("张伟");
		tap(going, R.id.rl_bookGoing_workPlan);
		QcWorkPlanActivity screen = next(QcWorkPlanActivity.class);
		assertFalse(shown(screen, R.id.iv_qcWorkPlan_add));
		ExpandableListView elv = underway(screen);
		assertEquals(Arrays.asList("本周拜访三家客户"), titles(elv, 0));
		tapChild(elv, 0, 0);
		final QcWorkPlanDetailsActivity details = next(QcWorkPlanDetailsActivity.class);
		waitFor(() -> text(details, R.id.tv_qcWorkPlanDetails_PlanTitle).equals("本周拜访三家客户"));
		assertFalse(shown(details, R.id.tv_qcWorkPlanDetails_Edit));
		assertFalse(details.findViewById(R.id.cb_qcWorkPlanDetails_isFinished).isClickable());
		((ViewGroup) details.findViewById(R.id.ll_qcWorkPlanDetails_checked)).getChildAt(0).performClick();
		// Tapping a client chip on a read-only plan starts nothing, unlike an own plan where the
		// chip opens the client info screen.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		tap(going, R.id.rl_bookGoing_daily);
		final QcWorkDliyPickerActivity picker = next(QcWorkDliyPickerActivity.class);
		// Yesterday's cell must carry the log mark for the colleague; dayCell turns the calendar
		// first if yesterday lies in the previous month.
		final int day = dayCell(picker, LocalDate.now().minusDays(1));
		waitFor(() -> marked(picker, day));

		tap(going, R.id.rl_bookGoing_checkingIn);
		QcCheckingInHistoryActivity history = next(QcCheckingInHistoryActivity.class);
		final ExpandableListView days = (ExpandableListView) history.findViewById(R.id.Elv_qcCheckInHistory_mainbody);
		waitFor(() -> days.getExpandableListAdapter() != null);
		// Two days of check-ins, the first with two entries; the hidden empty-state view confirms
		// the history is not empty.
		assertEquals(2, days.getExpandableListAdapter().getGroupCount());
		assertEquals(2, days.getExpandableListAdapter().getChildrenCount(0));
		assertFalse(shown(history, R.id.rl_qcWorkDaliyRecord_attention));
	}

	@Test
	public void aNewWeekPlanWithAClientShowsInTheLists() {
		QcWorkPlanActivity screen = plans(signIn(STAFF, PASSWORD));
		final ExpandableListView elv = underway(screen);
		tap(screen, R.id.iv_qcWorkPlan_add);
		QcAddWorkPlanActivity add = next(QcAddWorkPlanActivity.class);
		final ListView weeks = (ListView) add.findViewById(R.id.lv_qcWeekPlan_body);
		// Monday of the current week; the week rows begin with "MM-dd~", so e.g. a Monday on the
		// 10th of March gives the prefix "03-10~".
		LocalDate monday = LocalDate.now().with(java.time.DayOfWeek.MONDAY);
		String thisWeek = String.format("%02d-%02d~", monday.getMonthValue(), monday.getDayOfMonth());
		int w = 0;
		while (((TextView) row(weeks, w).findViewById(R.id.tv_qcWeekWorkPlan_time)).getText().toString().startsWith(thisWeek)) w++;
		// Only leading rows that start with this week's Monday are skipped, so the chosen row is
		// the first week that is not the current one.
		final int week = w;
		row(weeks, week).findViewById(R.id.btn_qcWeekWorkPlan_creater).performClick();
		// An empty title is refused with a toast and the title dialog stays open for a second try.
		submitTitle("");
		waitForToast("请输入标题");
		assertTrue(dialog().isShowing());
		submitTitle("周冲刺");

		QcEditWorkPlanActivity edit = next(QcEditWorkPlanActivity.class);
		assertEquals("周冲刺", text(edit, R.id.tv_qcEditWorkPlan_PlanTitle));
		tap(edit, R.id.tv_qcEditWorkPlan_save);
		waitForToast("请输入计划");
		type(edit, R.id.et_qcEditWorkPlan_Plan, "回访两家客户");
		type(edit, R.id.et_qcEditWorkPlan_remark, "周五前");
		tap(edit, R.id.btn_qcEditWorkPlan_AddClient);
		// The client picker lists two clients; choosing the second and saving comes back to the
		// edit screen as one selected chip.
		forResult(edit, QcClientCheckActivity.class, check -> {
			final ListView clients = (ListView) check.findViewById(R.id.lv_qcMyclientCheck);
			waitFor(() -> clients.getAdapter().getCount() == 2);
			row(clients, 1).findViewById(R.id.rl_qcMyClientCheck_fa).performClick();
			tap(check, R.id.tv_qcMyclientCheck_save);
		});
		assertEquals(1, ((ViewGroup) edit.findViewById(R.id.ll_bookAddGroupChat_checked)).getChildCount());
		// Saving with plan text, remark and one client succeeds and closes the edit screen.
		tap(edit, R.id.tv_qcEditWorkPlan_save);
		waitForToast("保存成功");
		assertTrue(edit.isFinishing());

		// The week row switches from its create button to the "has plan" marker once the new plan
		// is stored.
		waitFor(() -> row(weeks, week).findViewById(R.id.tv_qcWeekWorkPlan_hadplan).getVisibility() == View.VISIBLE);
		assertFalse(row(weeks, week).findViewById(R.id.btn_qcWeekWorkPlan_creater).getVisibility() == View.VISIBLE);
		// The new plan appears under group 0, the same group as the seeded weekly plan, and its
		// details show the text, remark and one client.
		waitFor(() -> titles(elv, 0).contains("周冲刺"));
		tapChild(elv, 0, titles(elv, 0).indexOf("周冲刺"));
		final QcWorkPlanDetailsActivity details = next(QcWorkPlanDetailsActivity.class);
		waitFor(() -> text(details, R.id.tv_qcWorkPlanDetails_Plan).equals("回访两家客户"));
		assertEquals("周五前", text(details, R.id.et_qcWorkPlanDetails_remark));
		assertEquals(1, ((ViewGroup) details.findViewById(R.id.ll_qcWorkPlanDetails_checked)).getChildCount());
	}

	@Test
	public void planDetailsAreEditedAndMarkedFinished() {
		QcWorkPlanActivity screen = plans(signIn(STAFF, PASSWORD));
		final ExpandableListView elv = underway(screen);
		tapChild(elv, 0, 0);
		// The details screen is built through its own controller, taking the intent tapChild
		// started, so the test can pause and resume it later.
		ActivityController<QcWorkPlanDetailsActivity> ctl = Robolectric.buildActivity(QcWorkPlanDetailsActivity.class, nextIntent(QcWorkPlanDetailsActivity.class)).setup();
		final QcWorkPlanDetailsActivity details = ctl.get();
		waitFor(() -> text(details, R.id.tv_qcWorkPlanDetails_PlanTitle).equals("本周拜访三家客户"));
		assertEquals("华南贸易、东方机电、北方物流", text(details, R.id.tv_qcWorkPlanDetails_Plan));
		ViewGroup clients = (ViewGroup) details.findViewById(R.id.ll_qcWorkPlanDetails_checked);
		assertEquals(2, clients.getChildCount());
		// The second client chip starts client info with the client id "2" as an extra keyed by
		// the class name.
		clients.getChildAt(1).performClick();
		assertEquals("2", nextIntent(QcClientInfoActivity.class).getStringExtra(QcClientInfoActivity.class.getName()));

		tap(details, R.id.tv_qcWorkPlanDetails_Edit);
		QcEditWorkPlanActivity edit = next(QcEditWorkPlanActivity.class);
		assertEquals("华南贸易、东方机电、北方物流", text(edit, R.id.et_qcEditWorkPlan_Plan));
		type(edit, R.id.et_qcEditWorkPlan_Plan, "华南贸易、东方机电");
		tap(edit, R.id.tv_qcEditWorkPlan_save);
		waitForToast("保存成功");
		assertTrue(edit.isFinishing());
		// Pausing and resuming makes the details screen reload, showing the shortened plan text
		// saved by the edit screen.
		ctl.pause().resume();
		waitFor(() -> text(details, R.id.tv_qcWorkPlanDetails_Plan).equals("华南贸易、东方机电"));

		android.widget.CheckBox finished = (android.widget.CheckBox) details.findViewById(R.id.cb_qcWorkPlanDetails_isFinished);
		tap(details, R.id.cb_qcWorkPlanDetails_isFinished);
		// button0 cancels the "finished" prompt: the checkbox stays unchecked and the label still
		// reads "未完成".
		tapIn(dialog(), R.id.tv_dialogCenterAlert_button0);
		assertFalse(finished.isChecked());
		assertEquals("未完成", text(details, R.id.tv_qcWorkPlanDetails_isFinished));
		tap(details, R.id.cb_qcWorkPlanDetails_isFinished);
		// button1 confirms; the plan is marked finished and the details screen closes.
		tapIn(dialog(), R.id.tv_dialogCenterAlert_button1);
		waitForToast("计划已完成");
		assertTrue(details.isFinishing());
		// The plan leaves underway group 0 at once, but the finished weekly list gains it only
		// after a pull on its scroll layout.
		waitFor(() -> titles(elv, 0).isEmpty());
		final ListView week = (ListView) screen.findViewById(R.id.smlv_finishedPlan_week);
		assertEquals(0, week.getAdapter().getCount());
		pull(screen.findViewById(R.id.sll_finishedPlan));
		waitFor(() -> week.getAdapter().getCount() == 1);
	}

	@Test
	public void aDailyLogForChosenStaffIsPublishedAndMarkedToday() {
		MainActivity main = signIn(STAFF, PASSWORD);
		// The visible-people picker searches the contacts, which must have loaded on the main
		// screen first.
		waitForStaff(main);
		tap(main, R.id.tv_main_addDaily);
		QcAddWorkDailyActivity add = next(QcAddWorkDailyActivity.class);
		tap(add, R.id.btn_qcAddWorKDaliy_Publish);
		waitForToast("请输入标题");
		type(add, R.id.et_qcAddWorKDaliy_title, "周三日志");
		type(add, R.id.et_qcAddWorKDaliy_content, "拜访星河软件");
		tap(add, R.id.rl_qcAddWorKDaliy_VisiblePersion);
		forResult(add, QcWorkDailyVisiblePersion.class, visible -> {
			// With only the all-people row tapped, submitting is refused with "请选择一个类型" and the
			// screen stays open.
			tap(visible, R.id.rl_qcWorKDaliyVisiablePersion_AllPersion);
			tap(visible, R.id.tv_qcWorKDaliyVisiablePersion_submit);
			waitForToast("请选择一个类型");
			tap(visible, R.id.rl_qcWorKDaliyVisiablePersion_someOnes);
			// The some-people row opens the staff picker; searching "李丽" and taking the first hit
			// chooses her.
			CommonAlertStaffActivity staff = next(CommonAlertStaffActivity.class);
			tap(staff, R.id.rl_bookAddGroupChat_search);
			Dialog search = dialog();
			((TextView) search.findViewById(R.id.et_dialogSearch)).setText("李丽");
			click((ListView) search.findViewById(R.id.lv_dialogSearch), 0);
			tap(staff, R.id.tv_bookAddGroupChat_submit);
			assertTrue(staff.isFinishing());
			// After the picker closes, the some-people row shows its check image and submitting
			// returns to the log form.
			assertTrue(shown(visible, R.id.iv_qcWorKDaliyVisiablePersion_img1));
			tap(visible, R.id.tv_qcWorKDaliyVisiablePersion_submit);
		});
		// The chosen visibility comes back as the label "部分人".
		assertEquals("部分人", text(add, R.id.tv_qcAddWorKDaliy_VisiblePersion));
		tap(add, R.id.btn_qcAddWorKDaliy_Publish);
		waitForToast("日志已提交");
		// Publishing opens the log calendar, where today's cell gets the mark and opens the new
		// log's title and content.
		final QcWorkDliyPickerActivity picker = next(QcWorkDliyPickerActivity.class);
		final int today = dayCell(picker, LocalDate.now());
		waitFor(() -> marked(picker, today));
		click((GridView) picker.findViewById(R.id.gv_qcWorkDaliyPicker_bottom), today);
		final QcWorkDailyRecordActivity log = next(QcWorkDailyRecordActivity.class);
		waitFor(() -> text(log, R.id.tv_qcWorkDaliyRecord_content).equals("拜访星河软件"));
		assertEquals("周三日志", text(log, R.id.tv_qcWorkDaliyRecord_title));
	}

	/**
	 * Opens the log calendar from the main screen, turns it to d's month and opens d's log. d must
	 * have a log: the wait holds until its cell is marked, and only then is the cell clicked.
	 */
	private static QcWorkDailyRecordActivity openDay(MainActivity main, LocalDate d) {
		tap(main, R.id.tv_main_daily);
		final QcWorkDliyPickerActivity picker = next(QcWorkDliyPickerActivity.class);
		final int cell = dayCell(picker, d);
		waitFor(() -> marked(picker, cell));
		click((GridView) picker.findViewById(R.id.gv_qcWorkDaliyPicker_bottom), cell);
		return next(QcWorkDailyRecordActivity.class);
	}

	@Test
	public void theCalendarMarksDaysWithALogAndOpensOne() {
		// The seeded log for yesterday belongs to 张伟 and has fixed content, checked on the record
		// screen.
		LocalDate y = LocalDate.now().minusDays(1);
		MainActivity main = signIn(STAFF, PASSWORD);
		tap(main, R.id.tv_main_daily);
		final QcWorkDliyPickerActivity picker = next(QcWorkDliyPickerActivity.class);
		final int cell = dayCell(picker, y);
		waitFor(() -> marked(picker, cell));
		// 日子落在表头写着它星期几的那一列
		GridView grid = (GridView) picker.findViewById(R.id.gv_qcWorkDaliyPicker_bottom);
		// The weekday header row is the view just before the grid in the grid's parent.
		ViewGroup page = (ViewGroup) grid.getParent();
		TextView head = (TextView) ((ViewGroup) page.getChildAt(page.indexOfChild(grid) - 1)).getChildAt(cell % 7);
		// Cells start on Monday, so cell % 7 is the weekday column; e.g. a Wednesday has getValue
		// 3, the character at index 2 is "三", and its cell index mod 7 must be 2.
		assertEquals(String.valueOf("一二三四五六日".charAt(y.getDayOfWeek().getValue() - 1)), head.getText().toString());
		click(grid, cell);
		final QcWorkDailyRecordActivity log = next(QcWorkDailyRecordActivity.class);
		waitFor(() -> text(log, R.id.tv_qcWorkDaliyRecord_content).equals("拜访了华南贸易公司，确认了订单。"));
		assertEquals("张伟", text(log, R.id.tv_qcWorkDaliyRecord_persion));
	}

	@Test
	public void theMonthArrowsLoadTheMarksOfTheMonthShown() {
		MainActivity main = signIn(STAFF, PASSWORD);
		tap(main, R.id.tv_main_daily);
		final QcWorkDliyPickerActivity picker = next(QcWorkDliyPickerActivity.class);
		// Forty days back lies one or two months earlier; dayCell taps the left arrow once per
		// month, and the mark shows that the marks were loaded for the month now shown.
		final int cell = dayCell(picker, LocalDate.now().minusDays(40));
		waitFor(() -> marked(picker, cell));
	}

	@Test
	public void aDaysLogTakesRepliesAndDeletes() {
		LocalDate y = LocalDate.now().minusDays(1);
		final QcWorkDailyRecordActivity log = openDay(signIn(STAFF, PASSWORD), y);
		final ListView replies = (ListView) log.findViewById(R.id.lv_qcWorkDaliyRecord_comment);
		// Yesterday's log starts with two replies; the adapter is set only after loading, hence
		// the null check.
		waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 2);
		tap(log, R.id.tv_qcWorkDaliyRecord_sendMsg);
		// An empty reply is refused with the toast "请输入评论".
		waitForToast("请输入评论");
		type(log, R.id.et_qcWorkDaliyRecord_msg, "明天继续");
		tap(log, R.id.tv_qcWorkDaliyRecord_sendMsg);
		waitForToast("回复成功");
		waitFor(() -> replies.getAdapter().getCount() == 3);
		// Clicking a reply makes its author the reply target, shown as "回复李丽:" above the input.
		click(replies, 0);
		assertEquals("回复李丽:", text(log, R.id.tv_qcWorkDaliyRecord_reply));
		type(log, R.id.et_qcWorkDaliyRecord_msg, "谢谢");
		tap(log, R.id.tv_qcWorkDaliyRecord_sendMsg);
		waitFor(() -> replies.getAdapter().getCount() == 4);
		// The fourth reply, sent to 李丽, shows her as its target in the row's reply-person label.
		assertEquals("回复李丽:", ((TextView) row(replies, 3).findViewById(R.id.tv_qcWorkDailyReplayItem_Rpersion)).getText().toString());
		// The long-click listener is called directly for row 2, the "明天继续" reply; after
		// confirming, "谢谢" moves up from row 3 to row 2.
		replies.getOnItemLongClickListener().onItemLongClick(replies, row(replies, 2), 2, 0);
		tapIn(dialog(), R.id.tv_dialogCenterAlert_button1);
		waitFor(() -> replies.getAdapter().getCount() == 3);
		assertEquals("谢谢", ((TextView) row(replies, 2).findViewById(R.id.tv_qcWorkDailyReplayItem_content)).getText().toString());

		// 周历：另一天没有日志，回到昨天又是这篇
		@SuppressWarnings("unchecked")
		List<CalendarBean> strip = (List<CalendarBean>) (List<?>) items((GridView) log.findViewById(R.id.gv_qcWorkDaliyRecord_date));
		int other = 0;
		while (strip.get(other).day_of_month == y.getDayOfMonth() || strip.get(other).day_of_month == y.minusDays(1).getDayOfMonth()) other++;
		click((GridView) log.findViewById(R.id.gv_qcWorkDaliyRecord_date), other);
		waitFor(() -> shown(log, R.id.rl_qcWorkDaliyRecord_attention));
		int back = 0;
		while (strip.get(back).day_of_month != y.getDayOfMonth()) back++;
		click((GridView) log.findViewById(R.id.gv_qcWorkDaliyRecord_date), back);
		waitFor(() -> shown(log, R.id.sv_qcWorkDaliyRecord_main));

		// A long press on the log body and confirming deletes the whole log, leaving the
		// empty-state view and hiding the main view.
		log.findViewById(R.id.ll_qcWorkDaliyRecord_content).performLongClick();
		tapIn(dialog(), R.id.tv_dialogCenterAlert_button1);
		waitForToast("删除成功");
		assertTrue(shown(log, R.id.rl_qcWorkDaliyRecord_attention));
		assertFalse(shown(log, R.id.sv_qcWorkDaliyRecord_main));
	}

	@Test
	public void aWeekStripDayOfTheMonthBeforeOpensThatDaysLog() throws Exception {
		// The first of this month; if it is a Monday the loop goes back a month, since the strip
		// starts on Monday and a Monday first has no cell to its left.
		LocalDate first = LocalDate.now().withDayOfMonth(1);
		while (first.getDayOfWeek() == DayOfWeek.MONDAY) first = first.minusMonths(1);
		// Seeds a log on the first and one on the day before, which falls in the previous month.
		addDaily(first, "月初日志");
		addDaily(first.minusDays(1), "上月最后一天的日志");
		final QcWorkDailyRecordActivity log = openDay(signIn(STAFF, PASSWORD), first);
		waitFor(() -> text(log, R.id.tv_qcWorkDaliyRecord_content).equals("月初日志"));
		// 周历从周一起，月初前一天在它左边一格
		click((GridView) log.findViewById(R.id.gv_qcWorkDaliyRecord_date), first.getDayOfWeek().getValue() - 2);
		waitFor(() -> text(log, R.id.tv_qcWorkDaliyRecord_content).equals("上月最后一天的日志"));
	}

	private void addDaily(LocalDate day, String content) throws Exception {
		// Log row as stored in the dailies table; it must be added before signing in so the
		// screens load it.
		JsonObject d = new JsonObject();
		// The id is derived from the day of month, e.g. the 1st gives 101 and the 31st gives 131.
		d.addProperty("id", 100 + day.getDayOfMonth());
		// User 3 is the one the workload test reports as "张伟(3)", so these logs belong to the
		// signed-in staff member.
		d.addProperty("userId", 3);
		d.addProperty("title", "工作日志");
		d.addProperty("content", content);
		// Written at 18:00 local time on the given day, stored as epoch milliseconds.
		d.addProperty("at", day.atTime(18, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
		table("dailies").add(d);
	}

	@Test
	public void checkInCheckOutAndRefreshThePlaceShowInTodaysHistory() {
		MainActivity main = signIn(STAFF, PASSWORD);
		tap(main, R.id.tv_main_checkIn);
		final QcCheckingInActivity c = next(QcCheckingInActivity.class);
		waitFor(() -> text(c, R.id.tv_qcCheckIn_Area).equals("杭州市西湖区"));
		assertEquals("文三路附近", text(c, R.id.tv_qcCheckIn_Location));
		// Before checking in, check-in is red, check-out blue and locate green, all in their
		// "corners_false" backgrounds.
		waitFor(() -> bg(c, R.id.btn_qcCheckIn_CheckIn, R.drawable.bg_checkin_red_corners_false));
		assertTrue(bg(c, R.id.Btn_qcCheckIn_CheckOut, R.drawable.bg_blue_btn_corners_false));
		assertTrue(bg(c, R.id.Btn_qcCheckIn_getAddress, R.drawable.bg_checkin_green_corners_false));
		tap(c, R.id.btn_qcCheckIn_CheckIn);
		waitForToast("签到成功");
		assertEquals(PLACE, text(c, R.id.tv_qcCheckIn_inAddress));
		// After checking in, the check-in button takes the gray "corners_true" background.
		assertTrue(bg(c, R.id.btn_qcCheckIn_CheckIn, R.drawable.bg_checkin_gray_corners_true));
		tap(c, R.id.Btn_qcCheckIn_getAddress);
		waitForToast("定位成功");
		assertEquals(PLACE, text(c, R.id.tv_qcCheckIn_thisAddress));
		tap(c, R.id.Btn_qcCheckIn_CheckOut);
		waitForToast("签退成功");
		assertEquals(PLACE, text(c, R.id.tv_qcCheckIn_outAddress));
		assertTrue(bg(c, R.id.Btn_qcCheckIn_CheckOut, R.drawable.bg_checkin_gray_corners_true));

		tap(c, R.id.tv_qcCheckIn_Record);
		QcCheckingInHistoryActivity history = next(QcCheckingInHistoryActivity.class);
		final ExpandableListView days = (ExpandableListView) history.findViewById(R.id.Elv_qcCheckInHistory_mainbody);
		waitFor(() -> days.getExpandableListAdapter() != null);
		ExpandableListAdapter a = days.getExpandableListAdapter();
		// Today's check-ins form history group 0, listing check-in, check-out and the live
		// location in that order.
		assertEquals(3, a.getGroupCount());
		List<String> types = new ArrayList<String>();
		// getChildView is called with a null convertView, so each row is inflated afresh to read
		// its type label.
		for (int i = 0; i < a.getChildrenCount(0); i++) types.add(((TextView) a.getChildView(0, i, false, null, days).findViewById(R.id.tv_qcCheckInHistroyChild_type)).getText().toString());
		assertEquals(Arrays.asList("签到", "签退", "实时定位"), types);
	}

	@Test
	public void workloadTakesADateAndAStaffMember() {
		// Signing in as admin and waiting for the contacts lets the staff picker below search
		// them.
		waitForStaff(signIn(ADMIN, PASSWORD));
		// BookGoingActivity 的工作量一行按此打开
		QhWorkloadActivity w = Robolectric.buildActivity(QhWorkloadActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), QhWorkloadActivity.class).putExtra("UserId", 3)).setup().get();
		tap(w, R.id.ll_qcWorkLoad_date);
		// The date dialog hides its year row, so only month and day are chosen; pickDate still
		// sets the year picker to the current year.
		assertFalse(dialog().findViewById(R.id.rl_dialogDate_year).getVisibility() == View.VISIBLE);
		pickDate(LocalDate.now().getYear(), 3, 8);
		assertEquals("3月8日", text(w, R.id.tv_qcWorkLoad_date));
		tap(w, R.id.ll_qcWorkLoad_name);
		CommonAlertStaffActivity staff = next(CommonAlertStaffActivity.class);
		tap(staff, R.id.rl_bookAddGroupChat_search);
		Dialog search = dialog();
		((TextView) search.findViewById(R.id.et_dialogSearch)).setText("张伟");
		click((ListView) search.findViewById(R.id.lv_dialogSearch), 0);
		// Choosing 张伟 shows a toast with the name and the id 3, and the staff picker closes.
		waitForToast("张伟(3)");
		assertTrue(staff.isFinishing());
	}

	// ---- rules ----

	@Test
	public void planPeriodsAreMondayToSundayWeeksAndWholeMonths() {
		QcWorkPlanActivity screen = plans(signIn(STAFF, PASSWORD));
		tap(screen, R.id.iv_qcWorkPlan_add);
		QcAddWorkPlanActivity add = next(QcAddWorkPlanActivity.class);
		ListView weeks = (ListView) add.findViewById(R.id.lv_qcWeekPlan_body);
		List<String> expected = new ArrayList<String>(), shown = new ArrayList<String>();
		LocalDate now = LocalDate.now();
		// Expected rows are the weeks whose Saturday falls in this month, each from Monday to
		// Sunday; e.g. if the 1st is a Friday, the first Saturday is the 2nd and that row runs
		// from the Monday four days before the 1st, in the previous month, to the 3rd.
		for (LocalDate d = now.withDayOfMonth(1); d.getMonth() == now.getMonth(); d = d.plusDays(1)) {
			if (d.getDayOfWeek() == java.time.DayOfWeek.SATURDAY) {
				LocalDate mon = d.minusDays(5), sun = d.plusDays(1);
				expected.add(String.format("%02d-%02d~%02d-%02d", mon.getMonthValue(), mon.getDayOfMonth(), sun.getMonthValue(), sun.getDayOfMonth()));
			}
		}
		for (int i = 0; i < weeks.getAdapter().getCount(); i++) shown.add(((TextView) row(weeks, i).findViewById(R.id.tv_qcWeekWorkPlan_time)).getText().toString());
		assertEquals(expected, shown);

		final GridView months = (GridView) add.findViewById(R.id.gv_qcMonthPlan_body);
		// The month grid always has twelve cells; m is the zero-based index of the current month.
		assertEquals(12, months.getAdapter().getCount());
		final int m = now.getMonthValue() - 1;
		// Only the current month carries the "has plan" marker, from the seeded monthly plan, and
		// its label ends in "本月".
		waitFor(() -> row(months, m).findViewById(R.id.tv_qcMonthWorkPlan_hadplan).getVisibility() == View.VISIBLE);
		assertEquals(now.getMonthValue() + "月 本月", ((TextView) row(months, m).findViewById(R.id.tv_qcMonthWorkPlan_month)).getText().toString());
		for (int i = 0; i < 12; i++) {
			assertEquals(i == m, row(months, i).findViewById(R.id.tv_qcMonthWorkPlan_hadplan).getVisibility() == View.VISIBLE);
		}
		// The right arrow moves to next year, where the same month has no plan.
		tap(add, R.id.iv_qcMonthPlan_right);
		assertEquals(String.valueOf(now.getYear() + 1), text(add, R.id.tv_qcMonthPlan_middle));
		assertFalse(row(months, m).findViewById(R.id.tv_qcMonthWorkPlan_hadplan).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aCustomPlanNeedsAnEndDateAfterToday() {
		QcWorkPlanActivity screen = plans(signIn(STAFF, PASSWORD));
		final ExpandableListView elv = underway(screen);
		tap(screen, R.id.iv_qcWorkPlan_add);
		QcAddWorkPlanActivity add = next(QcAddWorkPlanActivity.class);
		((ViewGroup) ((ViewGroup) add.findViewById(R.id.psts_qcAddWorkPlan_title)).getChildAt(0)).getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tap(add, R.id.btn_qcCusTomPlan_create);
		// Creating without an end date is refused with "请输入结束日期".
		waitForToast("请输入结束日期");
		LocalDate today = LocalDate.now(), end = today.plusDays(10);
		tap(add, R.id.tv_qcCusTomPlan_rightWeek);
		// Today as the end date is refused and the label keeps its placeholder "结束日期".
		pickDate(today.getYear(), today.getMonthValue(), today.getDayOfMonth());
		waitForToast("结束日期要大于当前日期");
		assertEquals("结束日期", text(add, R.id.tv_qcCusTomPlan_rightWeek));
		tap(add, R.id.tv_qcCusTomPlan_rightWeek);
		pickDate(end.getYear(), end.getMonthValue(), end.getDayOfMonth());
		// The end date shows as unpadded year-month-day, e.g. "2024-3-8", and the week label as
		// "星期" plus the weekday character.
		final String endDate = end.getYear() + "-" + end.getMonthValue() + "-" + end.getDayOfMonth();
		assertEquals(endDate, text(add, R.id.tv_qcCusTomPlan_rightDate));
		assertEquals("星期" + "一二三四五六日".charAt(end.getDayOfWeek().getValue() - 1), text(add, R.id.tv_qcCusTomPlan_rightWeek));
		tap(add, R.id.btn_qcCusTomPlan_create);
		// The custom plan's title spans today to the end date, e.g. "2024年3月1日~3月11日的工作计划", and
		// fills the title dialog.
		final String title = today.getYear() + "年" + today.getMonthValue() + "月" + today.getDayOfMonth() + "日~" + end.getMonthValue() + "月" + end.getDayOfMonth() + "日的工作计划";
		assertEquals(title, ((TextView) dialog().findViewById(R.id.tv_dialogEditTextAlert_message)).getText().toString());
		tapIn(dialog(), R.id.tv_dialogCenterAlert_button1);
		QcEditWorkPlanActivity edit = next(QcEditWorkPlanActivity.class);
		type(edit, R.id.et_qcEditWorkPlan_Plan, "整理合同");
		tap(edit, R.id.tv_qcEditWorkPlan_save);
		waitForToast("保存成功");
		// The saved custom plan appears in underway group 2 with matching start and end dates.
		waitFor(() -> titles(elv, 2).contains(title));
		QcWorkPlanResult plan = (QcWorkPlanResult) elv.getExpandableListAdapter().getChild(2, titles(elv, 2).indexOf(title));
		assertEquals(endDate, plan.getEndDate());
		assertEquals(today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth(), plan.getStartDate());
	}

	@Test
	public void checkInButtonsFollowTodaysStateAndTheCachedPlace() throws Exception {
		MainActivity main = signIn(STAFF, PASSWORD);
		tap(main, R.id.tv_main_checkIn);
		final QcCheckingInActivity first = next(QcCheckingInActivity.class);
		// The place is loaded asynchronously; the non-empty area text marks the screen as ready.
		waitFor(() -> !text(first, R.id.tv_qcCheckIn_Area).isEmpty());
		tap(first, R.id.btn_qcCheckIn_CheckIn);
		waitForToast("签到成功");
		tap(first, R.id.Btn_qcCheckIn_getAddress);
		waitForToast("定位成功");
		first.finish();

		// 已签到、十分钟内定位过：只能签退，显示缓存的位置
		tap(main, R.id.tv_main_checkIn);
		final QcCheckingInActivity second = next(QcCheckingInActivity.class);
		// Checked in and located recently: only check-out is active, and the cached place fills
		// the current address.
		waitFor(() -> bg(second, R.id.Btn_qcCheckIn_CheckOut, R.drawable.bg_blue_btn_corners_false));
		assertTrue(bg(second, R.id.btn_qcCheckIn_CheckIn, R.drawable.bg_checkin_gray_corners_true));
		assertTrue(bg(second, R.id.Btn_qcCheckIn_getAddress, R.drawable.bg_checkin_gray_corners_true));
		assertEquals(PLACE, text(second, R.id.tv_qcCheckIn_thisAddress));
		waitFor(() -> text(second, R.id.tv_qcCheckIn_inAddress).equals(PLACE) && !text(second, R.id.tv_qcCheckIn_Area).isEmpty());
		// 手指点灰色的签到：不再签到一次
		int stored = table("checkins").size();
		View b = second.findViewById(R.id.btn_qcCheckIn_CheckIn);
		long t = SystemClock.uptimeMillis();
		// A real down/up touch pair at (5,5), 50 ms apart, goes through the button's own touch
		// handling; afterwards the checkins table must be no larger.
		b.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		b.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		waitForRequests();
		assertEquals(stored, table("checkins").size());
		// 最新的定位显示在上方，不再列在下面
		assertEquals(0, ((ListView) second.findViewById(R.id.lv_qcCheckIn_getAddress)).getAdapter().getCount());
		tap(second, R.id.Btn_qcCheckIn_CheckOut);
		waitForToast("签退成功");
		second.finish();

		// 已签退：三个按钮都不可用
		tap(main, R.id.tv_main_checkIn);
		final QcCheckingInActivity third = next(QcCheckingInActivity.class);
		// After checking out, all three buttons are gray and the screen still shows the place for
		// in, out and current address.
		waitFor(() -> text(third, R.id.tv_qcCheckIn_outAddress).equals(PLACE));
		assertTrue(bg(third, R.id.btn_qcCheckIn_CheckIn, R.drawable.bg_checkin_gray_corners_true));
		assertTrue(bg(third, R.id.Btn_qcCheckIn_CheckOut, R.drawable.bg_checkin_gray_corners_true));
		assertTrue(bg(third, R.id.Btn_qcCheckIn_getAddress, R.drawable.bg_checkin_gray_corners_true));
		assertEquals(PLACE, text(third, R.id.tv_qcCheckIn_thisAddress));
	}

	@Test
	public void aRestoredCheckInScreenStartsItsMapAtTheLastPlace() {
		MainActivity main = signIn(STAFF, PASSWORD);
		tap(main, R.id.tv_main_checkIn);
		Intent intent = nextIntent(QcCheckingInActivity.class);
		// Built through a controller so its instance state can be saved and a second screen
		// created from it.
		ActivityController<QcCheckingInActivity> ctl = Robolectric.buildActivity(QcCheckingInActivity.class, intent).setup();
		final QcCheckingInActivity c = ctl.get();
		waitFor(() -> !text(c, R.id.tv_qcCheckIn_Area).isEmpty());
		MapView map = (MapView) c.findViewById(R.id.mv_qcCheckIn_map);
		// After loading, the map camera sits at zoom 17.
		assertEquals(17f, map.getMap().getCameraPosition().zoom, 0.01f);
		// 系统重建界面时 MapView 恢复保存的镜头，界面随后把地图放回上次的位置
		Bundle saved = new Bundle();
		ctl.saveInstanceState(saved);
		// Created with the saved bundle but not resumed; the camera at zoom 16 and latitude about
		// 30.27 must come from the restored state.
		QcCheckingInActivity restored = Robolectric.buildActivity(QcCheckingInActivity.class, intent).create(saved).get();
		com.amap.api.maps2d.model.CameraPosition camera = ((MapView) restored.findViewById(R.id.mv_qcCheckIn_map)).getMap().getCameraPosition();
		assertEquals(16f, camera.zoom, 0.01f);
		assertEquals(30.27, camera.target.latitude, 0.01);
	}

	@Test
	public void aColleagueWithoutCheckInsHasAnEmptyHistory() {
		// 陈芳 has no check-ins, so her history shows the empty-state view.
		tap(going("陈芳"), R.id.rl_bookGoing_checkingIn);
		final QcCheckingInHistoryActivity history = next(QcCheckingInHistoryActivity.class);
		waitFor(() -> shown(history, R.id.rl_qcWorkDaliyRecord_attention));
	}

	@Test
	public void aPlainCommentShowsNoReplyMark() {
		final QcWorkDailyRecordActivity log = openDay(signIn(STAFF, PASSWORD), LocalDate.now().minusDays(1));
		final ListView replies = (ListView) log.findViewById(R.id.lv_qcWorkDaliyRecord_comment);
		// Counts the laid-out child views, so the check covers what is on screen, not just the
		// adapter.
		waitFor(() -> replies.getChildCount() == 2);
		assertEquals("做得好，继续跟进。", ((TextView) replies.getChildAt(0).findViewById(R.id.tv_qcWorkDailyReplayItem_content)).getText().toString());
		// A reply without a target hides the reply-person label entirely (GONE).
		assertEquals(View.GONE, replies.getChildAt(0).findViewById(R.id.tv_qcWorkDailyReplayItem_Rpersion).getVisibility());
	}

	@Test
	public void aNewPlansTitleDialogShowsItsSubmitButton() {
		tap(plans(signIn(STAFF, PASSWORD)), R.id.iv_qcWorkPlan_add);
		ListView weeks = (ListView) next(QcAddWorkPlanActivity.class).findViewById(R.id.lv_qcWeekPlan_body);
		row(weeks, 0).findViewById(R.id.btn_qcWeekWorkPlan_creater).performClick();
		TextView submit = (TextView) dialog().findViewById(R.id.tv_dialogCenterAlert_button1);
		assertEquals("提交", submit.getText().toString());
		// getCurrent picks the drawable for the present state; its color may sit in a
		// ColorDrawable or a GradientDrawable, and must differ from the text color.
		Drawable bg = submit.getBackground().getCurrent();
		assertNotEquals(submit.getCurrentTextColor(), bg instanceof ColorDrawable ? ((ColorDrawable) bg).getColor() : ((GradientDrawable) bg).getColor().getDefaultColor());
	}

	@Test
	public void aColleaguesFinishedPlanOpensReadOnly() throws Exception {
		// 已完成的"上月回款"带一位客户
		table("plans").get(3).getAsJsonObject().addProperty("customerIds", "1");
		BookGoingActivity going = going("张伟");
		tap(going, R.id.rl_bookGoing_workPlan);
		QcWorkPlanActivity screen = next(QcWorkPlanActivity.class);
		final ListView custom = (ListView) screen.findViewById(R.id.smlv_finishedPlan_custom);
		waitFor(() -> custom.getAdapter().getCount() == 2);
		tap(screen, R.id.rl_finishedPlan_custom);
		click(custom, 0);
		final QcWorkPlanDetailsActivity details = next(QcWorkPlanDetailsActivity.class);
		final ViewGroup clients = (ViewGroup) details.findViewById(R.id.ll_qcWorkPlanDetails_checked);
		waitFor(() -> clients.getChildCount() == 1);
		clients.getChildAt(0).performClick();
		// Even on a finished plan opened read-only, tapping the client chip starts nothing.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void theWorkTabShowsAnEntryOnlyWithItsRight() {
		int[] entries = { R.id.tv_main_wc, R.id.tv_main_client, R.id.tv_main_map, R.id.tv_main_card, R.id.tv_main_checkIn,
				R.id.tv_main_plan, R.id.tv_main_daily, R.id.tv_main_addDaily };
		Class<?>[] screens = { WcMainActivity.class, QcClientManagementHomeActivity.class, QcMapActivity.class, QcCardCameraActivity.class,
				QcCheckingInActivity.class, QcWorkPlanActivity.class, QcWorkDliyPickerActivity.class, QcAddWorkDailyActivity.class };
		// Signed in as zhaomin only the wc entry is visible; every other work entry is hidden.
		MainActivity main = signIn("zhaomin@1001", PASSWORD);
		assertTrue(shown(main, R.id.tv_main_wc));
		for (int i = 1; i < entries.length; i++) {
			assertFalse(shown(main, entries[i]));
		}
		main = signIn(ADMIN, PASSWORD);
		tap(main, R.id.tv_main_tabWork);
		// The admin sees the notice entry, which opens the notice screen.
		assertTrue(shown(main, R.id.tv_main_notice));
		tap(main, R.id.tv_main_notice);
		next(MsgIssueNotificeActivity.class);
		// The 客户 group is single-choice: 销售代表 edited to 客户管理 no longer holds 客户使用.
		ListView positions = list(open(BookOrganizationActivity.class), R.id.lv_bookOrganizationPosition);
		waitFor(() -> find(positions, "销售代表") != null);
		// Row 2 of the positions list is expected to be 销售代表; its dialog offers "编辑".
		click(positions, 2);
		tapDialog("编辑");
		BookEditPositionActivity edit = next(BookEditPositionActivity.class);
		assertEquals("销售代表", text(edit, R.id.et_bookEditPosition_positionName));
		waitFor(() -> find(edit.findViewById(R.id.lv_bookEditPosition), "客户管理") != null);
		click(find(edit.findViewById(R.id.lv_bookEditPosition), "客户管理"));
		tap(edit, R.id.tv_bookEditPosition_submit);
		waitFor(edit::isFinishing);
		main = signIn(STAFF, PASSWORD);
		tap(main, R.id.tv_main_tabWork);
		// After the edit the staff member sees every work entry but not the notice, and each entry
		// starts its matching screen.
		assertFalse(shown(main, R.id.tv_main_notice));
		for (int i = 0; i < entries.length; i++) {
			assertTrue(shown(main, entries[i]));
			tap(main, entries[i]);
			nextIntent(screens[i]);
		}
	}

	@Test
	public void aDailyLogReachesItsReadersAndAReplyItsWriter() {
		tap(signIn(STAFF, PASSWORD), R.id.tv_main_addDaily);
		QcAddWorkDailyActivity add = next(QcAddWorkDailyActivity.class);
		type(add, R.id.et_qcAddWorKDaliy_title, "周三日志");
		type(add, R.id.et_qcAddWorKDaliy_content, "拜访星河软件");
		tap(add, R.id.btn_qcAddWorKDaliy_Publish);
		// The log is published with the default visibility and reaches 李丽 as a message.
		waitForToast("日志已提交");
		nextIntent(QcWorkDliyPickerActivity.class);
		ListView reader = list(signIn("lili@1001", PASSWORD), R.id.lv_main_msg);
		waitFor(() -> reader.getCount() == 1);
		assertEquals("张伟提交了工作日志", rowText(reader, 0, R.id.tv_mainMsgItem_content));
		click(reader, 0);
		// The message row opens a message list, whose first row opens the log itself.
		click(list(next(MsgAdminMsgListActivity.class), R.id.lv_commonOptionsListview), 0);
		QcWorkDailyRecordActivity log = next(QcWorkDailyRecordActivity.class);
		waitFor(() -> text(log, R.id.tv_qcWorkDaliyRecord_content).equals("拜访星河软件"));
		type(log, R.id.et_qcWorkDaliyRecord_msg, "收到");
		tap(log, R.id.tv_qcWorkDaliyRecord_sendMsg);
		waitForToast("回复成功");
		// The reply reaches the writer as "李丽回复了你的日志" on their own message list.
		ListView writer = list(signIn(STAFF, PASSWORD), R.id.lv_main_msg);
		waitFor(() -> writer.getCount() == 1);
		assertEquals("李丽回复了你的日志", rowText(writer, 0, R.id.tv_mainMsgItem_content));
	}

	// ---- helpers ----

	/** Opens a screen started for a result, runs it and hands its result back to the caller. */
	private interface Step<T> {
		/**
		 * Receives the started screen; whatever result it has set when this returns is handed back
		 * to the caller.
		 */
		void run(T screen);
	}

	private static <T extends Activity> void forResult(Activity caller, Class<T> screen, Step<T> step) {
		// The intent the caller just started; the same request is used again to match the result.
		Intent request = nextIntent(screen);
		// The screen is built from a parcelled copy of the request and fully set up before the
		// step runs.
		T s = Robolectric.buildActivity(screen, parcelled(request)).setup().get();
		step.run(s);
		// The result code and parcelled result intent go back to the caller as if the screen had
		// finished; idling then runs the caller's follow-up work.
		shadowOf(caller).receiveResult(request, shadowOf(s).getResultCode(), parcelled(shadowOf(s).getResultIntent()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Dialog dialog() {
		// The most recently shown dialog, so helpers always act on the one just opened.
		return ShadowDialog.getLatestDialog();
	}

	private static void tapIn(Dialog d, int id) {
		// Idling after the click runs anything the dialog posted, such as dismissing itself or
		// starting a screen.
		d.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Title dialog of a new plan: types the title and submits. */
	private static void submitTitle(String title) {
		Dialog d = dialog();
		((TextView) d.findViewById(R.id.tv_dialogEditTextAlert_message)).setText(title);
		tapIn(d, R.id.tv_dialogCenterAlert_button1);
	}

	/** Turns the date dialog's pickers as a user does and confirms. */
	private static void pickDate(int year, int month, int day) {
		Dialog d = dialog();
		spin(d, R.id.np_dialogDate_year, year);
		spin(d, R.id.np_dialogDate_month, month);
		spin(d, R.id.np_dialogDate_day, day);
		tapIn(d, R.id.tv_dialogDate_submit);
	}

	private static void spin(Dialog d, int id, int value) {
		NumberPicker p = (NumberPicker) d.findViewById(id);
		int old = p.getValue();
		p.setValue(value);
		// NumberPicker.setValue does not call the change listener, so the listener is invoked by
		// hand with the old and new values, as a user's turn would.
		shadowOf(p).getOnValueChangeListener().onValueChange(p, old, value);
	}

	private static View row(AdapterView<?> list, int position) {
		// Inflates a fresh row from the adapter with no convertView, so rows can be read whether
		// or not they are laid out on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static List<String> titles(ExpandableListView elv, int group) {
		List<String> r = new ArrayList<String>();
		ExpandableListAdapter a = elv.getExpandableListAdapter();
		// Children are QcWorkPlanResult objects; the list holds their titles in adapter order.
		for (int i = 0; i < a.getChildrenCount(group); i++) r.add(((QcWorkPlanResult) a.getChild(group, i)).getTitle());
		return r;
	}

	private static void tapChild(ExpandableListView elv, int group, int child) {
		// Waits until the child exists, since the groups fill asynchronously.
		waitFor(() -> elv.getExpandableListAdapter().getChildrenCount(group) > child);
		// A collapsed group's children have no flat position, so the group is expanded first.
		if (!elv.isGroupExpanded(group)) elv.expandGroup(group);
		int flat = elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		// Clicks by flat position with the child's own id, so the list's child-click handling
		// picks the right plan.
		elv.performItemClick(null, flat, elv.getExpandableListAdapter().getChildId(group, child));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean bg(Activity a, int id, int drawable) {
		// Backgrounds are compared by constant state, since each getDrawable call returns a new
		// drawable object.
		return a.findViewById(id).getBackground().getConstantState().equals(a.getDrawable(drawable).getConstantState());
	}

	private static ExpandableListView underway(QcWorkPlanActivity plans) {
		final ExpandableListView elv = (ExpandableListView) plans.findViewById(R.id.elv_qcUnderWayPlan);
		// Ready once group 0 or group 2 has a child; group 1 alone is not waited for.
		waitFor(() -> elv.getExpandableListAdapter().getChildrenCount(0) + elv.getExpandableListAdapter().getChildrenCount(2) > 0);
		return elv;
	}

	private static QcWorkPlanActivity plans(MainActivity main) {
		tap(main, R.id.tv_main_plan);
		return next(QcWorkPlanActivity.class);
	}

	/** The colleague's BookGoingActivity, reached by searching the contacts and opening their details. */
	private static BookGoingActivity going(String name) {
		MainActivity main = signIn(ADMIN, PASSWORD);
		tap(main, R.id.tv_main_tabBook);
		waitForStaff(main);
		// The search control sits in the first row of the contacts list; its dialog filters by the
		// typed name and the first hit is opened.
		row((ListView) main.findViewById(R.id.lv_main_book), 0).findViewById(R.id.rl_mainAddressbook_search).performClick();
		Dialog search = dialog();
		((TextView) search.findViewById(R.id.et_dialogSearch)).setText(name);
		click((ListView) search.findViewById(R.id.lv_dialogSearch), 0);
		final BookDetailsActivity details = next(BookDetailsActivity.class);
		// The details screen loads the contact's name asynchronously; going on before it matches
		// would open the wrong person's page.
		waitFor(() -> name.equals(text(details, R.id.tv_bookDetails_name)));
		tap(details, R.id.ll_bookDetails_going);
		return next(BookGoingActivity.class);
	}

	/** Waits for the contacts the main screen loads (two fixed rows, then the departments), which the staff pickers and searches read. */
	private static void waitForStaff(MainActivity main) {
		final ListView book = (ListView) main.findViewById(R.id.lv_main_book);
		// More than two rows means at least one department has loaded after the two fixed rows.
		waitFor(() -> book.getAdapter().getCount() > 2);
	}

	private static int cell(List<CalendarBean> days, LocalDate d) {
		for (int i = 0; i < days.size(); i++) {
			CalendarBean b = days.get(i);
			// Cells padding in from the previous or next month are skipped, so a date that shows
			// twice on the grid maps to its own month's cell.
			if (b.year == d.getYear() && b.month_of_year == d.getMonthValue() && b.day_of_month == d.getDayOfMonth() && !b.isUpMonth && !b.isNextMonth) return i;
		}
		// Fails the test when d has no cell in the shown month.
		throw new AssertionError("no cell for " + d);
	}

	/** Turns the calendar to d's month with its arrows and returns d's cell. */
	@SuppressWarnings("unchecked")
	private static int dayCell(final QcWorkDliyPickerActivity picker, LocalDate d) {
		LocalDate now = LocalDate.now();
		// Each month asks for its marks; the grid takes whichever answer comes last.
		for (long m = (now.getYear() * 12L + now.getMonthValue()) - (d.getYear() * 12L + d.getMonthValue()); m > 0; m--) {
			// Pending loads are settled before each tap so an earlier month's answer cannot land
			// after the later month's.
			waitForRequests();
			tap(picker, R.id.iv_qcWorkDaliyPicker_left);
		}
		waitForRequests();
		// The header must read the target month as year plus zero-padded month, e.g. "2024年03月".
		assertEquals(d.getYear() + "年" + String.format("%02d", d.getMonthValue()) + "月", text(picker, R.id.tv_qcWorkDaliyPicker_middle));
		final GridView grid = (GridView) picker.findViewById(R.id.gv_qcWorkDaliyPicker_bottom);
		waitFor(() -> grid.getAdapter() != null);
		return cell((List<CalendarBean>) (List<?>) items(grid), d);
	}

	private static List<Object> items(AdapterView<?> list) {
		List<Object> r = new ArrayList<Object>();
		// Collects the adapter's items in position order.
		for (int i = 0; i < list.getAdapter().getCount(); i++) r.add(list.getAdapter().getItem(i));
		return r;
	}

	private static boolean marked(QcWorkDliyPickerActivity picker, int cell) {
		GridView grid = (GridView) picker.findViewById(R.id.gv_qcWorkDaliyPicker_bottom);
		// A day is marked when its item's line view is visible.
		return row(grid, cell).findViewById(R.id.v_qcWorkDailyItem_line).getVisibility() == View.VISIBLE;
	}
}
