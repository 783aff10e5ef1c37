/*
 * Binds the day, month, weather, location, image, text and delete views of a DiaryDetailViewHolder
 * to its fields when constructed. unbind() sets all seven fields back to null. The holder
 * reference is cleared last, so a second unbind() finds it null and throws IllegalStateException.
 */
package com.talroren.charingdiary.module.main;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talroren.charingdiary.R;

public class DiaryDetailViewHolderUnbinder<T extends DiaryDetailActivity.DiaryDetailViewHolder> implements Unbinder {
  protected T holder;

  public DiaryDetailViewHolderUnbinder(T holder, Finder finder, Object source) {
    this.holder = holder;

    holder.mDayView = finder.findRequiredViewAsType(source, R.id.diary_detail_day, "field 'mDayView'", TextView.class);
    holder.mMonthView = finder.findRequiredViewAsType(source, R.id.diary_detail_month, "field 'mMonthView'", TextView.class);
    holder.mWeatherView = finder.findRequiredViewAsType(source, R.id.diary_detail_weather, "field 'mWeatherView'", TextView.class);
    holder.mLocationView = finder.findRequiredViewAsType(source, R.id.diary_detail_location, "field 'mLocationView'", TextView.class);
    holder.mImageView = finder.findRequiredViewAsType(source, R.id.diary_detail_img, "field 'mImageView'", ImageView.class);
    holder.mTextView = finder.findRequiredViewAsType(source, R.id.diary_detail_text, "field 'mTextView'", TextView.class);
    // Unlike the six fields above, the delete view is looked up without a type argument.
    holder.mDeleteView = finder.findRequiredView(source, R.id.delete, "field 'mDeleteView'");
  }

  @Override
  public void unbind() {
    T holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");

    holder.mDayView = null;
    holder.mMonthView = null;
    holder.mWeatherView = null;
    holder.mLocationView = null;
    holder.mImageView = null;
    holder.mTextView = null;
    holder.mDeleteView = null;

    // This must stay the last step, because the null check at the top of unbind() depends on it.
    this.holder = null;
  }
}
