/*
 * Lets the user compose one diary entry from text, at most one image, an optional location and
 * optional weather, then saves it locally and sends it through DiaryManager. onCreate restores any
 * draft held in the static savedDiary and may start a weather fetch. The location and image icons
 * go through InputPermissions, which calls back openLocationSelector or openImageSelector. The
 * results of those screens come back in onActivityResult, keyed by request code. Typing enables or
 * disables the done menu item. Done saves, sends and posts NewDiaryEvent, while Up stores the
 * current contents as a draft for the next open.
 */
package com.talroren.charingdiary.module.input;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bumptech.glide.Glide;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.talroren.charingdiary.R;
import com.talroren.charingdiary.account.UserSession;
import com.talroren.charingdiary.event.NewDiaryEvent;
import com.talroren.charingdiary.manager.DiaryManager;
import com.talroren.charingdiary.manager.LocationWeatherService;
import com.talroren.charingdiary.util.CollectionUtils;
import com.talroren.charingdiary.util.PreferenceUtils;
import com.talroren.charingdiary.data.DiaryInfoBean;
import com.talroren.charingdiary.module.common.ImageDeleteActivity;
import com.talroren.charingdiary.ui.BaseActivity;
import com.yongchun.library.view.ImageSelectorActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

import rx.functions.Action1;

import timber.log.Timber;

public class InputActivity extends BaseActivity {
    @BindView(R.id.checkbox_camera)
    ImageView mCheckCameraView;
    @BindView(R.id.checkbox_location)
    ImageView mCheckLocationView;
    @BindView(R.id.checkbox_weather)
    ImageView mCheckWeatherView;
    @BindView(R.id.input_edit)
    EditText mEditText;
    @BindView(R.id.icon)
    ImageView mPhotoView;
    @BindView(R.id.location_text)
    TextView mLocationView;
    @BindView(R.id.weather_text)
    TextView mWeatherView;

    /**
     * Current draft values that refreshViews mirrors into the views; text is only filled from a
     * restored draft, while saved diaries take their text straight from mEditText.
     */
    private String imagePath;
    private String text;
    private String location;
    private String weather;

    /**
     * Stays null until onCreateOptionsMenu runs, so updateDoneButton checks it; edits made before
     * then are covered by the updateDoneButton call in onCreateOptionsMenu.
     */
    private MenuItem doneMenuItem;
    private boolean hasLocation;
    private boolean hasWeather;

    /**
     * Static, so it outlives this activity instance and is shared by every instance in the
     * process: Up navigation fills it, the next onCreate reads it, and a successful done clears
     * it.
     */
    private static DiaryInfoBean savedDiary = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("onCreate");
        setContentView(R.layout.activity_input);
        ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Holds the last value chosen in onWeatherChecked, so if weather was left on, a fetch
        // starts automatically the next time the screen opens.
        hasWeather = (Boolean) PreferenceUtils.get(this, "default_has_weather", false);

        // refreshViews is called only here, so without a draft the views keep their layout
        // defaults.
        if (savedDiary != null) {
            text = savedDiary.getText();
            imagePath = savedDiary.getLocalImgPath();
            location = savedDiary.getLocation();
            // A restored location counts as selected only when it is non-empty, e.g. an empty
            // string saved from the no-location entry leaves the icon unchecked.
            if (CollectionUtils.isNotEmpty(location)) {
                hasLocation = true;
            }
            weather = savedDiary.getWeather();
            if (CollectionUtils.isNotEmpty(weather)) {
                hasWeather = true;
            }
            refreshViews();
        }

        // Fetches only when weather is wanted and no string is held; a draft that already carries
        // weather keeps its old string instead of refetching.
        if (hasWeather && CollectionUtils.isEmpty(weather)) {
            fetchWeather();
        }
    }

    /**
     * bindEditText's setText fires the text watcher, but updateDoneButton does nothing here
     * because the menu does not exist yet during onCreate.
     */
    private void refreshViews() {
        bindEditText();
        updateLocationView();
        updateWeatherView();
        updateImageView();
    }

    private void bindEditText() {
        mEditText.setText(text);
        // Puts the cursor after the restored text so typing continues at the end.
        mEditText.setSelection(text.length());
    }

    @OnTextChanged(value = R.id.input_edit,
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onEditTextChanged(Editable s) {
        updateDoneButton();
    }

    @OnClick(R.id.icon)
    void onClickIcon(View v) {
        Intent it = new Intent(this, ImageDeleteActivity.class);
        it.putExtra("previewUrl", imagePath);
        startActivityForResult(it, 4);
    }

    private void updateDoneButton() {
        if (doneMenuItem != null && mEditText != null) {
            // Enabled only for non-blank text, e.g. "  " trims to length 0 and disables the item.
            doneMenuItem.setEnabled(mEditText.getText().toString().trim().length() > 0);
        }
    }

    private void updateLocationView() {
        if (hasLocation) {
            mCheckLocationView.setImageResource(R.mipmap.ic_location_checked);
        } else {
            mCheckLocationView.setImageResource(R.mipmap.ic_location_normal);
        }
        // Whatever location holds is shown as is, so an empty string clears the label.
        mLocationView.setText(location);
    }

    private void updateWeatherView() {
        if (hasWeather) {
            mCheckWeatherView.setImageResource(R.mipmap.ic_weather_checked);
        } else {
            mCheckWeatherView.setImageResource(R.mipmap.ic_weather_normal);
        }
        mWeatherView.setText(weather);
    }

    /**
     * An empty path shows a transparent placeholder; this is the state after the preview screen
     * returns with request code 4.
     */
    private void updateImageView() {
        if (CollectionUtils.isNotEmpty(imagePath)) {
            Timber.d("show pic:%s", imagePath);
            Glide.with(this)
                    .load(Uri.fromFile(new File(imagePath)))
                    .into(mPhotoView);
        } else {
            Timber.d("empty image");
            mPhotoView.setImageResource(android.R.color.transparent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_input, menu);
        // Keeps the item so later edits can toggle it; the immediate updateDoneButton call enables
        // it at once when a restored draft already has text.
        doneMenuItem = menu.findItem(R.id.action_done);
        updateDoneButton();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Only the Up item stores a draft, and it keeps the untrimmed field text along with
            // the image, location and weather.
            savedDiary = buildCurrentDiary();
            finish();
        } else if (id == R.id.action_done) {
            // Blank text shows a toast and closes nothing; the input_done event is logged in both
            // cases.
            if (CollectionUtils.isNotEmpty(mEditText.getText().toString().trim())) {
                // Cleared before saving so the next open starts empty instead of restoring this
                // entry.
                savedDiary = null;
                saveAndSendDiary();
                finish();
            } else {
                Toast.makeText(this, "内容为空", Toast.LENGTH_SHORT).show();
            }
            Answers.getInstance().logCustom(new CustomEvent("input_done"));
        }

        return super.onOptionsItemSelected(item);
    }

    private DiaryInfoBean buildCurrentDiary() {
        Timber.d("getCurrentDiaryInfo");
        DiaryInfoBean diaryInfoBean = new DiaryInfoBean();
        // The time is taken when the bean is built, so a draft's stored time is never reused:
        // onCreate does not read it back.
        diaryInfoBean.setTime(System.currentTimeMillis());
        // Reads the live field rather than the text member, which is only set from a restored
        // draft.
        diaryInfoBean.setText(mEditText.getText().toString());
        diaryInfoBean.setLocalImgPath(imagePath);
        diaryInfoBean.setLocation(location);
        diaryInfoBean.setWeather(weather);
        diaryInfoBean.setUserId(UserSession.getInstance().getUserId());
        return diaryInfoBean;
    }

    private void saveAndSendDiary() {
        Timber.d("saveAndSendDiary");
        // The local save happens before the send; the send's success or error is only logged, so a
        // failed send still leaves the saved copy.
        DiaryInfoBean diaryInfoBean = buildCurrentDiary();
        diaryInfoBean.save();
        DiaryManager.getInstance().sendDiary(diaryInfoBean).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                Timber.d("sendDiary success");
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Timber.e(throwable.getMessage());
            }
        });
        // Posted as soon as subscribe returns, whatever the outcome of the send.
        EventBus.getDefault().post(new NewDiaryEvent());
    }

    @OnClick(R.id.checkbox_weather)
    public void onWeatherChecked(View view) {
        // Stores and logs the toggled value; hasWeather itself turns on only when weather arrives.
        boolean switchedOn = !hasWeather;
        PreferenceUtils.put(this, "default_has_weather", switchedOn);
        // Turning off also empties the string, so a diary built afterwards stores empty weather
        // rather than the old value.
        if (hasWeather) {
            hasWeather = false;
            weather = "";
            updateWeatherView();
        } else {
            fetchWeather();
        }
        Answers.getInstance().logCustom(new CustomEvent("input_weather")
                .putCustomAttribute("aciton", switchedOn ? "on" : "off"));
    }

    private void fetchWeather() {
        LocationWeatherService.getInstance().requestWeather(new LocationWeatherService.WeatherCallback() {
            @Override
            public void onWeather(boolean success, String weatherStr) {
                // The string is stored even on failure, while the flag follows success; so a
                // failed fetch shows the returned string next to an unchecked icon.
                weather = weatherStr;
                if (success) {
                    hasWeather = true;
                } else {
                    hasWeather = false;
                }
                updateWeatherView();
            }
        });
    }

    @OnClick(R.id.checkbox_location)
    public void onLocationChecked(View view) {
        // InputPermissions opens the selector at once when the location permissions are held,
        // otherwise only after they are granted.
        InputPermissions.checkLocationPermission(this);
        Answers.getInstance().logCustom(new CustomEvent("input_location"));
    }

    @OnClick(R.id.checkbox_camera)
    public void onSelectedImage(View view) {
        InputPermissions.checkStoragePermission(this);
        Answers.getInstance().logCustom(new CustomEvent("input_image"));
    }

    /**
     * Package-private so InputPermissions can call it; passing the current location lets the
     * selector preselect it, and the choice returns under request code 3.
     */
    void openLocationSelector() {
        Intent intent = new Intent(this, LocationSelectedActivity.class);
        intent.putExtra("LOCATION_SELECTED", location);
        startActivityForResult(intent, 3);
    }

    /**
     * The picked images come back in the ImageSelectorActivity.REQUEST_IMAGE case of
     * onActivityResult.
     */
    void openImageSelector() {
        ImageSelectorActivity.start(this, 1, 2, true, true, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is needed because InputPermissions opens the matching selector only from this
        // callback after a grant.
        InputPermissions.onPermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so backing out of a picker or the preview keeps the
        // current values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case ImageSelectorActivity.REQUEST_IMAGE:
                // images picked in ImageSelectorActivity
                ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra(ImageSelectorActivity.REQUEST_OUTPUT);
                if (CollectionUtils.isNotEmpty(images)) {
                    // Only the first path is kept, so a diary holds a single image.
                    imagePath = images.get(0);
                    updateImageView();
                }
                break;
            case 3:
                // No extra clears the location; an empty extra, which the selector returns for its
                // no-location entry, also unchecks the icon.
                if (data.hasExtra("LOCATION_SELECTED")) {
                    location = data.getStringExtra("LOCATION_SELECTED");
                    hasLocation = CollectionUtils.isNotEmpty(location);
                } else {
                    location = "";
                    hasLocation = false;
                }
                updateLocationView();
                break;
            case 4:
                // Any RESULT_OK from the preview screen removes the image.
                imagePath = "";
                updateImageView();
                break;
            default:
                break;
            }
        }
    }
}
