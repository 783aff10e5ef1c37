/*
 * Pattern-lock screen with three modes, chosen by the "Intent_Mode" extra: check unlocks the app,
 * reset records a new pattern, and disable removes the stored one. onCreate reads the stored key
 * from DiaryManager into patternString, then installs a PatternView listener for the mode. Reset
 * and disable first make the user match the current key before they act. patternString is state
 * shared by every listener: it holds the stored key while verifying, and in reset it is emptied
 * and then holds the first drawing until that drawing is confirmed. Installing a listener replaces
 * the previous one, so calling resetPattern moves the screen to its next stage.
 */
package com.talroren.charingdiary.module.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.eftimoff.patternview.PatternView;
import com.talroren.charingdiary.R;
import com.talroren.charingdiary.account.UserSession;
import com.talroren.charingdiary.manager.DiaryManager;
import com.talroren.charingdiary.ui.ActivityNavigator;
import com.talroren.charingdiary.ui.BaseActivity;
import com.talroren.charingdiary.ui.CircleCropTransformation;
import com.talroren.charingdiary.util.CollectionUtils;
import logging.core.Logger;
import statusbar.tint.StatusBarTint;

public class LockActivity extends BaseActivity {
    /**
     * Mode values for the "Intent_Mode" extra, compared in both onCreate and onBackPressed.
     */
    public static int MODE_CHECK = 1;
    public static int MODE_RESET = 2;
    public static int MODE_DISABLE = 3;

    @BindView(R.id.title)
    TextView mTitleView;

    @BindView(R.id.patternView)
    PatternView mPatternView;

    @BindView(R.id.icon)
    ImageView mIconView;

    /**
     * Holds the stored key while verifying; during reset it stays empty until the first drawing,
     * then holds that drawing until it is confirmed.
     */
    private String patternString;

    /**
     * Counts failed unlocks in check mode and is never reset, so once the warning title appears it
     * stays.
     */
    private int wrongAttempts = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        ButterKnife.bind(this);
        // A missing extra falls back to MODE_CHECK.
        int mode = getIntent().getIntExtra("Intent_Mode", MODE_CHECK);

        // Check mode hides the action bar and tints the status bar on KitKat and later; the other
        // modes show an up arrow, which onOptionsItemSelected handles.
        if (mode == MODE_CHECK) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                StatusBarTint.setStatusBarColor(this, getResources().getColor(R.color.black_overlay));
            }
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        // The avatar is loaded, cropped to a circle, only when a user is logged in.
        if (UserSession.getInstance().isLogin()) {
            final String figureUrl = UserSession.getInstance().getUserInfo().getFigureUrl();
            Glide.with(this)
                    .load(figureUrl)
                    .transform(new CircleCropTransformation(this))
                    .into(mIconView);
        }

        // The key is read once here; every listener below compares against or rewrites this copy,
        // not the stored value.
        patternString = DiaryManager.getInstance().getLockKey();
        Logger.info("mode=%d", mode);

        if (mode == MODE_CHECK) {
            checkPattern();
        } else if (mode == MODE_RESET) {
            // With a key stored, the old pattern must be matched before a new one can be drawn;
            // with none, recording starts at once.
            if (CollectionUtils.isNotEmpty(patternString)) {
                Logger.info("first check pattern");
                mTitleView.setText(R.string.lock_check_reset);
                mPatternView.setOnPatternDetectedListener(new PatternView.OnPatternDetectedListener() {
                    @Override
                    public void onPatternDetected() {
                        if (patternString.equals(mPatternView.getPatternString())) {
                            mPatternView.setDisplayMode(PatternView.DisplayMode.Correct);
                            // patternString must be emptied before resetPattern runs, so the next
                            // drawing counts as the first new pattern and is not compared with the
                            // old key.
                            patternString = "";
                            resetPattern();
                            mPatternView.clearPattern(500);
                        } else {
                            mPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                            mPatternView.clearPattern(500);
                        }
                    }
                });
            } else {
                resetPattern();
            }

        } else if (mode == MODE_DISABLE) {
            // Only when a key is stored is a listener installed; a match writes an empty key,
            // turns the lock off and returns RESULT_OK.
            if (CollectionUtils.isNotEmpty(patternString)) {
                Logger.info("first check pattern");
                mTitleView.setText(R.string.lock_check_off);
                mPatternView.setOnPatternDetectedListener(new PatternView.OnPatternDetectedListener() {
                    @Override
                    public void onPatternDetected() {
                        if (patternString.equals(mPatternView.getPatternString())) {
                            mPatternView.setDisplayMode(PatternView.DisplayMode.Correct);
                            Logger.info("confirm and cancel pattern");
                            patternString = "";
                            DiaryManager.getInstance().setLockKey(patternString);
                            DiaryManager.getInstance().setLock(false);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            mPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                            mPatternView.clearPattern(500);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // In check mode, after the default back handling, a new cleared task holding only
        // ClearActivity is started, so back leaves the app instead of showing the screens under
        // the lock. Reset and disable return to the screen that opened them.
        if (getIntent().getIntExtra("Intent_Mode", MODE_CHECK) == MODE_CHECK) {
            Intent startMain = new Intent(this, ClearActivity.class);
            startMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(startMain);
        }
    }

    /**
     * Home finishes the screen, and the item is still passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //This is the home button on the action bar
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Two-stage recording driven by patternString. While it is empty, the drawing becomes the
     * candidate and the title asks for confirmation. After that, a matching drawing is saved as
     * the key and the lock is turned on. A mismatch shows the error and keeps the candidate, so
     * only the confirmation is retried. Callers must empty patternString first.
     */
    private void resetPattern() {
        Logger.info("resetPattern");
        mTitleView.setText(R.string.lock_reset);
        mPatternView.setOnPatternDetectedListener(new PatternView.OnPatternDetectedListener() {
            @Override
            public void onPatternDetected() {
                if (CollectionUtils.isEmpty(patternString)) {
                    Logger.info("get first pattern");
                    patternString = mPatternView.getPatternString();
                    mTitleView.setText(R.string.lock_confirm);
                    mPatternView.clearPattern(500);
                } else if (patternString.equals(mPatternView.getPatternString())) {
                    mPatternView.setDisplayMode(PatternView.DisplayMode.Correct);
                    Logger.info("confirm and save pattern");
                    DiaryManager.getInstance().setLockKey(patternString);
                    DiaryManager.getInstance().setLock(true);
                    // The first time a lock is ever confirmed, the flag is set and a
                    // non-cancelable dialog must be acknowledged before RESULT_OK and finish;
                    // later saves finish at once.
                    if (!DiaryManager.getInstance().isHasConfirmLock()) {
                        DiaryManager.getInstance().setConfirmLock(true);
                        new AlertDialog.Builder(LockActivity.this)
                                .setMessage(R.string.lock_correct)
                                .setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setResult(RESULT_OK);
                                        finish();

                                    }
                                })
                                .setCancelable(false)
                                .show();
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    mPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                    mPatternView.clearPattern(500);
                    Logger.info("wrong confirm pattern");
                }
            }
        });
    }

    /**
     * Unlock stage of check mode: a match sets RESULT_OK and goes to the main screen through
     * ActivityNavigator; with no stored key, no listener is installed.
     */
    private void checkPattern() {
        Logger.info("checkPattern");
        if (CollectionUtils.isNotEmpty(patternString)) {
            mTitleView.setText(R.string.lock_check_unlock);
            mPatternView.setOnPatternDetectedListener(new PatternView.OnPatternDetectedListener() {
                @Override
                public void onPatternDetected() {
                    if (patternString.equals(mPatternView.getPatternString())) {
                        mPatternView.setDisplayMode(PatternView.DisplayMode.Correct);
                        setResult(RESULT_OK);
                        ActivityNavigator.jumpToMain(LockActivity.this);
                    } else {
                        mPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                        mPatternView.clearPattern(500);
                        wrongAttempts++;
                        // Example: the first wrong drawing leaves wrongAttempts at 1 and the title
                        // unchanged; the second raises it to 2 and shows the warning title.
                        if (wrongAttempts >= 2) {
                            mTitleView.setText(R.string.lock_wrong);
                        }
                    }
                }
            });
        }

    }
}
