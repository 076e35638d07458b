/*
 * Checks the shared helpers the screens use, running under Robolectric with the application
 * context. The helpers are PhoneUtil.isMobileNum, DateUtil's conversions, UserService's stored
 * login and DBHelper's region lookups. Each test stands alone. The login test starts from a state
 * where no login is stored, and the region test opens the database only after calling
 * createDataBase.
 */
package com.example.guoguowangguo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.guoguowangguo.DB.DBHelper;
import com.example.guoguowangguo.entity.UserMessage;
import com.example.guoguowangguo.service.UserService;
import com.example.guoguowangguo.util.DateUtil;
import com.example.guoguowangguo.util.PhoneUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the screens rest on: phone numbers, dates, the stored login, the region database. */
@RunWith(RobolectricTestRunner.class)
public class SharedBaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void isMobileNumAnswersTrueForAnInvalidNumber() {
        // Of these four inputs, false comes back just for the eleven-digit number starting 138; a
        // 12 prefix, ten digits or a trailing letter each give true.
        assertFalse(PhoneUtil.isMobileNum("13800138000"));
        assertTrue(PhoneUtil.isMobileNum("12800138000"));
        assertTrue(PhoneUtil.isMobileNum("1380013800"));
        assertTrue(PhoneUtil.isMobileNum("1380013800a"));
    }

    @Test
    public void dateConversions() {
        // times and getdata undo each other, so the seconds string comes back unchanged.
        assertEquals("1450000000", DateUtil.getdata(DateUtil.times("1450000000")));
        // The first time is 2 days, 3 hours and 15 minutes after the second, spelled out with 天,
        // 小时 and 分.
        assertEquals("2天3小时15分", DateUtil.getTime_difference("2016-08-03 12:15:00", "2016-08-01 09:00:00"));
        // With the earlier time first, the result does not go negative but reads as all zeros.
        assertEquals("0天0小时0分", DateUtil.getTime_difference("2016-08-01 09:00:00", "2016-08-03 12:15:00"));
        assertEquals(10, DateUtil.getCurrentTime_Today02().length());
    }

    @Test
    public void loginIsSavedReadAndDeleted() {
        UserService service = new UserService(context);
        // Before anything is saved, the static reader gives null; after saving, it and
        // getUserLogin both return the uid 7 record.
        assertNull(UserService.getuserInfo(context));
        service.saveUserLogin(new Gson().fromJson("{\"result\":1,\"uid\":7,\"mycode\":\"GG10007\"}", UserMessage.class));
        assertEquals(7, UserService.getuserInfo(context).getUid());
        assertEquals("GG10007", service.getUserLogin().getMycode());
        // Deleting clears the stored login, so the reader is back to null.
        service.deleteuserLogin();
        assertNull(service.getUserLogin());
    }

    @Test
    public void regionLookupsByCodeAndByName() throws Exception {
        DBHelper helper = new DBHelper(context);
        helper.createDataBase();
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals("广东省", helper.code_getProvice(db, "440000"));
        assertEquals("广州市", helper.code_getCity(db, "440100"));
        assertEquals("天河区", helper.code_getDistrict(db, "440106"));
        assertTrue(helper.getProvice(db).size() >= 4);
        // The first city under 440000 is 440100 and the third district under 440100 is 天河区, so
        // both lists come back in a fixed order.
        assertEquals("440100", helper.getCityByParentId(db, "440000").get(0).getCityid());
        assertEquals("天河区", helper.getDistrictById(db, "440100").get(2).getArea());
        assertEquals("440100", helper.name_getcity(db, "广州市"));
        // name_getcity finds the city with or without the trailing 市, and an unknown name gives an
        // empty string rather than null.
        assertEquals("440100", helper.name_getcity(db, "广州"));
        assertEquals("", helper.name_getcity(db, "火星"));
    }
}
