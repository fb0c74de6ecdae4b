package com.hq.hsmwan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bravazo.wjhApp2.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * One page of the product picture banner: an ImageView (whole picture, centred) that loads the
 * page's picture URL with Glide, showing photo_holder while loading and photo_fail if the picture
 * can't be loaded.
 */
public class NetworkImageHolderView implements Holder<String> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        return imageView;
    }

    @Override
    public void updateUI(Context context, int position, String data) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.photo_holder)
                .error(R.drawable.photo_fail);
        Glide.with(context).load(data).apply(options).into(imageView);
    }
}
