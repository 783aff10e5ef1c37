/*
 * Shows the signed-in user's diary entries as a horizontally paged list with one entry per page,
 * opened at the position passed in the launching intent. The adapter looks up each entry through
 * DiaryInfoBean by position and gets its item count from a database query filtered by user id, so
 * both follow the stored records. Scroll and layout listeners scale pages horizontally so the
 * centred page is full width and its neighbours are at 92%. Deleting an entry calls the server
 * first; only on success does it remove the local record, refresh the pager and post a sync event.
 */
package com.talroren.charingdiary.module.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.talroren.charingdiary.R;
import com.talroren.charingdiary.account.UserSession;
import com.talroren.charingdiary.util.CollectionUtils;
import com.talroren.charingdiary.util.DateFormatUtil;
import com.talroren.charingdiary.data.DiaryInfoBean;
import com.talroren.charingdiary.event.DiarySyncEvent;
import com.talroren.charingdiary.module.common.ImagePreviewActivity;
import com.talroren.charingdiary.net.ApiClient;
import com.talroren.charingdiary.net.bean.business.DeleteDiaryReq;
import com.talroren.charingdiary.net.bean.business.DeleteDiaryRsp;
import com.talroren.charingdiary.ui.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import statusbar.tint.StatusBarTint;

import timber.log.Timber;

public class DiaryDetailActivity extends BaseActivity {
    @BindView(R.id.viewPager) RecyclerViewPager mRecyclerView;
    @BindView(R.id.toolbar) Toolbar mToolbar;

    /**
     * Kept as a field so the delete callback inside onBindViewHolder can call notifyDataSetChanged
     * on it.
     */
    private RecyclerView.Adapter<DiaryDetailViewHolder> adapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_detail);
        // Must follow setContentView, because the bound views are looked up in the layout just
        // inflated.
        ButterKnife.bind(this);
        StatusBarTint.setStatusBarColor(this, getResources().getColor(R.color.black_overlay));
        setToolbar(mToolbar);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.black));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // Horizontal and not reversed, so pages sit side by side from left to right.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            // Pages shrink horizontally the further they move away from the centre
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int childCount = mRecyclerView.getChildCount();
                if (childCount > 0) {
                    // The first child's width stands for the page width, and mid is the left edge
                    // a page has when centred: a pager 1000 wide with pages 800 wide gives mid =
                    // 100.
                    int midItemWidth = mRecyclerView.getChildAt(0).getWidth();
                    int mid = (mRecyclerView.getWidth() - midItemWidth) / 2;
                    for (int i = 0; i < childCount; i++) {
                        View childAt = recyclerView.getChildAt(i);
                        // Pages at or left of centre shrink from 1.0 toward 0.92 over one page
                        // width: with mid 100 and width 800, left 100 gives 1.0, left -300 gives
                        // scale 0.5 and so 0.96, and anything at or beyond -700 stays at 0.92.
                        if (childAt.getLeft() <= mid) {
                            float scale = childAt.getLeft() >= (mid - childAt.getWidth()) ?
                                    (mid - childAt.getLeft()) * 1.0f / childAt.getWidth() : 1f;
                            childAt.setScaleX(1f - scale * 0.07999998f);
                        } else {
                            // Pages right of centre grow from 0.92 at left = width - mid toward
                            // 1.0 near mid: with the same numbers, left 900 gives 0.92, left 500
                            // gives 0.96, and any left past 900 stays at 0.92.
                            float scale = childAt.getLeft() <= recyclerView.getWidth() - mid ?
                                    (recyclerView.getWidth() - mid - childAt.getLeft()) * 1.0f / childAt.getWidth() : 0f;
                            childAt.setScaleX(0.92f + scale * 0.07999998f);
                        }
                    }
                }

            }
        });
        // The scroll listener only runs while scrolling, so after each layout the neighbour pages
        // are set to 0.92 here and start out shrunk.
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // With fewer than three children only one neighbour is on screen: at position 0 it
                // is the second child on the right, otherwise it is the first child on the left.
                if (mRecyclerView.getChildCount() < 3) {
                    if (mRecyclerView.getChildAt(1) != null) {
                        if (mRecyclerView.getCurrentPosition() == 0) {
                            mRecyclerView.getChildAt(1).setScaleX(0.92f);
                        } else {
                            mRecyclerView.getChildAt(0).setScaleX(0.92f);
                        }
                    }
                } else {
                    // With three or more children, the first and third are treated as the left and
                    // right neighbours of the centred second child.
                    if (mRecyclerView.getChildAt(0) != null) {
                        mRecyclerView.getChildAt(0).setScaleX(0.92f);
                    }
                    if (mRecyclerView.getChildAt(2) != null) {
                        mRecyclerView.getChildAt(2).setScaleX(0.92f);
                    }
                }
            }
        });
        adapter = new RecyclerView.Adapter<DiaryDetailViewHolder>() {
            @Override public void onBindViewHolder(final DiaryDetailViewHolder holder, int position) {
                // When no entry is found for the position, none of the holder's views or listeners
                // are set.
                final DiaryInfoBean bean = DiaryInfoBean.get(position);
                if (bean != null) {
                    String imgUrl = "";
                    // The local file is used only when its path passes isNotEmpty and the file
                    // still exists. Otherwise the remote URL is used, and if both fail imgUrl
                    // stays empty and the image is hidden.
                    if (CollectionUtils.isNotEmpty(bean.getLocalImgPath()) && new File(bean.getLocalImgPath()).exists()) {
                        imgUrl = bean.getLocalImgPath();
                    } else if (CollectionUtils.isNotEmpty(bean.getImgUrl())) {
                        imgUrl = bean.getImgUrl();
                    }
                    if (CollectionUtils.isNotEmpty(imgUrl)) {
                        holder.mImageView.setVisibility(View.VISIBLE);
                        Glide.with(DiaryDetailActivity.this)
                                .load(imgUrl)
                                .into(holder.mImageView);
                        // Copied to a final local because imgUrl is reassigned and so cannot be
                        // captured by the click listener.
                        final String finalImgUrl = imgUrl;
                        holder.mImageView.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                Intent intent = new Intent(DiaryDetailActivity.this, ImagePreviewActivity.class);
                                // The preview screen receives the same path or URL under the
                                // previewUrl key.
                                intent.putExtra("previewUrl", finalImgUrl);
                                startActivity(intent);
                            }
                        });
                    } else {
                        holder.mImageView.setVisibility(View.GONE);
                    }
                    holder.mTextView.setText(bean.getText());
                    holder.mTextView.setLongClickable(true);
                    holder.mTextView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override public boolean onLongClick(View v) {
                            Timber.d("onLongClick");
                            // Only the first item of the detail_diary_long_click array does
                            // anything: it copies the entry's text to the clipboard as plain text.
                            // Other choices just close the dialog, and any clipboard failure is
                            // ignored.
                            new AlertDialog.Builder(DiaryDetailActivity.this)
                                    .setItems(R.array.detail_diary_long_click, new DialogInterface.OnClickListener() {
                                        @Override public void onClick(DialogInterface dialog, int which) {
                                            if (which == 0) {
                                                try {
                                                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                                    ClipData clip = ClipData.newPlainText("text", holder.mTextView.getText());
                                                    clipboard.setPrimaryClip(clip);
                                                } catch (Exception e) {
                                                }
                                            }
                                        }
                                    }).show();
                            // Returning true consumes the long press, so no normal click follows
                            // it.
                            return true;
                        }
                    });
                    // The day of month is shown with two digits on its own line, and the month
                    // line shows the month number followed by the full weekday name.
                    holder.mDayView.setText(DateFormatUtil.format(bean.getTime(), "dd"));
                    holder.mMonthView.setText(DateFormatUtil.format(bean.getTime(), "MM月 · EEEE"));
                    // The weather line is hidden rather than left blank when no weather was
                    // stored.
                    if (CollectionUtils.isNotEmpty(bean.getWeather())) {
                        holder.mWeatherView.setVisibility(View.VISIBLE);
                        holder.mWeatherView.setText(bean.getWeather());
                    } else {
                        holder.mWeatherView.setVisibility(View.GONE);
                    }
                    // The HH:mm time is always shown, and the location is appended after a slash
                    // only when one exists.
                    if (CollectionUtils.isNotEmpty(bean.getLocation())) {
                        holder.mLocationView.setText(DateFormatUtil.format(bean.getTime(), "HH:mm") + " / " + bean.getLocation());
                    } else {
                        holder.mLocationView.setText(DateFormatUtil.format(bean.getTime(), "HH:mm"));
                    }
                    holder.mDeleteView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // Deletion asks for confirmation first; the negative button has no
                            // listener and only dismisses the dialog.
                            new AlertDialog.Builder(DiaryDetailActivity.this)
                                    .setMessage(R.string.delete_diary_content)
                                    .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                                        @Override public void onClick(DialogInterface dialog, int which) {
                                            Timber.d("delete each %s", bean);
                                            // The request carries the session's user id and this
                                            // entry's diary id. It runs on the io scheduler and
                                            // its result arrives on the main thread, so the toast
                                            // and adapter update run on the UI thread.
                                            ApiClient.getInstance().getApiService()
                                                    .deleteDiary(new DeleteDiaryReq(UserSession.getInstance().getUserId(), bean.getDiaryId()))
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Action1<DeleteDiaryRsp>() {
                                                        @Override public void call(DeleteDiaryRsp rsp) {
                                                            // The local record is removed only after the server
                                                            // accepts. notifyDataSetChanged then re-queries the
                                                            // count, and the posted DiarySyncEvent tells
                                                            // subscribers that the diary list changed.
                                                            bean.delete();
                                                            Toast.makeText(DiaryDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                                                            adapter.notifyDataSetChanged();
                                                            EventBus.getDefault().post(new DiarySyncEvent());
                                                        }
                                                    }, new Action1<Throwable>() {
                                                        @Override public void call(Throwable throwable) {
                                                            // On failure only a toast is shown, and the local
                                                            // record stays.
                                                            Toast.makeText(DiaryDetailActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                        }
                                    }).setNegativeButton(R.string.cancel, null)
                                    .show();
                        }
                    });
                }
            }

            @Override public DiaryDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Inflated with attachToRoot false because the RecyclerView adds the item view
                // itself.
                View root = LayoutInflater.from(DiaryDetailActivity.this).inflate(R.layout.activity_diary_detail_item, parent, false);
                return new DiaryDetailViewHolder(root);
            }

            @Override public int getItemCount() {
                // Counted by a database query on every call, limited to rows whose userId matches
                // the session, with the long result cast to int.
                return (int) Select.from(DiaryInfoBean.class)
                        .where(Condition.prop("userId").eq(Long.valueOf(UserSession.getInstance().getUserId())))
                        .count();
            }
        };
        mRecyclerView.setAdapter(adapter);
        // The start page comes from the position extra; a missing extra or a negative value leaves
        // the pager on the first page.
        if (getIntent().hasExtra("position")) {
            int position = getIntent().getIntExtra("position", 0);
            if (position >= 0) {
                mRecyclerView.scrollToPosition(position);
            }
        }
    }

    /**
     * Holds the views of one diary page; ButterKnife fills the fields from the item layout in the
     * constructor.
     */
    class DiaryDetailViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.diary_detail_day) TextView mDayView;
        @BindView(R.id.diary_detail_month) TextView mMonthView;
        @BindView(R.id.diary_detail_weather) TextView mWeatherView;
        @BindView(R.id.diary_detail_location) TextView mLocationView;
        @BindView(R.id.diary_detail_text) TextView mTextView;
        @BindView(R.id.diary_detail_img) ImageView mImageView;
        @BindView(R.id.delete) View mDeleteView;

        DiaryDetailViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow closes the screen, and super is still called for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
