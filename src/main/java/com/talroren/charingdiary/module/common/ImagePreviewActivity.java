/*
 * Shows one image full screen from the previewUrl extra, with a progress bar until it loads, and
 * closes when the image is tapped. Glide loads the URL into the PhotoView, and a request listener
 * hides the progress bar once the image is ready.
 */
package com.talroren.charingdiary.module.common;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talroren.charingdiary.R;
import com.talroren.charingdiary.ui.BaseActivity;
import com.talroren.charingdiary.util.CollectionUtils;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePreviewActivity extends BaseActivity {

    @BindView(R.id.image)
    PhotoView mImageView;

    @BindView(R.id.progressBar2)
    ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_previewed);

        // Must follow setContentView, so both bound views exist before the listener and the load
        // use them.
        ButterKnife.bind(this);

        String previewUrl = getIntent().getStringExtra("previewUrl");
        if (CollectionUtils.isNotEmpty(previewUrl)) {
            // Returning false from both callbacks keeps Glide's default handling, so Glide still
            // sets the loaded image on mImageView.
            Glide.with(this).load(previewUrl)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            mProgressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                    }).into(mImageView);
        }
        mImageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
    }
}
