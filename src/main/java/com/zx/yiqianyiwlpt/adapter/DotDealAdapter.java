/*
 * Binds order node records into rows that show the node name, operation time, an operation-type
 * icon and a photo thumbnail. Taps on the name reach the adapter's child-click listener only when
 * the node allows interaction. Tapping the thumbnail hands all of the node's image URLs to
 * CirculaPhotosActivity through showPhotos.
 */
package com.zx.yiqianyiwlpt.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.NodeItemBean;
import com.zx.yiqianyiwlpt.ui.index.order.detailneed.CirculaPhotosActivity;
import com.zx.yiqianyiwlpt.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DotDealAdapter extends BaseQuickAdapter<NodeItemBean, BaseViewHolder> {
    private Activity activity;

    public DotDealAdapter(Activity activity) {
        super(R.layout.adapter_dot_deal_item);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, NodeItemBean needDealOrderContentItemBean) {
        // Only "1" makes the name act as a button: it gets the flow_bg background and is
        // registered as a child click. Any other value, null included, gets flow_bg2 and no click
        // registration.
        if ("1".equals(needDealOrderContentItemBean.getButtonInteractionEnabled())) {

            holder.setBackgroundRes(R.id.dotDeailNameTV, R.drawable.flow_bg);
            holder.addOnClickListener(R.id.dotDeailNameTV);
        } else {
            holder.setBackgroundRes(R.id.dotDeailNameTV, R.drawable.flow_bg2);
        }
        holder.setText(R.id.dotDeailNameTV, needDealOrderContentItemBean.getNodeName())
                .setText(R.id.dotDealTimeTV, needDealOrderContentItemBean.getOpDate());
        // icon depends on the operation type; unknown types hide it
        if ("1".equals(needDealOrderContentItemBean.getAutoOperType())) {
            // In this library setGone(id, true) makes the view visible and false removes it. So
            // types 1 to 4 each show an icon, with 3 and 4 sharing ico_yc.
            holder.setGone(R.id.daDianIcon, true);
            holder.setBackgroundRes(R.id.daDianIcon, R.drawable.ico_zd);
        } else if ("2".equals(needDealOrderContentItemBean.getAutoOperType())) {
            holder.setGone(R.id.daDianIcon, true);
            holder.setBackgroundRes(R.id.daDianIcon, R.drawable.ico_ld);
        } else if ("3".equals(needDealOrderContentItemBean.getAutoOperType()) || "4".equals(needDealOrderContentItemBean.getAutoOperType())) {
            holder.setGone(R.id.daDianIcon, true);
            holder.setBackgroundRes(R.id.daDianIcon, R.drawable.ico_yc);
        } else {
            holder.setGone(R.id.daDianIcon, false);
        }
        final String[] opImageArray = needDealOrderContentItemBean.getOpImageArray();
        ImageView photoIV = (ImageView) holder.getView(R.id.carIconIV);
        LogUtil.logDebug(TAG, "opImageArray" + opImageArray.length);
        // Only the first URL is loaded as the thumbnail. The click handler keeps the whole array,
        // so the viewer receives every image.
        if (opImageArray.length > 0) {
            holder.setGone(R.id.carIconIV, true);
            Picasso.with(activity).load(opImageArray[0]).into(photoIV);
            holder.setOnClickListener(R.id.carIconIV, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPhotos(opImageArray);
                }
            });
        } else {
            holder.setGone(R.id.carIconIV, false);
        }


    }

    public void showPhotos(String[] opImageArray) {
        // Copies the array into an ArrayList because the intent extra needs that type. The cast
        // below holds since the list is created as an ArrayList.
        List<String> pohtos = new ArrayList<String>();
        for (int i = 0; i < opImageArray.length; i++) {
            pohtos.add(opImageArray[i]);

        }
        Intent intent = new Intent(activity, CirculaPhotosActivity.class);
        intent.putExtra("title", "图片");
        intent.putStringArrayListExtra("list", (ArrayList<String>) pohtos);
        activity.startActivity(intent);

    }
}
