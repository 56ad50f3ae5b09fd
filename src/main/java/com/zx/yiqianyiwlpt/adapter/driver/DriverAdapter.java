/*
 * Binds a list of the user's drivers to swipe-to-delete rows in a RecyclerView, showing name with
 * phone, state, round avatar, plate number and a bid toggle label. The adapter never changes its
 * list itself. Delete, bid toggle and content clicks only go to the DriverActionListener with the
 * row position, and the caller must update the data and notify the adapter. The arrow icon follows
 * the swipe state cached statically in EasySwipeMenuLayout, shared by all rows.
 */
package com.zx.yiqianyiwlpt.adapter.driver;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.MyDriverBean;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.image.CircleTransform;
import com.zx.yiqianyiwlpt.widget.sidedelete.EasySwipeMenuLayout;
import com.zx.yiqianyiwlpt.widget.sidedelete.SwipeMenuState;

import java.util.List;

/**
 * 司机列表的Adapter
 */
public class DriverAdapter extends RecyclerView.Adapter<DriverAdapter.DriverHolder> {
    private final Activity activity;
    private final List<MyDriverBean.MyDriverItemBean> driverItems;
    /**
     * Set through setListener; while it is null every row click is ignored.
     */
    public DriverActionListener listener;

    /**
     * Callbacks receive the adapter position captured when the row was last bound.
     */
    public interface DriverActionListener {
        void onDelete(int position);

        void onBidChange(int position, String bid);

        void onContentClick(EasySwipeMenuLayout swipeLayout, int position);
    }

    public class DriverHolder extends RecyclerView.ViewHolder {
        private final EasySwipeMenuLayout swipeMenu;//左滑删除的布局
        private final ImageView iconView;
        private final TextView nameAndPhone;
        private final TextView plateNumber;
        private final TextView bidView;
        private final TextView nameAndStatus;
        private final ImageView arrowView;
        private final TextView deleteView;
        private final LinearLayout content;

        public DriverHolder(View itemView) {
            super(itemView);

            swipeMenu = (EasySwipeMenuLayout) itemView.findViewById(R.id.esMenuLayout);
            content = (LinearLayout) itemView.findViewById(R.id.content);

            iconView = (ImageView) itemView.findViewById(R.id.carIconIV);
            nameAndPhone = (TextView) itemView.findViewById(R.id.myCarNameAndPhoneTV);
            plateNumber = (TextView) itemView.findViewById(R.id.myCarPlateNumTV);
            arrowView = (ImageView) itemView.findViewById(R.id.itemArrowIV);
            deleteView = (TextView) itemView.findViewById(R.id.deleteTV);

            bidView = (TextView) itemView.findViewById(R.id.bidTV);
            nameAndStatus = (TextView) itemView.findViewById(R.id.myCarNameAndStatTV);
        }
    }

    public DriverAdapter(Activity activity, List<MyDriverBean.MyDriverItemBean> driverItems) {
        this.activity = activity;
        this.driverItems = driverItems;
    }

    @Override
    public DriverHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params while leaving attachment to the RecyclerView.
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.adapter_my_driver_list_item, parent, false);

        return new DriverHolder(view);
    }

    public void setListener(DriverActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(DriverHolder holder, final int position) {
        // A final reference lets the click handlers below reach this holder's swipe layout.
        final DriverHolder holder1 = holder;

        final MyDriverBean.MyDriverItemBean item = driverItems.get(position);

        // The cache is static, so every row bound while the last known state is RIGHTOPEN gets the
        // first arrow drawable.
        if (EasySwipeMenuLayout.getStateCache() == SwipeMenuState.RIGHTOPEN)
            holder1.arrowView.setBackgroundResource(R.drawable.person_arrow_gray);
        else
            holder1.arrowView.setBackgroundResource(R.drawable.person_arrow_gray2);


        // With driver name N and bill B this yields N, the left bracket string, B and the right
        // bracket string, the brackets taken from string resources.
        StringBuilder name = new StringBuilder();
        name.append(item.getDriverName())
                .append(activity.getString(R.string.left_bracket))
                .append(item.getDriverBill())
                .append(activity.getString(R.string.right_bracket));
        holder1.nameAndPhone.setText(name);

        StringBuilder nameAndStatus = new StringBuilder();
        nameAndStatus.append(activity.getString(R.string.left_bracket))
                .append(item.getDriverStateName())
                .append(activity.getString(R.string.right_bracket));
        holder1.nameAndStatus.setText(nameAndStatus);

        String headImgUrl = item.getHeadImgPicFullUrl();
        // A blank URL loads the truck drawable directly; a URL that fails to load also falls back
        // to the truck, and both paths are cropped to a circle.
        if (!StringUtil.isBlank(headImgUrl)) {
            Picasso.with(activity).load(headImgUrl)
                    .error(R.drawable.truck)
                    .transform(new CircleTransform())
                    .fit()
                    .into(holder1.iconView);
        } else {
            Picasso.with(activity).load(R.drawable.truck)
                    .transform(new CircleTransform())
                    .fit()
                    .into(holder1.iconView);
        }

        holder1.plateNumber.setText(item.getPlateNumber());

        // Listeners are replaced on every bind, so a recycled row reports the position it was
        // bound to last.
        holder1.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onDelete(position);
            }
        });

        // "0" makes the label show the bid string; any other value, null included, shows the unbid
        // string.
        final String isAuthBid = item.getIsAuthBid();
        String unbid = AppUtil.getString2(R.string.unbid);
        if ("0".equals(isAuthBid)) {
            unbid = AppUtil.getString2(R.string.bid);
        }
        // The label text is parsed as HTML, so markup inside the string resources takes effect.
        holder1.bidView.setText(Html.fromHtml(unbid));
        holder1.bidView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The value sent is the opposite flag: "0" requests "1" and anything else
                    // requests "0".
                    String bidType = "0".equals(isAuthBid) ? "1" : "0";
                    listener.onBidChange(position, bidType);
                }
            }
        });

        // The row's swipe layout is passed along so the listener can work with that row's menu.
        holder1.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onContentClick(holder1.swipeMenu, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return driverItems.size();
    }
}
