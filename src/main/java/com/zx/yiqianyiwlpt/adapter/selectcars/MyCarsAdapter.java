package com.zx.yiqianyiwlpt.adapter.selectcars;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.MyCarsBean;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.image.ImageTransform;
import com.zx.yiqianyiwlpt.widget.sidedelete.EasySwipeMenuLayout;

import java.util.List;

/**
 * 我的车辆列表的Adapter
 * One row per car: head picture, "plate(state)", "length/weight/type" and the electric-lock
 * button. Swiping the row left shows the unbind button. The row's actions go to the
 * OnCarItemClickListener with the row's position.
 */
public class MyCarsAdapter extends RecyclerView.Adapter<MyCarsAdapter.CarHolder> {

    private final Activity activity;
    private final List<MyCarsBean.MyCarsItemBean> cars;
    /**
     * May stay null; every click below checks it before calling.
     */
    private OnCarItemClickListener listener;

    public interface OnCarItemClickListener {
        /**
         * The unbind button in the swipe menu.
         */
        void onUnbindClick(int position);

        /**
         * The lock button of a car that has a lock.
         */
        void onLockDetailClick(int position);

        /**
         * A tap on the row. The screen asks the swipe layout whether the tap belongs to the menu.
         */
        void onItemClick(EasySwipeMenuLayout easySwipeMenuLayout, int position);

        /**
         * The lock button of a car without a lock.
         */
        void showBindLockDialog(int position);
    }

    public class CarHolder extends RecyclerView.ViewHolder {
        private final EasySwipeMenuLayout swipeMenu;//左滑删除的布局
        private final LinearLayout content;
        private final ImageView carIcon;
        private final TextView plateText;
        private final TextView typesText;
        private final TextView lockText;
        private final TextView deleteText;

        public CarHolder(View itemView) {
            super(itemView);
            swipeMenu = (EasySwipeMenuLayout) itemView.findViewById(R.id.esMenuLayout);
            content = (LinearLayout) itemView.findViewById(R.id.content);
            carIcon = (ImageView) itemView.findViewById(R.id.carIconIV);
            plateText = (TextView) itemView.findViewById(R.id.myCarNumAndStateTV);
            typesText = (TextView) itemView.findViewById(R.id.myCarTypesTV);
            lockText = (TextView) itemView.findViewById(R.id.lockTV);
            deleteText = (TextView) itemView.findViewById(R.id.deleteTV);
        }
    }

    public MyCarsAdapter(Activity activity, List<MyCarsBean.MyCarsItemBean> cars) {
        this.activity = activity;
        this.cars = cars;
    }

    public void setOnCarItemClickListener(OnCarItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_my_cars_list_item, parent, false);
        return new CarHolder(view);
    }

    /**
     * "plate(state)" with the plate in the text colour and the bracketed state in blue; empty when
     * either part is blank.
     */
    private SpannableStringBuilder buildPlateSpan(String plate, String state) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (StringUtil.isBlank(plate) || StringUtil.isBlank(state)) {
            return builder;
        }
        builder.append(plate).append(activity.getString(R.string.left_bracket))
                .append(state).append(activity.getString(R.string.right_bracket));
        builder.setSpan(new ForegroundColorSpan(AppUtil.getColorRes(R.color.theme_text_color)), 0,
                plate.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(AppUtil.getColorRes(R.color.theme_button_text_blue)),
                plate.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    @Override
    public void onBindViewHolder(final CarHolder holder, final int position) {
        final MyCarsBean.MyCarsItemBean car = cars.get(position);

        holder.plateText.setText(buildPlateSpan(car.getPlateNumber(), car.getDisplayStateName()));

        // "length/weight kg/type", shown only when all three are known. The model name ends in a
        // unit character, which is replaced by R.string.m.
        StringBuilder types = new StringBuilder();
        String model = car.getVehicleModelName();
        String weight = car.getActualWeight();
        String type = car.getVehicleTypeName();
        if (!StringUtil.isBlank(model) && !StringUtil.isBlank(weight) && !StringUtil.isBlank(type)) {
            types.append(model.substring(0, model.length() - 1))
                    .append(activity.getString(R.string.m))
                    .append(activity.getString(R.string.sprit))
                    .append(weight)
                    .append(activity.getString(R.string.kg))
                    .append(activity.getString(R.string.sprit))
                    .append(type);
        }
        holder.typesText.setText(types.toString());

        String url = car.getVehicleHeadImgPicFullUrl();
        if (!StringUtil.isBlank(url)) {
            Picasso.with(activity).load(url).error(R.drawable.truck).transform(new ImageTransform())
                    .fit().into(holder.carIcon);
        } else {
            Picasso.with(activity).load(R.drawable.truck).transform(new ImageTransform()).fit().into(holder.carIcon);
        }

        // A car without a lock offers binding one; a car with a lock opens the lock's detail.
        final boolean hasLock = !StringUtil.isBlank(car.getLockId());
        holder.lockText.setText(hasLock ? R.string.electric_lock_detail_title : R.string.electric_lock_title);
        holder.lockText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (hasLock) {
                    listener.onLockDetailClick(position);
                } else {
                    listener.showBindLockDialog(position);
                }
            }
        });

        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUnbindClick(position);
                }
            }
        });

        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.swipeMenu, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cars.size();
    }
}
