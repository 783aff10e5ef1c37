/*
 * Checks how per-user settings and the stored user are kept. UserDiaryInfo takes over the global
 * preference keys and stores values under keys carrying the user id. DiaryManager writes lock
 * settings into the signed-in user's info, and logout removes the stored user.
 */
package com.talroren.charingdiary.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talroren.charingdiary.MainApplication;
import com.talroren.charingdiary.TestSupport;
import com.talroren.charingdiary.account.UserSession;
import com.talroren.charingdiary.manager.DiaryManager;
import com.talroren.charingdiary.util.PreferenceUtils;

import org.junit.Test;

public class UserDataTest extends TestSupport {

    @Test
    public void settingsAreKeptPerUserAndOldKeysAreTakenOver() {
        // Global keys without a user id, written before any UserDiaryInfo exists.
        PreferenceUtils.put(MainApplication.getAppContext(), "Diary_Has_Lock", true);
        PreferenceUtils.put(MainApplication.getAppContext(), "Diary_Start", 77L);

        UserDiaryInfo info = new UserDiaryInfo(42);
        assertTrue(info.isHasLock());
        assertEquals(77L, info.getTimeStart());
        // The global key is moved rather than copied: later instances still read true and 77 from
        // the user's own keys.
        assertFalse(PreferenceUtils.contains(MainApplication.getAppContext(), "Diary_Has_Lock"));
        assertTrue(new UserDiaryInfo(42).isHasLock());
        assertEquals(77L, new UserDiaryInfo(42).getTimeStart());

        info.setLockKey("0,1,2");
        info.setTimeEnd(99L);
        // The lock key is stored under PATTERN_KEY followed by the user id, here 42. User 7 has
        // nothing stored and reads the default empty string.
        assertEquals("0,1,2", PreferenceUtils.get(MainApplication.getAppContext(), "PATTERN_KEY42", ""));
        assertEquals(99L, new UserDiaryInfo(42).getTimeEnd());
        assertEquals("", new UserDiaryInfo(7).getLockKey());
    }

    @Test
    public void lockSettingsGoThroughTheSignedInUsersInfo() {
        // Lock settings made through DiaryManager land in user 5's info, as the fresh
        // UserDiaryInfo instances below show.
        signIn(5);
        DiaryManager.getInstance().setLockKey("3,4,5");
        DiaryManager.getInstance().setLock(true);
        DiaryManager.getInstance().setConfirmLock(true);
        assertEquals("3,4,5", new UserDiaryInfo(5).getLockKey());
        assertTrue(new UserDiaryInfo(5).isHasLock());

        // Switching user reloads the session, and user 6 sees none of user 5's lock settings.
        signIn(6);
        assertFalse(DiaryManager.getInstance().isHasLock());
        assertFalse(DiaryManager.getInstance().isHasConfirmLock());
    }

    @Test
    public void storedUserIsLoadedAndLogoutClearsIt() {
        // resetSession ran before this test, so with nothing stored there is no login and the id
        // reads 0.
        assertFalse(UserSession.getInstance().isLogin());
        assertEquals(0, UserSession.getInstance().getUserId());

        signIn(12);
        assertTrue(UserSession.getInstance().isLogin());
        assertEquals(12, UserSession.getInstance().getUserId());
        assertEquals("open12", UserSession.getInstance().getUserInfo().getLoginBean().getOpenId());

        UserSession.getInstance().logout();
        assertFalse(UserSession.getInstance().isLogin());
        // Reloading after logout finds no stored user, so logout removed the record and not only
        // the login flag.
        UserSession.getInstance().loadUserInfo();
        assertNull(UserSession.getInstance().getUserInfo());
    }
}
