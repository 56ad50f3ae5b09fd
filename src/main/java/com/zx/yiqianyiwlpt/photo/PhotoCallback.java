/*
 * Callbacks an upload reports through: success with the server's flow id and the file, failure,
 * and completion, each carrying the silent flag.
 */
package com.zx.yiqianyiwlpt.photo;

import java.io.File;

public interface PhotoCallback {
    /** 上传成功 */
    void onUploadSuccess(int index, String flowId, File file, boolean silent);

    /** 上传失败 */
    void onUploadFailed(boolean silent);

    /** 上传完成 */
    void onUploadFinished(int index, boolean silent);
}
