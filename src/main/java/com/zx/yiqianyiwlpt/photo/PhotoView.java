/*
 * Screen operations for a set of photos addressed by position: refreshing them, marking upload
 * state and progress, and setting urls or local paths.
 */
package com.zx.yiqianyiwlpt.photo;

import android.util.SparseArray;

public interface PhotoView {
    void refreshPhotos();
    void setPhotoUploaded(int position, boolean uploaded);
    void hideUploadProgress(int position);
    void setPhotoUploading(int position);
    void setPhotoUrl(int position, String url);
    void setPhotoPaths(SparseArray<String> paths);
}
