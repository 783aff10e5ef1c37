/*
 * Shows one image full screen from the previewUrl extra and lets the user confirm its deletion.
 * The activity deletes nothing itself: confirming sets RESULT_OK and closes. Tapping the image,
 * pressing the up button, or cancelling the dialog and then leaving all close it without a result,
 * which Android reports as RESULT_CANCELED.
 */
package com.talroren.charingdiary.module.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.talroren.charingdiary.R;
import com.talroren.charingdiary.ui.BaseActivity;
import com.talroren.charingdiary.util.CollectionUtils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import timber.log.Timber;

public class ImageDeleteActivity extends BaseActivity {

    String previewUrl;
    @BindView(R.id.image)
    PhotoView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_previewed);

        // Binding must follow setContentView, since the binder looks up R.id.image in the inflated
        // layout and mImageView is used just below.
        ButterKnife.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        previewUrl = getIntent().getStringExtra("previewUrl");
        // With no usable URL, nothing is loaded and the view stays empty, but the tap listener and
        // the delete menu still work.
        if (CollectionUtils.isNotEmpty(previewUrl)) {
            Glide.with(this).load(previewUrl).into(mImageView);
        }
        mImageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_delete) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.delete_pic_content)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // previewUrl is kept as a field only so this handler can log it.
                            Timber.d("delete img:%s", previewUrl);
                            setResult(RESULT_OK);
                            finish();

                        }
                    })
                    .setNegativeButton(R.string.cancel, null).show();
        }
        // Every item, handled or not, falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }
}
