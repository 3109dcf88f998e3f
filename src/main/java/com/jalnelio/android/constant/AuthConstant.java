/*
 * Declares string identifiers, described by their doc comments as permission and feature keys.
 * They are compile-time constants with no state or behavior, and callers refer to them by name
 * instead of repeating the literal text.
 */
package com.jalnelio.android.constant;

/**
 * Constant names and values do not always match. THREND_ADMIN holds "trend_admin" and THREND_USE
 * holds "trend_use". RANK_STA and SALE_STA use camelCase values while the rest use lower case with
 * underscores, so search by value when tracing a key through other code.
 */
public class AuthConstant {
	/**
	 * 员工权限
	 */
	public static final String WORK_ADMIN = "work_admin";
	/**
	 * 员工查看权限
	 */
	public static final String WORK_VIEW = "work_view";
	/**
	 * 公告权限
	 */
	public static final String YUN_ADMIN = "yun_admin";
	/**
	 * 公告查看权限
	 */
	public static final String YUN_USE = "yun_use";
	/**
	 * 统计权限
	 */
	public static final String SYSTEM_ADMIN = "system_admin";
	/**
	 * 考勤权限
	 */
	public static final String ATTEND_USE = "attend_use";
	/**
	 * 日志权限
	 */
	public static final String DAILY_USE = "daily_use";
	/**
	 * 计划权限
	 */
	public static final String PLAN_USE = "plan_use";
	/**
	 * 项目权限
	 */
	public static final String GROUP_ADMIN = "group_admin";
	/**
	 * 客户权限
	 */
	public static final String CUSTOMER_ADMIN = "customer_admin";
	/**
	 * 客户互动权限
	 */
	public static final String THREND_ADMIN = "trend_admin";
	/**
	 * 新建项目权限
	 */
	public static final String GROUP_CREATE = "group_create";
	/**
	 * 新建公告权限
	 */
	public static final String NOTICE_CREATE = "notice_create";
	/**
	 * 手机版块权限
	 */
	public static final String HTML5_ADMIN = "html5_admin";

	/**
	 * 查看首页父标题动态gif
	 */
	public static final String RANK_STA = "rankSta";

	/**
	 * 我的薪水
	 */
	public static final String SALE_STA = "saleSta";

	/**
	 * 某人考勤图
	 */
	public static final String MAP_USE = "map_use";

	/**
	 * 客户使用权限
	 */
	public static final String CUSTOMER_USE = "customer_use";

	/**
	 * 客户互动使用权限
	 */
	public static final String THREND_USE = "trend_use";

	/**
	 * 外链权限
	 */
	public static final String HTML5_USE = "html5_use";
}
