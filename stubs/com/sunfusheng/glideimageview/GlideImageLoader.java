// Stand-in for GlideImageView's GlideImageLoader, with only the members this app calls; images load through Glide 3.7.0.
package com.sunfusheng.glideimageview;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideImageLoader {
    private final ImageView imageView;

    private GlideImageLoader(ImageView imageView) {
        this.imageView = imageView;
    }

    public static GlideImageLoader create(ImageView imageView) {
        return new GlideImageLoader(imageView);
    }

    public void loadLocalImage(int resId, int placeholderResId) {
        Glide.with(imageView.getContext()).load(resId).placeholder(placeholderResId).into(imageView);
    }
}
