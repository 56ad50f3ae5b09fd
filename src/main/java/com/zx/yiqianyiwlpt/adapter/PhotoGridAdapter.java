package com.zx.yiqianyiwlpt.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.widget.image.SquareCenterImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * 照片网格的Adapter
 * One square cell per entry of the screen's path list. A path is a local file (a photo just taken
 * or picked) or a full URL (a photo already on the server); a blank path is the slot where the
 * next photo goes and shows the "add picture" image. The screen owns the list and changes it itself,
 * then notifies this adapter. Taps on a cell go to the OnPhotoClickListener.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoHolder> {

    private final Activity activity;
    private final ArrayList<String> paths;
    /**
     * false shows the photos only: empty slots are hidden and taps are not reported.
     */
    private final boolean editable;
    private OnPhotoClickListener photoClickListener;

    public interface OnPhotoClickListener {
        /**
         * @param photoView the tapped cell, a SquareCenterImageView
         * @param position  the cell's index in the path list
         */
        void onPhotoClick(View photoView, int position);
    }

    /**
     * @param flowIds the server ids of the uploaded photos; the screen keeps them in step with
     *                paths, and the cells need only the paths
     * @param paths   one entry per cell, blank for the slot where the next photo goes
     */
    public PhotoGridAdapter(Activity activity, ArrayList<String> flowIds, ArrayList<String> paths,
                            boolean editable) {
        this.activity = activity;
        this.paths = paths;
        this.editable = editable;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.photoClickListener = listener;
    }

    public class PhotoHolder extends RecyclerView.ViewHolder {
        private final SquareCenterImageView photoView;

        public PhotoHolder(View itemView) {
            super(itemView);
            photoView = (SquareCenterImageView) itemView.findViewById(R.id.imageIV1);
            // The position is read at tap time, so a rebound cell reports the photo it shows now.
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (editable && photoClickListener != null && position != RecyclerView.NO_POSITION) {
                        photoClickListener.onPhotoClick(photoView, position);
                    }
                }
            });
        }
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same square photo cell as the picture grids of the detail screens (ImageAdapter).
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_give_image_, parent, false);
        return new PhotoHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        SquareCenterImageView photoView = holder.photoView;
        String path = paths.get(position);
        // A recycled cell may still be loading the photo it showed before.
        Picasso.with(activity).cancelRequest(photoView);
        if (StringUtil.isBlank(path)) {
            photoView.setImageResource(R.drawable.default_img_addpic);
            photoView.setVisibility(editable ? View.VISIBLE : View.GONE);
            return;
        }
        photoView.setVisibility(View.VISIBLE);
        if (path.startsWith("http://") || path.startsWith("https://")) {
            Picasso.with(activity).load(path).error(R.drawable.default_img_addpic)
                    .fit().centerCrop().into(photoView);
        } else {
            Picasso.with(activity).load(new File(path)).error(R.drawable.default_img_addpic)
                    .fit().centerCrop().into(photoView);
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
