/*
 * Binds driver entries into friend rows with the name and bill, vehicle and region text, and a
 * round avatar. Every row uses the shared friend layout with the refuse button removed and the
 * agree button labelled as add. That button is registered as the only child click for the
 * adapter's listener.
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

public class FriendManageAdapter extends BaseQuickAdapter<FriendManageContentBean, BaseViewHolder> {
    private Activity activity;

    public FriendManageAdapter(Activity activity) {
        super(R.layout.adapter_friend_item);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, FriendManageContentBean needDealOrderContentItemBean) {
        String nameStr = needDealOrderContentItemBean.getDriverName() + "(" + needDealOrderContentItemBean.getDriverBill() + ")";
        // Vehicle model and type go before the slash, and province, city and county after it. The
        // slash is added even when the region is empty.
        String type = needDealOrderContentItemBean.getVehicleModelName() + needDealOrderContentItemBean.getVehicleTypeName() + "/" + needDealOrderContentItemBean.getProvinceName() + needDealOrderContentItemBean.getCityName() + needDealOrderContentItemBean.getCountyName();
        holder.setText(R.id.friendNameTV, nameStr).setText(R.id.typeTV, type)
                .setText(R.id.agreedToTV, "添加");
        // Picasso crops the avatar to a circle and falls back to person_heade if loading fails. A
        // blank URL sets the same image as the view background instead.
        if (!StringUtil.isBlank(needDealOrderContentItemBean.getHeadImgPicFullUrl())) {
            Picasso.with(activity).load(needDealOrderContentItemBean.getHeadImgPicFullUrl())
                    .error(R.drawable.person_heade).transform(new CircleTransform()).fit().into((ImageView) holder.getView(R.id.headIV));
        } else {
            holder.setBackgroundRes(R.id.headIV, R.drawable.person_heade);
        }
        holder.setGone(R.id.refusedToTV, false);
        holder.addOnClickListener(R.id.agreedToTV);

    }
}
