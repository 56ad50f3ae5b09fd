/*
 * Binds pending friend requests into the shared friend layout: name with bill, vehicle and region
 * text, and a round avatar. Both the refuse and agree buttons are registered as child clicks, so
 * the adapter's child-click listener tells the two actions apart by view id.
 */
package com.zx.yiqianyiwlpt.adapter.friend;

import android.app.Activity;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.FriendManageContentBean;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.image.CircleTransform;

public class FriendRequestAdapter extends BaseQuickAdapter<FriendManageContentBean, BaseViewHolder> {
    private Activity activity;

    public FriendRequestAdapter(Activity activity) {
        super(R.layout.adapter_friend_item);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, FriendManageContentBean itemBean) {
        String nameStr = itemBean.getDriverName() + "(" + itemBean.getDriverBill() + ")";
        String type = itemBean.getProvinceName() + itemBean.getCityName() + itemBean.getCountyName();
        // the region part is only appended when it is not blank
        if (!StringUtil.isBlank(type)) {
            // For example, model M, type T and region R give "MT/R". With a blank region only "MT"
            // is shown, with no trailing slash.
            type = itemBean.getVehicleModelName() + itemBean.getVehicleTypeName() + "/" + type;
        } else {
            type = itemBean.getVehicleModelName() + itemBean.getVehicleTypeName();
        }
        holder.setText(R.id.friendNameTV, nameStr).setText(R.id.typeTV, type);
        // A failed load shows person_icon4, while a blank URL sets person_heade as the background.
        if (!StringUtil.isBlank(itemBean.getHeadImgPicFullUrl())) {
            Picasso.with(activity).load(itemBean.getHeadImgPicFullUrl())
                    .error(R.drawable.person_icon4).transform(new CircleTransform()).fit().into((ImageView) holder.getView(R.id.headIV));
        } else {
            holder.setBackgroundRes(R.id.headIV,R.drawable.person_heade);
        }
        holder.addOnClickListener(R.id.refusedToTV);
        holder.addOnClickListener(R.id.agreedToTV);

    }
}
