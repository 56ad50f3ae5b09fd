/*
 * Displays one image for a pager page. newInstance stores the whole URL list and an index in the
 * arguments, and onCreateView inflates the layout and calls loadImage. For web URLs it loads a
 * "_big" variant and keeps the plain address in originalUrl as a fallback. For local paths it
 * prefixes the file_header string. A background thread checks whether the web URL answers and, if
 * not, reloads originalUrl on the main thread. A blank URL finishes the host activity and shows a
 * toast.
 */
package com.zx.yiqianyiwlpt.ui.index.order.detailneed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.file.FileUtil;
import com.zx.yiqianyiwlpt.utils.image.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageDetailFragment extends Fragment {
    private List<String> images       = new ArrayList<String>();
    private String       currentUrl   = "";
    private int[]        screenSize;
    private int          position;
    /**
     * Set only on the web-URL path; the background check falls back to it.
     */
    private String       originalUrl;
    private View         rootView;
    private ImageView    imageView;
    public static com.zx.yiqianyiwlpt.ui.index.order.detailneed.ImageDetailFragment newInstance(List<String> list,
                                                                                                int position) {
        com.zx.yiqianyiwlpt.ui.index.order.detailneed.ImageDetailFragment f = new com.zx.yiqianyiwlpt.ui.index.order.detailneed.ImageDetailFragment();
        Bundle args = new Bundle();
        // The cast requires a serializable list such as ArrayList, which CirculaPhotosActivity
        // passes.
        args.putSerializable("str", (Serializable) list);
        args.putInt("item", position);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_space_image_detail, container, false);
        loadImage();
        return rootView;
    }

    private void loadImage() {
        images = (List<String>) getArguments().getSerializable("str");
        position = getArguments().getInt("item");
        // An empty list leaves currentUrl as "", which leads to the finish branch.
        if (images.size() > 0) {
            currentUrl = images.get(position);
        }

        screenSize = AppUtil.getScreenSize();
        imageView = (ImageView) rootView.findViewById(R.id.imageview);

        if (!StringUtil.isBlank(currentUrl)) {
            if (currentUrl.contains("http")) {
                // Given ".../a_big.jpg", originalUrl becomes ".../a.jpg" and currentUrl is kept;
                // replace removes every "_big" in the string.
                if (currentUrl.contains("_big")) {
                    originalUrl = currentUrl.replace("_big", "");
                } else {
                    originalUrl = currentUrl;
                    //改为加载大图地址，原图地址留作备用
                    currentUrl = StringUtil.insertBeforeExtension("_big", currentUrl);
                }
            } else {
                // If the conversion throws, currentUrl keeps its raw value and is still loaded.
                try {
                    File file = FileUtils.toFile(currentUrl);
                    LogUtil.logDebug("MainFragment", "onCreate: " + file.getAbsolutePath());
                    // The prefix is skipped when the path already contains it, so it is never
                    // doubled.
                    if (!file.getAbsolutePath().contains(getString(R.string.file_header))) {
                        currentUrl = getString(R.string.file_header) + file.getAbsolutePath();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This runs after originalUrl is set, so the fallback keeps "jpeg"; replaceAll
            // rewrites every occurrence, for example ".../x.jpeg" becomes ".../x.jpg".
            if(currentUrl.contains("http") && currentUrl.contains("jpeg")){
                currentUrl = currentUrl.replaceAll("jpeg","jpg");
            }
            if (!StringUtil.isBlank(currentUrl)) {
                // NO_CACHE skips the memory-cache lookup and NO_STORE keeps the result out of
                // memory, so each load fetches again.
                Picasso.with(getActivity()).load(currentUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imageView);
            }

            LogUtil.logDebug("MainFragment", "run:显示大图片 " + currentUrl);
            // 大图地址不可用时在主线程改为加载原图
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The reachability check runs off the main thread because it goes over the
                    // network; it tests the "_big" form in currentUrl.
                    if (currentUrl.contains("http")) {
                        boolean urlReachable = FileUtil.isUrlReachable(currentUrl);
                        if (!urlReachable) {
                            AppUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The fragment may be detached by the time the check finishes,
                                    // so nothing is loaded then.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    Picasso.with(getActivity()).load(originalUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imageView);
                                }
                            });
                        }
                    }
                }
            }).start();
        } else {
            // The toast still uses the activity as its context after finish has been requested.
            getActivity().finish();
            Toast.makeText(getActivity(), "链接无效!", Toast.LENGTH_SHORT)
                    .show();
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

}
