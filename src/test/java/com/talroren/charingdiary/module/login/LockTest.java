/*
 * Exercises LockActivity's reset, disable and check modes by drawing patterns on its pattern view
 * with TestSupport.draw. Each test signs in user 7 and stores the starting key through
 * DiaryManager. It then reads back the key, the lock flag, the title, and the result or started
 * activity. Keys are stored as cell numbers joined by '-', as in 0-1-2-5.
 */
package com.talroren.charingdiary.module.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.talroren.charingdiary.R;
import com.talroren.charingdiary.TestSupport;
import com.talroren.charingdiary.manager.DiaryManager;
import com.talroren.charingdiary.module.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LockTest extends TestSupport {
    /**
     * The activity opened last by open; title() reads from it.
     */
    private Activity lock;

    private View open(int mode, String key) {
        signIn(7);
        DiaryManager.getInstance().setLockKey(key);
        // An empty key means no lock, so a reset starting from "" has no old pattern to check.
        DiaryManager.getInstance().setLock(!key.isEmpty());
        Intent intent = new Intent().putExtra("Intent_Mode", mode);
        lock = Robolectric.buildActivity(LockActivity.class, intent).setup().get();
        return lock.findViewById(R.id.patternView);
    }

    private String title() {
        return ((TextView) lock.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void settingALockSavesTheConfirmedPattern() throws Exception {
        // With no old key, reset goes straight to drawing the new pattern, and the first drawing
        // asks for confirmation.
        View pattern = open(LockActivity.MODE_RESET, "");
        draw(pattern, 0, 1, 2, 5);
        assertEquals(lock.getString(R.string.lock_confirm), title());
        // A confirmation that differs from the first drawing saves nothing.
        draw(pattern, 0, 1, 2);
        assertFalse(DiaryManager.getInstance().isHasLock());
        draw(pattern, 0, 1, 2, 5);
        assertEquals("0-1-2-5", DiaryManager.getInstance().getLockKey());
        assertTrue(DiaryManager.getInstance().isHasLock());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(lock::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test
    public void resettingAsksTheOldPatternFirstAndAcknowledgesOnlyOnce() {
        View pattern = open(LockActivity.MODE_RESET, "0-4-8");
        // With confirmation already recorded, no acknowledgement dialog is expected at the end.
        DiaryManager.getInstance().setConfirmLock(true);
        assertEquals(lock.getString(R.string.lock_check_reset), title());
        // A wrong old pattern, even drawn twice, leaves 0-4-8 in place. Only after 0-4-8 does the
        // new pattern count, drawn twice to confirm.
        draw(pattern, 6, 7, 8);
        draw(pattern, 6, 7, 8);
        assertEquals("0-4-8", DiaryManager.getInstance().getLockKey());
        draw(pattern, 0, 4, 8);
        draw(pattern, 6, 7, 8);
        draw(pattern, 6, 7, 8);
        assertEquals("6-7-8", DiaryManager.getInstance().getLockKey());
        assertTrue(lock.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theStoredPatternTurnsTheLockOff() {
        View pattern = open(LockActivity.MODE_DISABLE, "0-4-8");
        // A drawing that is not the stored key leaves the lock on.
        draw(pattern, 0, 4);
        assertTrue(DiaryManager.getInstance().isHasLock());
        draw(pattern, 0, 4, 8);
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertTrue(lock.isFinishing());
        // The right pattern clears both key and flag and finishes with RESULT_OK.
        assertEquals("", DiaryManager.getInstance().getLockKey());
        assertFalse(DiaryManager.getInstance().isHasLock());
    }

    @Test
    public void theRightPatternUnlocksAndMissesAreShown() {
        View pattern = open(LockActivity.MODE_CHECK, "0-4-8");
        draw(pattern, 0, 4);
        // After one miss the title still asks for the pattern; the wrong-pattern message appears
        // only after the second miss.
        assertEquals(lock.getString(R.string.lock_check_unlock), title());
        draw(pattern, 0, 4);
        assertEquals(lock.getString(R.string.lock_wrong), title());
        draw(pattern, 0, 4, 8);
        // The right pattern opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backLeavesTheAppThroughClearActivityOnlyFromTheCheck() {
        open(LockActivity.MODE_CHECK, "0-4-8");
        lock.onBackPressed();
        Intent clear = shadowOf(lock).getNextStartedActivity();
        // Back from the check starts ClearActivity in a new, cleared task, and it finishes as soon
        // as it is set up.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, clear.getFlags());
        assertTrue(Robolectric.buildActivity(ClearActivity.class, clear).setup().get().isFinishing());

        open(LockActivity.MODE_RESET, "0-4-8");
        // From reset, back only finishes the lock screen and starts nothing.
        lock.onBackPressed();
        assertTrue(lock.isFinishing());
        assertNull(shadowOf(lock).getNextStartedActivity());
    }
}
