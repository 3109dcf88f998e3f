/*
 * Searches and flattens the address-book data: department trees that hold users and
 * sub-departments, flat staff lists, clients and phone contacts. Staff and department lists are
 * read from StaffListCache under the keys "UNGROUP" and "DEPARTMENTS". On a cache miss they are
 * loaded from the database rows of the current user and then cached. The id lookups build on those
 * two loaders and on the recursive department search. Keyword matches use case-sensitive substring
 * tests, so an empty keyword matches every entry. userAuthJudge checks the comma-separated
 * authGroup of the logged-in user.
 */
package com.jalnelio.android.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.jalnelio.android.activity.BaseActivity;
import com.jalnelio.android.bean.db.BookDepartmentsDb;
import com.jalnelio.android.bean.db.BookStaffDb;
import com.jalnelio.android.bean.param.BookAddStaffParam;
import com.jalnelio.android.bean.result.BookDepartmentsResult;
import com.jalnelio.android.bean.result.BookStaffResult;
import com.jalnelio.android.bean.result.QcClientResult;
import com.jalnelio.android.constant.UserConstant;
import com.jalnelio.android.custom.StaffListCache;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class EntityUtil {

    private static EntityUtil mInstance;

    /**
     * The column order here fixes the cursor indices below: 0 is the display name and 1 is the
     * number.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID
    };

    /**
     * 联系人显示名称
     **/
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;

    /**
     * 电话号码
     **/
    private static final int PHONES_NUMBER_INDEX = 1;

    private EntityUtil() {

    }

    /**
     * Lazily created single instance; all methods rely only on static state, so every caller
     * shares the same behaviour.
     */
    public static EntityUtil getInstance() {
        if (mInstance == null) {
            mInstance = new EntityUtil();
        }

        return mInstance;
    }

    /**
     * Depth-first: for each department it adds its matching users first, then the matches from its
     * sub-departments. For a tree A{users: Li, deps: [B{users: Liu}]} and keyword "Li", the result
     * is [Li, Liu]. A user listed in two departments is added twice, and a null truename or
     * username throws NullPointerException.
     */
    public List<BookStaffResult> searchDepartList(String keyWord, List<BookDepartmentsResult> data) {
        List<BookStaffResult> result = new ArrayList<>();

        BookDepartmentsResult depart;
        for (BookDepartmentsResult bookDepartmentsResult : data) {
            depart = bookDepartmentsResult;
            if (depart.getUsers() != null && !depart.getUsers().isEmpty()) {
                for (int i = 0; i < depart.getUsers().size(); i++) {
                    BookStaffResult staff = depart.getUsers().get(i);
                    if (staff.getTruename().contains(keyWord) || staff.getUsername().contains(keyWord)) {
                        result.add(staff);
                    }
                }
            }
            if (depart.getDeps() != null && !depart.getDeps().isEmpty()) {
                result.addAll(searchDepartList(keyWord, depart.getDeps()));
            }
        }

        return result;
    }

    /**
     * Keeps clients whose company name or contact name contains the keyword, in the original
     * order.
     */
    public ArrayList<QcClientResult> searchClientList(String keyWord, ArrayList<QcClientResult> data) {
        ArrayList<QcClientResult> result = new ArrayList<>();

        for (QcClientResult client : data) {
            if (client.getCompanyName().contains(keyWord)
                    || client.getName().contains(keyWord)) {
                result.add(client);
            }
        }

        return result;
    }

    /**
     * Flat version of searchDepartList, with the same truename-or-username substring rule.
     */
    public List<BookStaffResult> searchStaffList(String keyWord, List<BookStaffResult> data) {
        List<BookStaffResult> result = new ArrayList<>();

        for (BookStaffResult staff : data) {
            if (staff.getTruename().contains(keyWord) || staff.getUsername().contains(keyWord)) {
                result.add(staff);
            }
        }

        return result;
    }

    /**
     * Returns one entry per phone row, so a contact with two numbers gives two entries. Rows with
     * an empty number are skipped, and a null cursor gives an empty list.
     */
    public List<BookAddStaffParam> getPhoneContactList() {
        List<BookAddStaffParam> list = new ArrayList<>();
        Activity activity= BaseActivity.getActivityInstance();
        ContentResolver resolver = activity.getContentResolver();
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        //遍历所有电话找出所有联系人名与电话
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                //得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                // 当手机号码为空或没有电话的联系人或者为空都跳过当前循环  
                if (TextUtils.isEmpty(phoneNumber)) {
                    continue;
                }
                //得到联系人名称  
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                BookAddStaffParam param = new BookAddStaffParam(phoneNumber, contactName);
                list.add(param);
            }

            // Closed only after the loop has read every row.
            phoneCursor.close();
        }

        return list;
    }

    /**
     * Matches on mobile or truename; the list comes first here, unlike the other search methods.
     */
    public List<BookAddStaffParam> searchBookAddStaffParamList(List<BookAddStaffParam> staffList, String keyWord) {
        List<BookAddStaffParam> list = new ArrayList<>();

        for (BookAddStaffParam staff : staffList) {
            if (staff.getMobile().contains(keyWord) || staff.getTruename().contains(keyWord)) {
                list.add(staff);
            }
        }

        return list;
    }


    /**
     * Pre-order flattening, so each department precedes its descendants: A{deps: [B{deps: [C]}]},
     * D gives A, B, C, D.
     */
    public List<BookDepartmentsResult> splitBookDepartmentsResultList(List<BookDepartmentsResult> data) {
        List<BookDepartmentsResult> list = new LinkedList<>();

        for (BookDepartmentsResult depart : data) {
            list.add(depart);

            if (depart.getDeps() != null && !depart.getDeps().isEmpty()) {
                list.addAll(splitBookDepartmentsResultList(depart.getDeps()));
            }
        }

        return list;
    }

    /**
     * Checks exact name equality on the top level only, without descending into sub-departments;
     * an empty list gives false.
     */
    public boolean containBookDepartmentsResultList(String name, List<BookDepartmentsResult> data) {
        boolean result = false;
        for (BookDepartmentsResult bookDepartmentsResult : data) {
            if (bookDepartmentsResult.getName().equals(name)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public String getGender(int gender) {
        // Only 1 maps to the first label; every other value, including 0, maps to the second.
        return gender == 1 ? "男" : "女";
    }

    /**
     * Needs UserConstant.userInfo to be set, since its id filters the database rows.
     */
    public ArrayList<BookStaffResult> getUnGroupStaffList4Db() {
        // 查询内存
        ArrayList<BookStaffResult> list = StaffListCache.getInstance().getUngroup("UNGROUP");
        if (list == null) {
            // 查询数据库
            list = new ArrayList<>();

            try {
                List<BookStaffDb> staffDbList = DbUtil.getInstance().findAll(Selector.from(BookStaffDb.class).
                        where("userId", "=", UserConstant.userInfo.getId()));
                if (staffDbList != null) {
                    for (BookStaffDb bookStaffDb : staffDbList) {
                        list.add(bookStaffDb.getBookStaffResult());
                    }
                }

                // 存入内存
                StaffListCache.getInstance().putUngroup("UNGROUP", list);
            } catch (DbException e) {
                // On a database error nothing is cached, so the next call queries again; this call
                // returns the list built so far.
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Same cache-then-database flow as getUnGroupStaffList4Db, for the top-level department list.
     */
    public ArrayList<BookDepartmentsResult> getBookDepartmentsResultList4Db() {
        // 查询内存数据
        ArrayList<BookDepartmentsResult> list = StaffListCache.getInstance().getDepartments("DEPARTMENTS");
        if (list == null) {
            // 查询数据库
            list = new ArrayList<>();

            try {
                List<BookDepartmentsDb> departMentDbList = DbUtil.getInstance().findAll(Selector.from
                        (BookDepartmentsDb.class).where("userId", "=", UserConstant.userInfo.getId()));
                if (departMentDbList != null && !departMentDbList.isEmpty()) {
                    for (BookDepartmentsDb departMent : departMentDbList) {
                        list.add(departMent.getBookDepartmentsResult());
                    }
                }

                // 存入内存
                StaffListCache.getInstance().putDepartments("DEPARTMENTS", list);

            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Ungrouped matches come first, then the matches from the department trees. A staff member in
     * both places appears twice, and an id repeated in the arguments adds its match once per
     * repeat. An empty id array gives an empty list, but both loaders still run.
     */
    public ArrayList<BookStaffResult> getBookStaffResult4Id(int... id) {
        // 返回值
        ArrayList<BookStaffResult> mStaffList = new ArrayList<>();

        // 未分组查询
        ArrayList<BookStaffResult> staffList = getUnGroupStaffList4Db();
        for (BookStaffResult bookStaffResult : staffList) {
            for (int i = 0; i < id.length; i++) {
                if (bookStaffResult.getId() == id[i]) {
                    mStaffList.add(bookStaffResult);
                }
            }
        }

        // 部门查询
        ArrayList<BookDepartmentsResult> departmentsList = getBookDepartmentsResultList4Db();
        mStaffList.addAll(searchDepartList4Id(departmentsList, id));

        return mStaffList;
    }


    /**
     * Returns the first match, so an ungrouped entry wins over a department one; no match gives
     * null.
     */
    public BookStaffResult getBookStaffResult4Id(int id) {
        int[] ids = new int[1];
        ids[0] = id;
        ArrayList<BookStaffResult> list = getBookStaffResult4Id(ids);

        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Same traversal as searchDepartList, but it matches a user whose id equals any of the given
     * ids.
     */
    public List<BookStaffResult> searchDepartList4Id(List<BookDepartmentsResult> data, int... id) {
        List<BookStaffResult> result = new ArrayList<>();

        BookDepartmentsResult depart;

        for (BookDepartmentsResult bookDepartmentsResult : data) {
            depart = bookDepartmentsResult;

            if (depart.getUsers() != null && !depart.getUsers().isEmpty()) {
                for (int i = 0; i < depart.getUsers().size(); i++) {
                    BookStaffResult staff = depart.getUsers().get(i);

                    for (int j = 0; j < id.length; j++) {
                        if (staff.getId() == id[j]) {
                            result.add(staff);
                        }
                    }
                }
            }
            if (depart.getDeps() != null && !depart.getDeps().isEmpty()) {
                result.addAll(searchDepartList4Id(depart.getDeps(), id));
            }
        }

        return result;
    }

    /**
     * 判断当前用户是否拥有 auths 的权限
     */
    public boolean userAuthJudge(String... auths) {
        boolean result = false;
        // With authGroup "a,b" split into a and b, the call userAuthJudge("c", "b") stops at "b"
        // and returns true. An empty authGroup or no auths gives false.
        List<String> authList = StringUtil.getInstance().splitString(UserConstant.userInfo.getAuthGroup(), ",");

        if (StringUtil.getInstance().nonEmptyJudge(UserConstant.userInfo.getAuthGroup())) {
            for (int i = 0; i < auths.length; i++) {
                String auth = auths[i];

                if (authList.contains(auth)) {
                    result = true;
                    break;
                }
            }
        } else {
            result = false;
        }

        return result;
    }
}
