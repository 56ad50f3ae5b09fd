/*
 * Shows a grid of image URLs as square thumbnails loaded with Picasso, hiding the cells whose URL
 * is blank. Tapping a thumbnail calls openImageDetail, which starts SpaceImageDetailActivity. The
 * activity receives the picture path, a native flag and the thumbnail's screen position and size,
 * with the default activity transition switched off.
 */
package com.zx.yiqianyiwlpt.adapter.image;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.picasso.Picasso;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.ui.picture.SpaceImageDetailActivity;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.widget.image.SquareCenterImageView;

import java.util.List;

/**
 * 查看大图
 */
public class ImageAdapter extends BaseAdapter {
    private List<String> imageUrls;
    private Activity activity;

    class ImageHolder {
        SquareCenterImageView imageView;
    }

    public ImageAdapter(Activity activity, List<String> imageUrls) {
        this.activity = activity;
        this.imageUrls = imageUrls;
    }

    /**
     * isNative must not be null, because the negation unboxes it; when it is false the path first
     * goes through StringUtil.insertBeforeExtension with "_big".
     */
    public void openImageDetail(String imgPath, SquareCenterImageView imageView, Boolean isNative) {
        LogUtil.logDebug("registPic", imgPath);
        LogUtil.logDebug("isNative", isNative + "");
        if (!isNative) {
            String imgPathBig = StringUtil.insertBeforeExtension("_big", imgPath);
            imgPath = imgPathBig;
            LogUtil.logDebug("registPic", imgPath);
        }

        Intent intent = new Intent(activity, SpaceImageDetailActivity.class);
        intent.putExtra("isNative", isNative);
        intent.putExtra("pictureUrl", imgPath);
        // getLocationOnScreen fills x into index 0 and y into index 1; with the view's width and
        // height they give the thumbnail's on-screen rectangle.
        int[] location = new int[2];
        imageView.getLocationOnScreen(location);
        intent.putExtra("locationX", location[0]);
        intent.putExtra("locationY", location[1]);
        intent.putExtra("width", imageView.getWidth());
        intent.putExtra("height", imageView.getHeight());
        activity.startActivity(intent);
        // Passing 0 for both animations stops the default window transition from playing.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public int getCount() {
        return this.imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ImageHolder holder;
        if (convertView == null) {
            holder = new ImageHolder();
            convertView = View.inflate(activity, R.layout.adapter_give_image_, null);

            holder.imageView = (SquareCenterImageView) convertView.findViewById(R.id.imageIV1);

            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }

        // Loading and the click handler are set up for every position, also on a reused view; a
        // blank URL hides the image instead.
        if (!StringUtil.isBlank(imageUrls.get(position))) {
            Picasso.with(activity).load(imageUrls.get(position))
                    .fit()
                    .into(holder.imageView);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This adapter always passes true, so its URLs are opened without the "_big"
                    // rewrite.
                    openImageDetail(imageUrls.get(position), holder.imageView, true);
                }
            });

            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        return convertView;
    }
}
