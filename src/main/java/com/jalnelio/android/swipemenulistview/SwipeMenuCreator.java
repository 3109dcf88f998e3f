/*
 * Single-method callback that receives a SwipeMenu through create.
 */
package com.jalnelio.android.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
