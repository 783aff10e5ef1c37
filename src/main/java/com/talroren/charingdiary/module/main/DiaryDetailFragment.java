/*
 * Shows one diary entry in a fragment. After binding views, it picks an image source and fills the
 * text, date, weather and location views. A tap on the image opens a preview, and a tap on the
 * delete view opens a confirmation dialog. Confirming sends a delete request off the main thread;
 * on a response it calls delete on the entry and shows a toast if the fragment still has an
 * activity. The diary field must be set before the view is created, because onCreateView reads it
 * at once.
 */
package com.talroren.charingdiary.module.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.common.collect.Lists;
import com.talroren.charingdiary.R;
import com.talroren.charingdiary.account.UserSession;
import com.talroren.charingdiary.util.DateUtils;
import com.talroren.charingdiary.util.StringUtils;
import com.talroren.charingdiary.data.DiaryInfoBean;
import com.talroren.charingdiary.net.NetClient;
import com.talroren.charingdiary.net.bean.business.DeleteDiaryReq;
import com.talroren.charingdiary.net.bean.business.DeleteDiaryRsp;
import com.yongchun.library.model.LocalMedia;
import com.yongchun.library.view.ImagePreviewActivity;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class DiaryDetailFragment extends Fragment {
    @BindView(R.id.delete)
    View mDeleteView;

    @BindView(R.id.diary_detail_text)
    TextView mTextView;
    @BindView(R.id.diary_detail_img)
    ImageView mImageView;
    @BindView(R.id.diary_detail_day)
    TextView mDayView;
    @BindView(R.id.diary_detail_month)
    TextView mMonthView;
    @BindView(R.id.diary_detail_location)
    TextView mLocationView;
    @BindView(R.id.diary_detail_weather)
    TextView mWeatherView;

    /**
     * Entry shown by this fragment. Nothing here assigns it, so the caller must set it before
     * onCreateView runs; the delete callbacks read it again later.
     */
    DiaryInfoBean diary;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View r= inflater.inflate(R.layout.activity_diary_detail_item, container, false);
        // Binding fills every @BindView field from the inflated root, so it has to run before any
        // of those views are touched below.
        ButterKnife.bind(this, r);

        // prefer the local image file if it still exists, otherwise the remote url
        final String imagePath;
        // An empty path is skipped without touching the file system, and a stored path whose file
        // was removed falls through to the remote url. If both are empty, imagePath ends up empty
        // and the image view is hidden.
        if (StringUtils.isNotEmpty(diary.getLocalImgPath()) && new File(diary.getLocalImgPath()).exists()) {
            imagePath = diary.getLocalImgPath();
        } else if (StringUtils.isNotEmpty(diary.getImgUrl())) {
            imagePath = diary.getImgUrl();
        } else {
            imagePath = "";
        }

        if (StringUtils.isNotEmpty(imagePath)) {
            mImageView.setVisibility(View.VISIBLE);
            Glide.with(getActivity())
                    .load(imagePath)
                    .into(mImageView);
            // imagePath is final so this listener can capture it; the preview receives two
            // one-element lists built from that same path.
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagePreviewActivity.startPreview(getActivity(), Lists.newArrayList(new LocalMedia[]{
                                    new LocalMedia(imagePath)
                            }
                    ), Lists.newArrayList(new LocalMedia[]{
                                    new LocalMedia(imagePath)
                            }
                    ), 1, 0);
                }
            });

        } else {
            // GONE rather than INVISIBLE, so an entry without a picture leaves no blank space.
            mImageView.setVisibility(View.GONE);
        }

        mTextView.setText(diary.getText());
        // Both date views come from the same timestamp with different patterns: "dd" gives the
        // two-digit day, and the next line gives the two-digit month followed by "月·" and the
        // weekday name.
        mDayView.setText(DateUtils.format(diary.getTime(), "dd"));
        mMonthView.setText(DateUtils.format(diary.getTime(), "MM月·EEEE"));
        if (StringUtils.isNotEmpty(diary.getWeather())) {
            mWeatherView.setVisibility(View.VISIBLE);
            mWeatherView.setText(diary.getWeather());
        } else {
            mWeatherView.setVisibility(View.GONE);
        }
        // The time line shows HH:mm in both branches, with " / " and the location appended only
        // when one is recorded.
        if (StringUtils.isNotEmpty(diary.getLocation())) {
            mLocationView.setText(DateUtils.format(diary.getTime(), "HH:mm") + " / " + diary.getLocation());
        } else {
            mLocationView.setText(DateUtils.format(diary.getTime(), "HH:mm"));
        }

        mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is deleted until the positive button is pressed; the negative button has
                // no listener, so it only closes the dialog.
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.delete_diary_content)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //delete diary
                                Timber.d("delete each %s", diary);
                                // The request carries the current user's id and this entry's id.
                                // It runs on the io scheduler, and its result is delivered on the
                                // main thread so the callbacks can show toasts.
                                NetClient
                                        .getInstance()
                                        .getService()
                                        .deleteDiary(new DeleteDiaryReq(
                                                UserSession.getInstance().getUserId(), diary.getDiaryId()))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<DeleteDiaryRsp>() {
                                            @Override
                                            public void call(DeleteDiaryRsp o) {
                                                // Delete is called on the entry only after the
                                                // server answers; on error the entry is kept and a
                                                // failure toast is shown instead.
                                                diary.delete();
                                                // The fragment may have left its activity meanwhile.
                                                if (getActivity() != null) {
                                                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                if (getActivity() != null) {
                                                    Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        });

        return r;
    }
}
