package com.jalnelio.android.swipemenulistview;

/**
 * 侧滑菜单，由SwipeMenuCreator.create配置
 */
public class SwipeMenu {
}
