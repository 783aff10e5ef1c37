/*
 * Renders the diary list as one card per day group: each card shows the group's date and stacks
 * one freshly inflated row per diary in that day. Clicking a row opens DiaryDetailActivity with
 * that diary's position counted across all groups in list order. Rows are rebuilt on every bind,
 * so a recycled card never keeps rows from the group it showed before.
 */
package com.talroren.charingdiary.module.main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bumptech.glide.Glide;
import com.talroren.charingdiary.R;
import com.talroren.charingdiary.data.DiaryInfoBean;
import com.talroren.charingdiary.util.CollectionUtils;
import com.talroren.charingdiary.util.DateFormatUtil;

import java.io.File;
import java.util.List;

import timber.log.Timber;

public class DiaryListAdapter extends BaseQuickAdapter<DayGroup, BaseViewHolder> {
        /**
         * Used to inflate rows, load images through Glide and start the detail activity.
         */
        private Context context;

        public DiaryListAdapter(Context context, int layoutResId, List<DayGroup> data) {
            super(layoutResId, data);
            this.context=context;
        }

        @Override
        protected void convert(BaseViewHolder helper, final DayGroup item) {
            helper.setText(R.id.date_day, DateFormatUtil.format(item.dayStart, "dd"));
            helper.setText(R.id.date_date, DateFormatUtil.format(item.dayStart, "MM月 · EEEE"));

            LinearLayout container = helper.getView(R.id.diary_root);
            // A recycled card still holds the rows of its previous group, so without clearing,
            // rows would pile up or mix between days.
            container.removeAllViews();
            // Number of diaries in all groups before this one, used as the offset of the global position
            int startPosition = 0;
            // Sums the sizes of the groups before this one, found by indexOf: with earlier groups
            // of 3 and 2 diaries, startPosition is 5, so this group's second diary gets position
            // 6.
            for (int i = 0; i < getData().indexOf(item); i++) {
                startPosition += getData().get(i).diarys.size();
            }
            for (final DiaryInfoBean diary : item.diarys) {
                View view = LayoutInflater.from(context).inflate(R.layout.activity_main_list_item, container, false);
                container.addView(view);
                // The anonymous listener can only capture a final copy of the running offset.
                final int fStartPosition = startPosition;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, DiaryDetailActivity.class);
                        // Offset plus index inside the group gives the diary's flat index over the
                        // whole list.
                        intent.putExtra("position", fStartPosition +item.diarys.indexOf(diary));
                        Timber.d("onClick %s, %d", diary, fStartPosition +item.diarys.indexOf(diary));
                        context.startActivity(intent);
                    }
                });
                TextView textView = view.findViewById(R.id.content);
                textView.setText(diary.getText());

                ImageView imageView = view.findViewById(R.id.icon);
                // A local image wins only when its path is non-empty and the file is on disk;
                // otherwise the remote URL is used. With no image at all, the icon is hidden and
                // the text gets three lines instead of two.
                if (CollectionUtils.isNotEmpty(diary.getLocalImgPath()) && new File(diary.getLocalImgPath()).exists()) {
                    imageView.setVisibility(View.VISIBLE);
                    Glide.with(context).load(diary.getLocalImgPath()).into(imageView);
                    textView.setMaxLines(2);
                } else if (CollectionUtils.isNotEmpty(diary.getImgUrl())) {
                    imageView.setVisibility(View.VISIBLE);
                    Glide.with(context).load(diary.getImgUrl()).into(imageView);
                    textView.setMaxLines(2);
                } else {
                    imageView.setVisibility(View.GONE);
                    textView.setMaxLines(3);
                }

                TextView timeText = view.findViewById(R.id.time);
                timeText.setText(DateFormatUtil.format(diary.getTime(), "HH:mm"));
                TextView locationText = view.findViewById(R.id.location);
                if (CollectionUtils.isNotEmpty(diary.getLocation())) {
                    locationText.setVisibility(View.VISIBLE);
                    // The location follows the time, separated by "/ ".
                    locationText.setText("/ " + diary.getLocation());
                } else {
                    locationText.setVisibility(View.GONE);
                }

                // The first row of a day gets no divider, so dividers appear only between rows of
                // the same day.
                if (item.diarys.indexOf(diary) == 0) {
                    view.findViewById(R.id.divider).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                }
            }
        }
    }
