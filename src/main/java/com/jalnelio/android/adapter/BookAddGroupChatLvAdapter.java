/*
 * Builds an address-book list for choosing chat members. Row 0 holds an ExpandableListView of
 * ungrouped staff, driven by a BookAddGroupChatUnGroupAdapter. Each later row shows one top-level
 * department as nested checkbox headers with staff entries beneath. getView inflates every row
 * from scratch, so a department's expanded or collapsed state survives only in mStateMap, keyed by
 * its index path. Every staff checkbox in either section reports through the abstract
 * onStaffCheckStateChange, and the last box built for each staff is kept in mBoxMap so
 * setCheckBoxState4Staff can tick it from outside.
 */
package com.jalnelio.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnelio.android.R;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.result.BookDepartmentsResult;
import com.jalnelio.android.bean.result.BookStaffResult;
import com.jalnelio.android.util.CalculateUtil;
import com.jalnelio.android.view.UrlImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BookAddGroupChatLvAdapter extends BaseAdapter {
	private ArrayList<BookStaffResult> mStaffData;
	private ArrayList<BookDepartmentsResult> mDepartData;
	/**
	 * Staff whose boxes start checked. It may be null, in which case every staff box in the
	 * department rows starts unchecked.
	 */
	private List<BookStaffResult> mCheckedStaffData;
	/**
	 * Keys are department index paths joined by "-", for example "2-1" for the second child of the
	 * third top-level department, mapped to whether that header is expanded. The same path
	 * prefixed with "cb1" to "cb4" marks that the header's listener has run, and "staff:" paths
	 * hold the last state of each staff box.
	 */
	private Map<String, Boolean> mStateMap;

	/**
	 * Keyed by staff.toString(). A staff listed in several departments, or rebuilt by a later
	 * getView, overwrites the earlier entry, so only the last box built is reachable.
	 */
	private Map<String, CheckBox> mBoxMap;

	/**
	 * Staff whose rows are built but hidden. Unlike mCheckedStaffData it is read without a null
	 * check, so it must not be null once a department that contains staff is rendered.
	 */
	private List<BookStaffResult> mGoneList;

	/**
	 * Created once in the constructor, so every rebuild of row 0 attaches the same adapter
	 * instance.
	 */
	private BookAddGroupChatUnGroupAdapter mUngrouAdapter;

	public BookAddGroupChatLvAdapter(ArrayList<BookStaffResult> staff,
			ArrayList<BookDepartmentsResult> data,
			List<BookStaffResult> checkedData, List<BookStaffResult> goneList) {
		mStaffData = staff;
		mDepartData = data;
		mCheckedStaffData = checkedData;
		mGoneList = goneList;
		mStateMap = new HashMap<String, Boolean>();
		mBoxMap = new HashMap<String, CheckBox>();
		// The anonymous subclass forwards the ungrouped section's onStaff callback to
		// onStaffCheckStateChange, so a subclass hears about both sections through one method.
		mUngrouAdapter = new BookAddGroupChatUnGroupAdapter(mStaffData,
				mCheckedStaffData) {

			@Override
			public void onStaff(BookStaffResult statff, boolean isChecked) {
				BookAddGroupChatLvAdapter.this.onStaffCheckStateChange(statff,
						isChecked);
			}
		};
	}

	@Override
	public int getCount() {
		// One extra row holds the ungrouped staff at position 0. With three departments this
		// returns 4, and positions 1 to 3 show departments 0 to 2.
		return mDepartData.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? mStaffData : (position == 1 ? mDepartData : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			// convertView is ignored and a new layout is inflated each time. Expansion state
			// therefore has to be restored from mStateMap below rather than kept in recycled
			// views.
			convertView = View.inflate(
					BaseActivity.getActivityInstance(),
					R.layout.main_addressbook_lvitem2,
					null);
			ExpandableListView elvUnGroup = (ExpandableListView) convertView
					.findViewById(R.id.elv_mainAddressBook_ungrouped);
			// Passing null removes the default expand arrow from the group headers.
			elvUnGroup.setGroupIndicator(null);
			elvUnGroup.setAdapter(mUngrouAdapter);
		} else if (position >= 1) {
			// Shifts past the ungrouped row so pos indexes mDepartData directly.
			final int pos = position - 1;
			convertView = View.inflate(
					BaseActivity.getActivityInstance(),
					R.layout.main_addressbook_lvitem3,
					null);
			final CheckBox cb1 = (CheckBox) convertView
					.findViewById(R.id.cb_mainAddressBookLvItem3_1);
			TextView tvNum1 = (TextView) convertView
					.findViewById(R.id.tv_mainAddressbookLvItem3_num);
			tvNum1.setVisibility(View.GONE);
			tvNum1.setText(mDepartData.get(pos).getOnlineNum() + "/"// 在线人数
					+ mDepartData.get(pos).getUserNum());//总人数
			final LinearLayout ll1 = (LinearLayout) convertView
					.findViewById(R.id.ll_mainAddressBookLvItem3_2);
			// The listener is attached before the state is restored below, so any setChecked that
			// changes the box also runs it. The child container then follows the box, and both the
			// path key and the "cb1" marker are written.
			cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					ll1.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					mStateMap.put(pos + "", isChecked);
					mStateMap.put("cb1" + pos, true);
				}
			});
			LinearLayout.LayoutParams lp1 = (android.widget.LinearLayout.LayoutParams) cb1
					.getLayoutParams();
			// The top-level box is indented 10dp, and each deeper level adds another 10dp to both
			// its box and its divider line.
			lp1.leftMargin = CalculateUtil.getInstance().dip2px(10);// 10dp
			// A header whose listener has never run has no marker and is set checked, which
			// expands it. Once the marker exists, the stored flag decides, and a missing flag
			// counts as collapsed.
			if (mStateMap.get("cb1" + pos) != null) {
				if (mStateMap.get(pos + "") != null
						&& mStateMap.get(pos + "")) {
					ll1.setVisibility(View.VISIBLE);
					cb1.setChecked(true);
				} else {
					ll1.setVisibility(View.GONE);
					cb1.setChecked(false);
				}
			} else {
				cb1.setChecked(true);
			}
			cb1.setText(mDepartData.get(pos).getName());
			// getClassIfly chooses which children to build: 1 builds sub-department headers, 2
			// builds staff rows, and 0 leaves ll1 empty.
			switch (getClassIfly(mDepartData.get(pos))) {
			case 1:
				// Each child department gets its own inflated item, which is added to ll1 only
				// after its own children have been built into ll2. The same pattern repeats for
				// the next two levels.
				for (int i = 0; i < mDepartData.get(pos).getDeps().size(); i++) {
					// Copied into a final variable so the listener can build this child's keys;
					// for pos 2 and i 1 these are "2-1" and the marker "cb22-1".
					final int i1 = i;
					View vDepart2 = View.inflate(
							BaseActivity.getActivityInstance(),
							R.layout.main_addressbook_cbitem,
							null);
					final LinearLayout ll2 = (LinearLayout) vDepart2
							.findViewById(R.id.ll_mainAddressBookCbitem_3);
					final CheckBox cb2 = (CheckBox) vDepart2
							.findViewById(R.id.cb_mainAddressBookCbitem_2);
					TextView tvNum2 = (TextView) vDepart2
							.findViewById(R.id.tv_mainAddressbookCbItem_num);
					tvNum2.setText(mDepartData.get(pos).getDeps().get(i).getOnlineNum()
							+ "/"
							+ mDepartData.get(pos).getDeps().get(i).getUserNum());
					tvNum2.setVisibility(View.GONE);
					cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							ll2.setVisibility(isChecked ? View.VISIBLE : View.GONE);
							mStateMap.put(pos + "-" + i1, isChecked);
							mStateMap.put("cb2" + pos + "-" + i1, true);
						}
					});
					LinearLayout.LayoutParams lp2 = (android.widget.LinearLayout.LayoutParams) cb2
							.getLayoutParams();
					lp2.leftMargin = CalculateUtil.getInstance().dip2px(20);
					View vLine2 = vDepart2
							.findViewById(R.id.v_mainAddressbookCbItem_line);
					LinearLayout.LayoutParams lp21 = (android.widget.LinearLayout.LayoutParams) vLine2
							.getLayoutParams();
					lp21.leftMargin = CalculateUtil.getInstance().dip2px(20);
					// Same restore rule as the top level, using the "cb2" marker for this child's
					// path.
					if (mStateMap.get("cb2" + pos + "-" + i1) != null) {
						if (mStateMap.get(pos + "-" + i1) != null
								&& mStateMap.get(pos + "-" + i1)) {
							ll2.setVisibility(View.VISIBLE);
							cb2.setChecked(true);
						} else {
							ll2.setVisibility(View.GONE);
							cb2.setChecked(false);
						}
					} else {
						cb2.setChecked(true);
					}
					cb2.setText(mDepartData.get(pos).getDeps().get(i).getName());
					int classIfly = getClassIfly(mDepartData.get(pos).getDeps().get(i));
					switch (classIfly) {
					case 0:
						// A child with neither departments nor staff keeps its container hidden,
						// even if the restore step above just checked its box.
						ll2.setVisibility(View.GONE);
						break;
					case 1:
						for (int j = 0; j < mDepartData.get(pos).getDeps().get(i)
								.getDeps().size(); j++) {
							final int j1 = j;
							View vDepart3 = View.inflate(
									BaseActivity.getActivityInstance(),
									R.layout.main_addressbook_cbitem,
									null);
							final LinearLayout ll3 = (LinearLayout) vDepart3
									.findViewById(R.id.ll_mainAddressBookCbitem_3);
							CheckBox cb3 = (CheckBox) vDepart3
									.findViewById(R.id.cb_mainAddressBookCbitem_2);
							TextView tvNum3 = (TextView) vDepart3
									.findViewById(R.id.tv_mainAddressbookCbItem_num);
							tvNum3.setText(mDepartData.get(pos).getDeps().get(i)
									.getDeps().get(j).getOnlineNum()
									+ "/"
									+ mDepartData.get(pos).getDeps().get(i)
											.getDeps().get(j).getUserNum());
							tvNum3.setVisibility(View.GONE);
							cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									ll3.setVisibility(isChecked ? View.VISIBLE : View.GONE);
									// For pos 2, i1 1 and j1 0 this writes "2-1-0", with the
									// marker "cb32-1-0" below.
									mStateMap.put(pos + "-" + i1 + "-" + j1,
											isChecked);
									mStateMap.put("cb3" + pos + "-" + i1 + "-" + j1, true);
								}
							});
							LinearLayout.LayoutParams lp3 = (android.widget.LinearLayout.LayoutParams) cb3
									.getLayoutParams();
							lp3.leftMargin = CalculateUtil.getInstance()
									.dip2px(30);
							View vLine3 = vDepart3
									.findViewById(R.id.v_mainAddressbookCbItem_line);
							LinearLayout.LayoutParams lp31 = (android.widget.LinearLayout.LayoutParams) vLine3
									.getLayoutParams();
							lp31.leftMargin = CalculateUtil.getInstance()
									.dip2px(30);
							if (mStateMap.get("cb3" + pos + "-" + i1 + "-" + j1) != null) {
								if (mStateMap.get(pos + "-" + i1 + "-" + j1) != null
										&& mStateMap.get(pos + "-" + i1 + "-"
												+ j1)) {
									ll3.setVisibility(View.VISIBLE);
									cb3.setChecked(true);
								} else {
									ll3.setVisibility(View.GONE);
									cb3.setChecked(false);
								}
							} else {
								cb3.setChecked(true);
							}
							cb3.setText(mDepartData.get(pos).getDeps().get(i)
									.getDeps().get(j).getName());
							int classIfly3 = getClassIfly(mDepartData.get(pos)
									.getDeps().get(i).getDeps().get(j));
							switch (classIfly3) {
							case 0:
								ll3.setVisibility(View.GONE);
								break;
							case 1:
								for (int k = 0; k < mDepartData.get(pos).getDeps().get(i)
										.getDeps().get(j).getDeps().size(); k++) {
									final int k1 = k;
									View vDepart4 = View.inflate(
											BaseActivity.getActivityInstance(),
											R.layout.main_addressbook_cbitem,
											null);
									final LinearLayout ll4 = (LinearLayout) vDepart4
											.findViewById(R.id.ll_mainAddressBookCbitem_3);
									final CheckBox cb4 = (CheckBox) vDepart4
											.findViewById(R.id.cb_mainAddressBookCbitem_2);
									TextView tvNum4 = (TextView) vDepart4
											.findViewById(R.id.tv_mainAddressbookCbItem_num);
									tvNum4.setText(mDepartData.get(pos)
											.getDeps().get(i).getDeps().get(j)
											.getDeps().get(k).getOnlineNum()
											+ "/"
											+ mDepartData.get(pos).getDeps()
													.get(i).getDeps().get(j)
													.getDeps().get(k)
													.getUserNum());
									tvNum4.setVisibility(View.GONE);
									cb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

										@Override
										public void onCheckedChanged(
												CompoundButton buttonView,
												boolean isChecked) {
											ll4.setVisibility(isChecked ? View.VISIBLE
													: View.GONE);
											mStateMap.put(pos + "-" + i1 + "-"
													+ j1 + "-" + k1, isChecked);
											mStateMap.put("cb4" + pos + "-" + i1
													+ "-" + j1 + "-" + k1, true);
										}
									});
									LinearLayout.LayoutParams lp4 = (android.widget.LinearLayout.LayoutParams) cb4
											.getLayoutParams();
									lp4.leftMargin = CalculateUtil
											.getInstance().dip2px(40);
									View vLine4 = vDepart4
											.findViewById(R.id.v_mainAddressbookCbItem_line);
									LinearLayout.LayoutParams lp41 = (android.widget.LinearLayout.LayoutParams) vLine4
											.getLayoutParams();
									lp41.leftMargin = CalculateUtil
											.getInstance().dip2px(40);
									if (mStateMap.get("cb4" + pos + "-" + i1
											+ "-" + j1 + "-" + k1) != null) {
										if (mStateMap.get(pos + "-" + i1 + "-"
												+ j1 + "-" + k1) != null
												&& mStateMap.get(pos + "-" + i1
														+ "-" + j1 + "-" + k1)) {
											ll4.setVisibility(View.VISIBLE);
											cb4.setChecked(true);
										} else {
											ll4.setVisibility(View.GONE);
											cb4.setChecked(false);
										}
									} else {
										cb4.setChecked(true);
									}
									cb4.setText(mDepartData.get(pos).getDeps()
											.get(i).getDeps().get(j).getDeps()
											.get(k).getName());
									int classIfly4 = getClassIfly(mDepartData
											.get(pos).getDeps().get(i).getDeps()
											.get(j).getDeps().get(k));
									// the fourth level only lists staff, deeper departments are hidden
									switch (classIfly4) {
									case 0:
									case 1:
										ll4.setVisibility(View.GONE);
										break;
									// At this depth only staff are listed. Each staff row is built
									// as at the shallower levels but with a five-part "staff:"
									// key.
									case 2:
										for (int p = 0; p < mDepartData.get(pos)
												.getDeps().get(i).getDeps()
												.get(j).getDeps().get(k)
												.getUsers().size(); p++) {
											final BookStaffResult staff = mDepartData
													.get(pos).getDeps().get(i)
													.getDeps().get(j).getDeps()
													.get(k).getUsers().get(p);
											final int p1 = p;
											View vStaffItem5 = View
													.inflate(
															BaseActivity.getActivityInstance(),
															R.layout.book_add_group_chat_staffitem,
															null);
											final UrlImageView ivPortrait5 = (UrlImageView) vStaffItem5
													.findViewById(R.id.iv_bookAddGroupChatStaffItem_portrait);
											ivPortrait5.setAnimation(null);
											TextView tvName5 = (TextView) vStaffItem5
													.findViewById(R.id.tv_bookAddGroupChatStaffItem_name);
											final RelativeLayout rlStaff5 = (RelativeLayout) vStaffItem5
													.findViewById(R.id.rl_bookAddGroupChatStaffItem_staff);
											final CheckBox cbStaff5 = (CheckBox) vStaffItem5
													.findViewById(R.id.cb_bookAddGroupChatStaffItem);
											// Reports every change, including one caused by the
											// initial setChecked below, then records the state
											// under the staff's full index path.
											cbStaff5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

												@Override
												public void onCheckedChanged(
														CompoundButton buttonView,
														boolean isChecked) {
													BookAddGroupChatLvAdapter.this
															.onStaffCheckStateChange(
																	staff,
																	isChecked);
													mStateMap.put("staff:" + pos
															+ "-" + i1 + "-" + j1
															+ "-" + k1 + "-" + p1, isChecked);
												}
											});
											// Ticks the box only when the staff is in the
											// preselected list. If this changes the box's state,
											// the listener above fires onStaffCheckStateChange
											// during layout.
											cbStaff5.setChecked(mCheckedStaffData == null? false : mCheckedStaffData.contains(staff));
											// Registers this box for setCheckBoxState4Staff before
											// the visibility check, so hidden staff can still be
											// set from outside.
											mBoxMap.put(staff.toString(), cbStaff5);
											if(mGoneList.contains(staff)){
												vStaffItem5.setVisibility(View.GONE);
											}else{
												vStaffItem5.setVisibility(View.VISIBLE);
											}
											// Tapping anywhere on the staff row flips the box,
											// which in turn runs its change listener.
											rlStaff5.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													cbStaff5.setChecked(!cbStaff5.isChecked());
												}
											});
											// The staff row goes into this fourth-level container,
											// which is added to ll3 after the loop finishes.
											ll4.addView(vStaffItem5);
											ivPortrait5.setImageUrl(staff
													.getFace());
											tvName5.setText(staff.getTruename());
										}
										break;
									default:
										break;
									}
									ll3.addView(vDepart4);
								}
								break;
							case 2:
								// A third-level department that holds staff lists them directly in
								// ll3, with four-part keys such as "staff:2-1-0-3".
								for (int k = 0; k < mDepartData.get(pos).getDeps()
										.get(i).getDeps().get(j).getUsers()
										.size(); k++) {
									final BookStaffResult staff = mDepartData
											.get(pos).getDeps().get(i).getDeps()
											.get(j).getUsers().get(k);
									final int k1 = k;
									View vStaffItem4 = View
											.inflate(
													BaseActivity.getActivityInstance(),
													R.layout.book_add_group_chat_staffitem,
													null);
									final UrlImageView ivPortrait4 = (UrlImageView) vStaffItem4
											.findViewById(R.id.iv_bookAddGroupChatStaffItem_portrait);
									ivPortrait4.setAnimation(null);
									TextView tvName4 = (TextView) vStaffItem4
											.findViewById(R.id.tv_bookAddGroupChatStaffItem_name);
									final RelativeLayout rlStaff4 = (RelativeLayout) vStaffItem4
											.findViewById(R.id.rl_bookAddGroupChatStaffItem_staff);
									final CheckBox cbStaff4 = (CheckBox) vStaffItem4
											.findViewById(R.id.cb_bookAddGroupChatStaffItem);
									cbStaff4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

										@Override
										public void onCheckedChanged(
												CompoundButton buttonView,
												boolean isChecked) {
											BookAddGroupChatLvAdapter.this
													.onStaffCheckStateChange(
															staff, isChecked);
											mStateMap.put("staff:" + pos + "-"
													+ i1 + "-" + j1 + "-" + k1,
													isChecked);
										}
									});
									cbStaff4.setChecked(mCheckedStaffData == null? false : mCheckedStaffData.contains(staff));
									mBoxMap.put(staff.toString(), cbStaff4);
									if(mGoneList.contains(staff)){
										vStaffItem4.setVisibility(View.GONE);
									}else{
										vStaffItem4.setVisibility(View.VISIBLE);
									}
									rlStaff4.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											cbStaff4.setChecked(!cbStaff4.isChecked());
										}
									});
									ll3.addView(vStaffItem4);
									ivPortrait4.setImageUrl(staff.getFace());
									tvName4.setText(staff.getTruename());
								}
								break;
							default:
								break;
							}
							ll2.addView(vDepart3);
						}
						break;
					case 2:
						for (int j = 0; j < mDepartData.get(pos).getDeps()
								.get(i).getUsers().size(); j++) {
							final BookStaffResult staff = mDepartData.get(pos)
									.getDeps().get(i).getUsers().get(j);
							final int j1 = j;
							View vStaffItem3 = View.inflate(
									BaseActivity.getActivityInstance(),
									R.layout.book_add_group_chat_staffitem,
									null);
							final UrlImageView ivPortrait3 = (UrlImageView) vStaffItem3
									.findViewById(R.id.iv_bookAddGroupChatStaffItem_portrait);
							ivPortrait3.setAnimation(null);
							TextView tvName3 = (TextView) vStaffItem3
									.findViewById(R.id.tv_bookAddGroupChatStaffItem_name);
							final RelativeLayout rlStaff3 = (RelativeLayout) vStaffItem3
									.findViewById(R.id.rl_bookAddGroupChatStaffItem_staff);
							final CheckBox cbStaff3 = (CheckBox) vStaffItem3
									.findViewById(R.id.cb_bookAddGroupChatStaffItem);
							cbStaff3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									// Unlike the other levels, this listener looks the staff up in
									// mDepartData through pos, i1 and j1 when it fires, rather
									// than using the captured staff object.
									BookAddGroupChatLvAdapter.this
											.onStaffCheckStateChange(
													mDepartData.get(pos)
															.getDeps().get(i1)
															.getUsers().get(j1),
													isChecked);
									mStateMap.put("staff:" + pos + "-" + i1
											+ "-" + j1, isChecked);
								}
							});
							cbStaff3.setChecked(mCheckedStaffData == null? false : mCheckedStaffData.contains(staff));
							mBoxMap.put(staff.toString(), cbStaff3);
							if(mGoneList.contains(staff)){
								vStaffItem3.setVisibility(View.GONE);
							}else{
								vStaffItem3.setVisibility(View.VISIBLE);
							}
							rlStaff3.setOnClickListener(new View.OnClickListener(){

								@Override
								public void onClick(View arg0) {
									cbStaff3.setChecked(!cbStaff3.isChecked());
								}
								
							});
							ll2.addView(vStaffItem3);
							ivPortrait3.setImageUrl(staff.getFace());
							tvName3.setText(staff.getTruename());
						}
						break;
					default:
						break;
					}
					ll1.addView(vDepart2);
				}
				break;
			case 2:
				// A top-level department that holds staff lists them directly in ll1, with keys
				// such as "staff:2-0".
				for (int i = 0; i < mDepartData.get(pos).getUsers().size(); i++) {
					final BookStaffResult staff = mDepartData.get(pos).getUsers()
							.get(i);
					final int i1 = i;
					View vStaffItem2 = View.inflate(
							BaseActivity.getActivityInstance(),
							R.layout.book_add_group_chat_staffitem,
							null);
					final UrlImageView ivPortrait2 = (UrlImageView) vStaffItem2
							.findViewById(R.id.iv_bookAddGroupChatStaffItem_portrait);
					ivPortrait2.setAnimation(null);
					TextView tvName2 = (TextView) vStaffItem2
							.findViewById(R.id.tv_bookAddGroupChatStaffItem_name);
					final RelativeLayout rlStaff2 = (RelativeLayout) vStaffItem2
							.findViewById(R.id.rl_bookAddGroupChatStaffItem_staff);
					final CheckBox cbStaff2 = (CheckBox) vStaffItem2
							.findViewById(R.id.cb_bookAddGroupChatStaffItem);
					cbStaff2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							BookAddGroupChatLvAdapter.this.onStaffCheckStateChange(
									staff, isChecked);
							mStateMap.put("staff:" + pos + "-" + i1, isChecked);
						}
					});
					cbStaff2.setChecked(mCheckedStaffData == null? false : mCheckedStaffData.contains(staff));
					mBoxMap.put(staff.toString(), cbStaff2);
					if(mGoneList.contains(staff)){
						vStaffItem2.setVisibility(View.GONE);
					}else{
						vStaffItem2.setVisibility(View.VISIBLE);
					}
					rlStaff2.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View arg0) {
							cbStaff2.setChecked(!cbStaff2.isChecked());
						}
						
					});
					ll1.addView(vStaffItem2);
					ivPortrait2.setImageUrl(staff.getFace());
					tvName2.setText(staff.getTruename());
				}
				break;
			default:
				break;
			}
		}
		return convertView;
	}

	/**
	 * 获取class的标记，判断它有哪些孩子
	 * 
	 * @param book
	 * @return 1-含有部门 2-含有员工 0-均无
	 */
	private int getClassIfly(BookDepartmentsResult book) {
		int mClassifly = 0;
		// Departments are checked first, so a department with both sub-departments and staff
		// yields 1 and its staff are not built. A null list and an empty list are treated alike.
		if (book.getDeps() != null && !book.getDeps().isEmpty()) {
			mClassifly = 1;
		} else if (book.getUsers() != null && !book.getUsers().isEmpty()) {
			mClassifly = 2;
		} else {
			mClassifly = 0;
		}
		return mClassifly;
	}

	/**
	 * 设置复选框选择状态
	 * 
	 * @param staff
	 */
	public void setCheckBoxState4Staff(BookStaffResult staff, boolean state){
		// Uses the same toString key as when rows were built, so it only finds staff whose
		// department row has been rendered at least once.
		CheckBox box = mBoxMap.get(staff.toString());
		if(box != null){
			// setChecked runs the box's listener when the state changes, so the subclass callback
			// fires for this programmatic change as well.
			box.setChecked(state);
		}else{//若未在已有数据中，则到未分组数据中去查找
			// Staff found neither in mBoxMap nor in the ungrouped list are ignored.
			if(mStaffData.contains(staff)){
				mUngrouAdapter.setCheckBoxState4Staff(staff, state);
			}
		}
	}
	
	/**
	 * Called from every staff checkbox listener in the department rows and, through the anonymous
	 * subclass, from the ungrouped adapter. isChecked is the box's new state.
	 */
	public abstract void onStaffCheckStateChange(BookStaffResult staff,
			boolean isChecked);
}
