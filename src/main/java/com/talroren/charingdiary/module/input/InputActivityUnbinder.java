/*
 * Connects InputActivity's view fields to layout views by id and routes clicks and text changes to
 * its handler methods; unbind reverses all of it. The constructor looks up each required view,
 * casts it into the target's field and keeps its own reference wherever a listener was attached.
 * Those references let unbind detach the listeners after the target's fields are nulled. It
 * expects one unbind per construction, and a second call throws.
 */
package com.talroren.charingdiary.module.input;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.talroren.charingdiary.R;

public class InputActivityUnbinder<T extends InputActivity> implements Unbinder {
  /**
   * Set to null by unbind and then used as the marker that the bindings are already cleared.
   */
  protected T target;

  /**
   * Held apart from the target's fields so listeners can still be removed after those fields are
   * set to null.
   */
  private View checkCameraView;
  private View checkLocationView;
  private View checkWeatherView;
  private View editTextView;
  private TextWatcher editTextWatcher;
  private View photoView;

  public InputActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The description string names the field and handler, and is used in the error raised when the
    // id is missing from the layout.
    view = finder.findRequiredView(source, R.id.checkbox_camera, "field 'mCheckCameraView' and method 'onSelectedImage'");
    target.mCheckCameraView = finder.castView(view, R.id.checkbox_camera, "field 'mCheckCameraView'", ImageView.class);
    checkCameraView = view;
    // The click listener is debounced so that a rapid double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectedImage(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.checkbox_location, "field 'mCheckLocationView' and method 'onLocationChecked'");
    target.mCheckLocationView = finder.castView(view, R.id.checkbox_location, "field 'mCheckLocationView'", ImageView.class);
    checkLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationChecked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.checkbox_weather, "field 'mCheckWeatherView' and method 'onWeatherChecked'");
    target.mCheckWeatherView = finder.castView(view, R.id.checkbox_weather, "field 'mCheckWeatherView'", ImageView.class);
    checkWeatherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWeatherChecked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.input_edit, "field 'mEditText' and method 'onEditTextChanged'");
    target.mEditText = finder.castView(view, R.id.input_edit, "field 'mEditText'", EditText.class);
    editTextView = view;
    // Only afterTextChanged forwards, matching the AFTER_TEXT_CHANGED callback declared on
    // onEditTextChanged.
    editTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onEditTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(editTextWatcher);
    view = finder.findRequiredView(source, R.id.icon, "field 'mPhotoView' and method 'onClickIcon'");
    target.mPhotoView = finder.castView(view, R.id.icon, "field 'mPhotoView'", ImageView.class);
    photoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIcon(p0);
      }
    });
    // Display-only views get no listener, so no separate reference is kept for them.
    target.mLocationView = finder.findRequiredViewAsType(source, R.id.location_text, "field 'mLocationView'", TextView.class);
    target.mWeatherView = finder.findRequiredViewAsType(source, R.id.weather_text, "field 'mWeatherView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The target's fields are nulled first, and the views are then reached through the references
    // kept here.
    target.mCheckCameraView = null;
    target.mCheckLocationView = null;
    target.mCheckWeatherView = null;
    target.mEditText = null;
    target.mPhotoView = null;
    target.mLocationView = null;
    target.mWeatherView = null;

    checkCameraView.setOnClickListener(null);
    checkCameraView = null;
    checkLocationView.setOnClickListener(null);
    checkLocationView = null;
    checkWeatherView.setOnClickListener(null);
    checkWeatherView = null;
    ((TextView) editTextView).removeTextChangedListener(editTextWatcher);
    // The watcher was removed from the field just above; only then are both references dropped.
    editTextWatcher = null;
    editTextView = null;
    photoView.setOnClickListener(null);
    photoView = null;

    this.target = null;
  }
}
