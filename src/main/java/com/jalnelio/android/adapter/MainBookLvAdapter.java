/*
 * Builds the rows of a contact-directory list. The rows are a fixed header row of action entries,
 * a row holding an expandable list of ungrouped staff, and one row per root department that opens
 * into nested sub-department and staff views. getView inflates each row anew and walks the
 * department tree down through four department levels. At each node it uses getClassIfly to decide
 * whether to nest more departments, list staff, or add nothing. Expanded and collapsed states are
 * kept in a static map keyed by row and child indices, so they outlive row rebuilds and are shared
 * by every instance. Clicks go to abstract callbacks that a subclass implements.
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
import com.jalnelio.android.util.EntityUtil;
import com.jalnelio.android.view.UrlImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract so that the screen using it supplies the handlers for header actions and staff clicks,
 * while the adapter itself only builds views.
 */
public abstract class MainBookLvAdapter extends BaseAdapter
{
	// 已下线头像透明度
	private final static float UN_ONLINE_ALPHA = 0.5f;
	
	// 所有员工
	private ArrayList<BookStaffResult> mStaffData;
	
	// 部门集合
	private ArrayList<BookDepartmentsResult> mDepartData;
	
	// CheckBox的StateMap
	private static Map<String, Boolean> mStateMap;
	
	/**
	 * Both lists are stored by reference, not copied, so later changes to them appear the next
	 * time rows are built; neither may be null, because getCount and getView call methods on them.
	 */
	public MainBookLvAdapter(ArrayList<BookStaffResult> staffData, ArrayList<BookDepartmentsResult> departData)
	{
		mStaffData = staffData;
		mDepartData = departData;
		
		// 初始化mStateMap
		if (mStateMap == null)
		{
			// The map is created only when the static field is still empty, so every later adapter
			// reuses the same map and keeps the expand states recorded by earlier ones.
			mStateMap = new HashMap<String, Boolean>();
		}
	}

	@Override
	public int getCount()
	{
		// Two fixed rows come before the departments: with 3 root departments the list has 5 rows,
		// and positions 2 to 4 map to departments 0 to 2.
		return mDepartData.size() + 2;
	}

	@Override
	public Object getItem(int position)
	{
		// Position 1 yields the ungrouped staff list and position 2 yields the whole department
		// list rather than a single department; every other position yields null.
		return position == 1 ? mStaffData : position == 2 ? mDepartData : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * The passed convertView is always replaced by a freshly inflated layout, so every call
	 * rebuilds the row, with its whole nested tree, from the data and from mStateMap.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// 搜索，添加员工，我的组织，我的人员，群聊管理
		if (position == 0)
		{
			convertView = View.inflate(BaseActivity.getActivityInstance(), R.layout.main_addressbook_lvitem1, null);
			RelativeLayout rlSearch = (RelativeLayout) convertView.findViewById(R.id.rl_mainAddressbook_search);
			RelativeLayout rlAddStaff = (RelativeLayout) convertView.findViewById(R.id.rl_mainAddressBook_addStaff);
			RelativeLayout rlOrganization = (RelativeLayout) convertView.findViewById(R.id.rl_mainAddressBook_organization);
			RelativeLayout rlPersonnel = (RelativeLayout) convertView.findViewById(R.id.rl_mainAddressBook_personnel);
			RelativeLayout rlGropChat = (RelativeLayout) convertView.findViewById(R.id.rl_mainAddressBook_gropChat);
			// Only a user with the system_admin authority has the add-staff and organization
			// entries made visible; for others they keep the visibility set by the layout.
			if(EntityUtil.getInstance().userAuthJudge("system_admin")){
				rlAddStaff.setVisibility(View.VISIBLE);
				rlOrganization.setVisibility(View.VISIBLE);
			}
			// Each header entry does nothing itself and only forwards its click to the matching
			// abstract callback.
			rlSearch.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					MainBookLvAdapter.this.onSearch();
				}
			});
			rlAddStaff.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					MainBookLvAdapter.this.onAddStaff();
				}
			});
			rlOrganization.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					MainBookLvAdapter.this.onOrganization();
				}
			});
			rlPersonnel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					MainBookLvAdapter.this.onPersonnel();
				}
			});
			rlGropChat.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					MainBookLvAdapter.this.onGropChat();
				}
			});
			

		}
		// 未分组人员列表
		else if (position == 1)
		{
			convertView = View.inflate(BaseActivity.getActivityInstance(), R.layout.main_addressbook_lvitem2, null);
			ExpandableListView elvUnGroup = (ExpandableListView) convertView.findViewById(R.id.elv_mainAddressBook_ungrouped);
			// 隐藏展开收起的组图片
			elvUnGroup.setGroupIndicator(null);
			// The child adapter sends staff clicks back through onStaffClick and records its
			// expanded flag under the key "UnGroup", so the rebuilt row can reopen it.
			MainBookUnGroupAdapter unGroupAdapter = new MainBookUnGroupAdapter(mStaffData)
			{
				@Override
				public void onStaff(BookStaffResult statff)
				{
					MainBookLvAdapter.this.onStaffClick(statff);
				}
				
				@Override
				public void onExpandedStateChang(boolean isExpanded)
				{
					mStateMap.put("UnGroup", isExpanded);
				}
			};
			elvUnGroup.setAdapter(unGroupAdapter);
			// The null check is needed because the map has no entry until the group has been
			// toggled once, and unboxing a missing Boolean would throw.
			if (mStateMap.get("UnGroup") != null && mStateMap.get("UnGroup"))
			{
				elvUnGroup.expandGroup(0);
			}

		}
		// 所有部门列表
		else if (position >= 2)
		{
			// 根部门
			int pos = position - 2;
			// From here pos indexes mDepartData, so row position 2 shows root department 0.
			convertView = View.inflate(BaseActivity.getActivityInstance(), R.layout.main_addressbook_lvitem3, null);
			final CheckBox cb1 = (CheckBox) convertView.findViewById(R.id.cb_mainAddressBookLvItem3_1);
			TextView tvNum1 = (TextView) convertView.findViewById(R.id.tv_mainAddressbookLvItem3_num);
			// Shows online members over total members, for example "3/12" when 3 of 12 are online.
			tvNum1.setText(mDepartData.get(pos).getOnlineNum() + "/" + mDepartData.get(pos).getUserNum());
			final LinearLayout ll1 = (LinearLayout) convertView.findViewById(R.id.ll_mainAddressBookLvItem3_2);
			// 根据mStateMap判断根依赖收起展开
			cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					ll1.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					// Root departments are keyed by their index alone, for example "0" for the
					// department at row position 2; each deeper level appends "-" and its child
					// index.
					mStateMap.put(String.valueOf(pos), isChecked);
				}
			});
			LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) cb1.getLayoutParams();
			// Indentation grows by 10 dp per level: 10 for the root, then 20, 30 and 40 for the
			// nested department levels.
			lp1.leftMargin = CalculateUtil.getInstance().dip2px(10);
			// The listener is attached first so that restoring the checked state also writes it
			// back. Visibility is still set explicitly because setChecked fires the listener only
			// when the checked state changes, so setting false on an unchecked box would leave the
			// panel untouched.
			if (mStateMap.get(String.valueOf(pos)) != null && mStateMap.get(String.valueOf(pos)))
			{
				ll1.setVisibility(View.VISIBLE);
				cb1.setChecked(true);
			}
			else
			{
				ll1.setVisibility(View.GONE);
				cb1.setChecked(false);
			}
			cb1.setText(mDepartData.get(pos).getName());
			// The result decides what fills ll1: case 1 nests sub-departments and case 2 lists
			// staff. Case 0 adds nothing, and the panel's visibility still follows the stored
			// state.
			int classIfly = getClassIfly(mDepartData.get(pos));
			switch (classIfly)
			{
			case 0:
				break;
			case 1:
				// 2级部门
				for(int i = 0;i < mDepartData.get(pos).getDeps().size();i++)
				{
					// The loop index is copied into a final local so the listeners below can
					// capture it for the state key.
					final int indexI = i;
					// Every sub-department inflates its own copy of the item layout, so ll2 is
					// this item's own child panel and is not shared with its siblings.
					View vDepart2 = View.inflate(BaseActivity.getActivityInstance(), R.layout.main_addressbook_cbitem, null);
					final LinearLayout ll2 = (LinearLayout) vDepart2.findViewById(R.id.ll_mainAddressBookCbitem_3);
					CheckBox cb2 = (CheckBox) vDepart2.findViewById(R.id.cb_mainAddressBookCbitem_2);
					TextView tvNum2 = (TextView) vDepart2.findViewById(R.id.tv_mainAddressbookCbItem_num);
					tvNum2.setText(mDepartData.get(pos).getDeps().get(i).getOnlineNum() + "/" + mDepartData.get(pos).getDeps().get(i).getUserNum());
					cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
					{
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
						{
							ll2.setVisibility(isChecked ? View.VISIBLE : View.GONE);
							// For example, the third sub-department of root department 0 is stored
							// under "0-2".
							mStateMap.put(pos + "-" + indexI, isChecked);
						}
					});
					LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) cb2.getLayoutParams();
					lp2.leftMargin = CalculateUtil.getInstance().dip2px(20);
					View vv2 = vDepart2.findViewById(R.id.v_mainAddressbookCbItem_line);
					LinearLayout.LayoutParams lp21 = (LinearLayout.LayoutParams) vv2.getLayoutParams();
					lp21.leftMargin = CalculateUtil.getInstance().dip2px(20);
					// As at the root, the visibility is set explicitly alongside setChecked,
					// because the listener does not fire when the state is unchanged.
					if (mStateMap.get(pos + "-" + indexI) != null && mStateMap.get(pos + "-" + indexI))
					{
						ll2.setVisibility(View.VISIBLE);
						cb2.setChecked(true);
					}
					else
					{
						ll2.setVisibility(View.GONE);
						cb2.setChecked(false);
					}
					cb2.setText(mDepartData.get(pos).getDeps().get(i).getName());
					// A level-2 department with no children has its panel hidden below, overriding
					// the state just restored.
					int classIfly2 = getClassIfly(mDepartData.get(pos).getDeps().get(i));
					
					switch (classIfly2)
					{
					case 0:
						ll2.setVisibility(View.GONE);
						break;
					case 1:
						// 3级部门
						for(int j = 0;j < mDepartData.get(pos).getDeps().get(i).getDeps().size();j++)
						{
							final int indexJ = j;
							View vDepart3 = View.inflate(BaseActivity.getActivityInstance(), R.layout.main_addressbook_cbitem, null);
							final LinearLayout ll3 = (LinearLayout) vDepart3.findViewById(R.id.ll_mainAddressBookCbitem_3);
							CheckBox cb3 = (CheckBox) vDepart3.findViewById(R.id.cb_mainAddressBookCbitem_2);
							TextView tvNum3 = (TextView) vDepart3.findViewById(R.id.tv_mainAddressbookCbItem_num);
							tvNum3.setText(mDepartData.get(pos).getDeps().get(i).getDeps().get(j).getOnlineNum() + "/" + mDepartData.get(pos).getDeps().get(i).getDeps().get(j).getUserNum());
							cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
							{
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
								{
									ll3.setVisibility(isChecked ? View.VISIBLE : View.GONE);
									// For example, the second child of "0-2" is stored under
									// "0-2-1".
									mStateMap.put(pos + "-" + indexI + "-" + indexJ, isChecked);
								}
							});
							LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) cb3.getLayoutParams();
							lp3.leftMargin = CalculateUtil.getInstance().dip2px(30);
							View vv3 = vDepart3.findViewById(R.id.v_mainAddressbookCbItem_line);
							LinearLayout.LayoutParams lp31 = (LinearLayout.LayoutParams) vv3.getLayoutParams();
							lp31.leftMargin = CalculateUtil.getInstance().dip2px(30);
							if (mStateMap.get(pos + "-" + indexI + "-" + indexJ) != null && mStateMap.get(pos + "-" + indexI + "-" + indexJ))
							{
								ll3.setVisibility(View.VISIBLE);
								cb3.setChecked(true);
							}
							else
							{
								ll3.setVisibility(View.GONE);
								cb3.setChecked(false);
							}
							cb3.setText(mDepartData.get(pos).getDeps().get(i).getDeps().get(j).getName());
							// This uses the same classification as the levels above: case 0 hides
							// the panel, case 1 builds level-4 departments and case 2 lists staff.
							int classIfly3 = getClassIfly(mDepartData.get(pos).getDeps().get(i).getDeps().get(j));
							
							switch (classIfly3)
							{
							case 0:
								ll3.setVisibility(View.GONE);
								break;
							case 1:
								// 4级部门
								for(int k = 0;k < mDepartData.get(pos).getDeps().get(i).getDeps().get(j).getDeps().size();k++)
								{
									final int indexK = k;
									View vDepart4 = View.inflate(BaseActivity.getActivityInstance(), R.layout.main_addressbook_cbitem, null);
									final LinearLayout ll4 = (LinearLayout) vDepart4.findViewById(R.id.ll_mainAddressBookCbitem_3);
									CheckBox cb4 = (CheckBox) vDepart4.findViewById(R.id.cb_mainAddressBookCbitem_2);
									TextView tvNum4 = (TextView) vDepart4.findViewById(R.id.tv_mainAddressbookCbItem_num);
									tvNum4.setText(mDepartData.get(pos).getDeps().get(i).getDeps().get(j).getDeps().get(k).getOnlineNum() + "/" + mDepartData.get(pos).getDeps().get(i).getDeps().get(j).getDeps().get(k).getUserNum());
									cb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
									{
										@Override
										public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
										{
											ll4.setVisibility(isChecked ? View.VISIBLE : View.GONE);
											// Level-4 keys have four parts, for example "0-2-1-3".
											mStateMap.put(pos + "-" + indexI + "-" + indexJ + "-" + indexK, isChecked);
										}
									});
									LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) cb4.getLayoutParams();
									lp4.leftMargin = CalculateUtil.getInstance().dip2px(40);
									View vv4 = vDepart4.findViewById(R.id.v_mainAddressbookCbItem_line);
									LinearLayout.LayoutParams lp41 = (LinearLayout.LayoutParams) vv4.getLayoutParams();
									lp41.leftMargin = CalculateUtil.getInstance().dip2px(40);
									if (mStateMap.get(pos + "-" + indexI + "-" + indexJ + "-" + indexK) != null && mStateMap.get(pos + "-" + indexI + "-" + indexJ + "-" + indexK))
									{
										ll4.setVisibility(View.VISIBLE);
										cb4.setChecked(true);
									}
									else
									{
										ll4.setVisibility(View.GONE);
										cb4.setChecked(false);
									}
									cb4.setText(mDepartData.get(pos).getDeps().get(i).getDeps().get(j).getDeps().get(k).getName());
									int classIfly4 = getClassIfly(mDepartData.get(pos).getDeps().get(i).getDeps().get(j).getDeps().get(k));
									
									// At this depth only staff are listed. A department here that
									// has sub-departments falls to the default branch and its
									// panel is hidden, because no further department level is
									// built.
									switch (classIfly4)
									{
									case 0:
										ll4.setVisibility(View.GONE);
										break;
									case 2:
										// 5级部门员工
										for(int p = 0;p < mDepartData.get(pos).getDeps().get(i).getDeps().get(j).getDeps().get(k).getUsers().size();p++)
										{
											final int indexP = p;
											// The staff object is read through the captured final
											// indices, so the click listener holds exactly this
											// entry.
											final BookStaffResult staff5 = mDepartData.get(pos).getDeps().get(indexI).getDeps().get(indexJ).getDeps().get(indexK).getUsers().get(indexP);
											View vStaffItem5 = View.inflate(BaseActivity.getActivityInstance(), R.layout.main_addressbook_item, null);
											UrlImageView ivPortrait5 = (UrlImageView) vStaffItem5.findViewById(R.id.iv_mainAddressBookItem_portrait);
											TextView tvName5 = (TextView) vStaffItem5.findViewById(R.id.tv_mainAddressBookItem_name);
											RelativeLayout rlStaff5 = (RelativeLayout) vStaffItem5.findViewById(R.id.rl_mainAddressBookItem_staff);
											// Staff whose online flag is 0 get a half-transparent
											// portrait; any other value shows it fully opaque.
											if(staff5.getOnline() == 0){
												ivPortrait5.setAlpha(UN_ONLINE_ALPHA);
											}else{
												ivPortrait5.setAlpha(1);
											}
											rlStaff5.setOnClickListener(new View.OnClickListener()
											{
												@Override
												public void onClick(View v)
												{
													MainBookLvAdapter.this.onStaffClick(staff5);
												}
											});
											// Staff rows go into the panel of the department that
											// owns them.
											ll4.addView(vStaffItem5);
											// default_face is passed for both drawable arguments
											// of setImageUrl.
											ivPortrait5.setImageUrl(staff5.getFace(), R.drawable.default_face, R.drawable.default_face);
											tvName5.setText(staff5.getTruename());
										}
										break;
									default:
										ll4.setVisibility(View.GONE);
										break;
									}
									// Each department view is added to its parent's panel only
									// after its own children have been filled.
									ll3.addView(vDepart4);
								}
								break;
							case 2:
								// 4级部门员工
								for(int k = 0;k < mDepartData.get(pos).getDeps().get(i).getDeps().get(j).getUsers().size();k++)
								{
									final int indexK = k;
									// As at the deeper level, the captured indices pin this exact
									// staff entry for its click listener.
									final BookStaffResult staff4 = mDepartData.get(pos).getDeps().get(indexI).getDeps().get(indexJ).getUsers().get(indexK);
									View vStaffItem4 = View.inflate(BaseActivity.getActivityInstance(), R.layout.main_addressbook_item, null);
									UrlImageView ivPortrait4 = (UrlImageView) vStaffItem4.findViewById(R.id.iv_mainAddressBookItem_portrait);
									TextView tvName4 = (TextView) vStaffItem4.findViewById(R.id.tv_mainAddressBookItem_name);
									RelativeLayout rlStaff4 = (RelativeLayout) vStaffItem4.findViewById(R.id.rl_mainAddressBookItem_staff);
									// The same rule applies: an online flag of 0 means half
									// transparency, any other value means full opacity.
									if(staff4.getOnline() == 0){
										ivPortrait4.setAlpha(UN_ONLINE_ALPHA);
									}else{
										ivPortrait4.setAlpha(1);
									}
									rlStaff4.setOnClickListener(new View.OnClickListener()
									{
										@Override
										public void onClick(View v)
										{
											MainBookLvAdapter.this.onStaffClick(staff4);
										}
									});
									ll3.addView(vStaffItem4);
									ivPortrait4.setImageUrl(staff4.getFace(), R.drawable.default_face, R.drawable.default_face);
									tvName4.setText(staff4.getTruename());
								}
								break;
							// getClassIfly returns only 0, 1 or 2, and all three have cases at
							// this level, so this branch is not reached.
							default:
								break;
							}
							// The level-3 view is attached to ll2 after its panel has been filled
							// and its visibility settled.
							ll2.addView(vDepart3);
						}
						break;
					case 2:
						// 3级部门员工
						for(int j = 0;j < mDepartData.get(pos).getDeps().get(i).getUsers().size();j++)
						{
							final int indexJ = j;
							// Staff directly under a level-2 department are appended to that
							// department's ll2 panel.
							final BookStaffResult staff3 = mDepartData.get(pos).getDeps().get(indexI).getUsers().get(indexJ);
							View vStaffItem3 = View.inflate(BaseActivity.getActivityInstance(), R.layout.main_addressbook_item, null);
							UrlImageView ivPortrait3 = (UrlImageView) vStaffItem3.findViewById(R.id.iv_mainAddressBookItem_portrait);
							TextView tvName3 = (TextView) vStaffItem3.findViewById(R.id.tv_mainAddressBookItem_name);
							RelativeLayout rlStaff3 = (RelativeLayout) vStaffItem3.findViewById(R.id.rl_mainAddressBookItem_staff);
							if(staff3.getOnline()== 0){
								ivPortrait3.setAlpha(UN_ONLINE_ALPHA);
							}else{
								ivPortrait3.setAlpha(1);
							}
							rlStaff3.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									MainBookLvAdapter.this.onStaffClick(staff3);
								}
							});
							ll2.addView(vStaffItem3);
							ivPortrait3.setImageUrl(staff3.getFace(), R.drawable.default_face, R.drawable.default_face);
							tvName3.setText(staff3.getTruename());
						}
						break;
					default:
						break;
					}

					// The finished level-2 view goes into the root's ll1 panel.
					ll1.addView(vDepart2);
				}
				break;
			case 2:
				// 2级员工
				for(int i = 0;i < mDepartData.get(pos).getUsers().size();i++)
				{
					final int indexI = i;
					final BookStaffResult staff2 = mDepartData.get(pos).getUsers().get(indexI);
					View vStaffItem2 = View.inflate(BaseActivity.getActivityInstance(), R.layout.main_addressbook_item, null);
					UrlImageView ivPortrait2 = (UrlImageView) vStaffItem2.findViewById(R.id.iv_mainAddressBookItem_portrait);
					TextView tvName2 = (TextView) vStaffItem2.findViewById(R.id.tv_mainAddressBookItem_name);
					RelativeLayout rlStaff2 = (RelativeLayout) vStaffItem2.findViewById(R.id.rl_mainAddressBookItem_staff);
					// Here too, an online flag of 0 dims the portrait.
					if(staff2.getOnline()== 0){
						ivPortrait2.setAlpha(UN_ONLINE_ALPHA);
					}else{
						ivPortrait2.setAlpha(1);
					}
					rlStaff2.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							MainBookLvAdapter.this.onStaffClick(staff2);
						}
					});
					ll1.addView(vStaffItem2);
					ivPortrait2.setImageUrl(staff2.getFace(), R.drawable.default_face, R.drawable.default_face);
					tvName2.setText(staff2.getTruename());
				}
				break;
			default:
				break;
			}
		}
		// Every row position returns its own newly inflated view, because getCount guarantees that
		// position is at least 0.
		return convertView;
	}
	
	/**
	 * 1 - 代表子是部门 2 - 代表子是员工 0 - 代表没有子
	 * @param book
	 * @return
	 */
	private int getClassIfly(BookDepartmentsResult book){
		int mClassifly;
		// Sub-departments take precedence: a department whose deps and users are both non-empty is
		// classified 1, so getView shows only its sub-departments. A null list and an empty list
		// are treated the same.
		if(book.getDeps() != null && !book.getDeps().isEmpty()){
			mClassifly = 1;
		}else if(book.getUsers() != null && !book.getUsers().isEmpty()){
			mClassifly = 2;
		}else{
			mClassifly = 0;
		}
		return mClassifly;
	}
	
	/**
	 * 主页通讯录搜索
	 */
	public abstract void onSearch();
	
	/**
	 * 主页通讯录添加员工
	 */
	public abstract void onAddStaff();
	
	/**
	 * 主页通讯录我的组织
	 */
	public abstract void onOrganization();
	
	/**
	 * 主页通讯录我的人员
	 */
	public abstract void onPersonnel();
	
	/**
	 * 主页通讯录群聊管理
	 */
	public abstract void onGropChat();
	
	/**
	 * 员工条目点击
	 * @param staff 
	 */
	public abstract void onStaffClick(BookStaffResult staff);
}
