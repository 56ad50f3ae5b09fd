/*
 * Shows a list of OilManageItemBean entries as vehicle rows, each with plate, driver name and
 * phone, oil number and a vehicle head image. onCreateViewHolder inflates a row and caches its
 * views in OilManageViewHolder. onBindViewHolder casts the holder back and fills it through
 * bindItemView. Taps on a row's content area pass the bound position to the
 * OnOilManageClickListener set through setListener, if there is one.
 */
package com.zx.yiqianyiwlpt.adapter.oil;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.OilManageBean;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.image.ImageTransform;

import java.util.List;

public class OilManageAdapter extends RecyclerView.Adapter {

    private final Activity activity;
    /**
     * Held by reference, not copied, so the item count and bound data follow whatever the caller
     * puts in this list; RecyclerView only rebinds after the adapter is notified of a change.
     */
    private final List<OilManageBean.OilManageItemBean> items;

    public OilManageAdapter(Activity activity, List<OilManageBean.OilManageItemBean> items){
        this.activity=activity;
        this.items=items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemView(parent, viewType);
    }

    public OilManageViewHolder onCreateItemView(ViewGroup parent, int viewType){
        View view=LayoutInflater.from(activity).inflate(R.layout.adapter_oil_manage_list_item,parent,false);
        return new OilManageViewHolder(view);
    }

    public class OilManageViewHolder extends RecyclerView.ViewHolder{

        private final TextView typesText;
        private final TextView driverText;
        private final ImageView carIcon;
        private final TextView plateText;
        private final LinearLayout content;

        public OilManageViewHolder(View view){
            super(view);
            content= (LinearLayout) view.findViewById(R.id.content);
            carIcon = (ImageView)view.findViewById(R.id.carIconIV);
            plateText = (TextView)view.findViewById(R.id.myCarNumAndStateTV);
            typesText = (TextView)view.findViewById(R.id.myCarTypesTV);
            driverText=(TextView)view.findViewById(R.id.driverNamePhoneTV);

        }
    }

    public void bindItemView(OilManageViewHolder holder, final int position) {
        OilManageBean.OilManageItemBean item=items.get(position);
        StringBuilder builder=new StringBuilder();
        // The labelled license plate is written into typesText, and further down the labelled oil
        // number goes into plateText, so these holder fields show other data than their names say.
        builder.append(activity.getString(R.string.car_num));
        builder.append(item.getLicensePlate());
        holder.typesText.setText(builder);
        // The one builder is emptied before each new line so that text from the previous line does
        // not carry over.
        builder.delete(0,builder.length());

        builder.append(activity.getString(R.string.call_name_tip))
                .append(item.getDriverName()).append("  ").append(item.getDriverBill());
        holder.driverText.setText(builder);

        String url= item.getVehicleHeadImgPicFullUrl();
        // With a URL, Picasso loads it and falls back to the truck drawable on error. Without one,
        // it loads the truck drawable directly, so both branches replace whatever image a recycled
        // row held before. fit() scales the image to the ImageView's size.
        if(!StringUtil.isBlank(url)){
            Picasso.with(activity).load(url).error(R.drawable.truck).transform(new ImageTransform())
                    .fit().into(holder.carIcon);
        }else{
            Picasso.with(activity).load(R.drawable.truck).transform(new ImageTransform()).fit().into(holder.carIcon);
        }
        builder.delete(0,builder.length());

        builder.append(activity.getString(R.string.oil_num)).append(item.getOilNum());
        holder.plateText.setText(builder);

        // A new listener is attached on every bind and captures the position given at bind time. A
        // tap does nothing until a listener has been set.
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onItemClick(position);
                }
            }
        });

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((OilManageViewHolder)holder,position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Public, so it can be assigned directly as well as through setListener; null means row taps
     * are ignored.
     */
    public OnOilManageClickListener listener;

    public void setListener(OnOilManageClickListener listener) {
        this.listener = listener;
    }

    public interface OnOilManageClickListener {
        void onItemClick(int poisition);
    }
}
