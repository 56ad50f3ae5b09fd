/*
 * Displays recharge records in a RecyclerView, one row per OilRechargeDetailItemBean: trade flow
 * number with a bracketed status, recharge amount, fee, oil number, plate and recharge time.
 * onCreateViewHolder inflates a row into OilRechargeDetailViewHolder. onBindViewHolder casts it
 * back and hands it to bindItemView, which builds each line from a label resource plus one item
 * getter. The flow number and status share one TextView, and buildStatusSpan gives the two parts
 * different colours. Rows have no click handling.
 */
package com.zx.yiqianyiwlpt.adapter.oil;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.OilRechargeDetailBean;
import com.zx.yiqianyiwlpt.utils.AmountFormat;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;

import java.util.List;

public class OilRechargeDetailAdapter extends RecyclerView.Adapter{

    private static final String TAG=OilRechargeDetailAdapter.class.getCanonicalName();

    private final Activity activity;
    private final List<OilRechargeDetailBean.OilRechargeDetailItemBean> items;

    public OilRechargeDetailAdapter(Activity activity, List<OilRechargeDetailBean.OilRechargeDetailItemBean> items){
        this.activity=activity;
        this.items=items;
    }

    /**
     * Returns flow followed by state, with the flow in the theme text colour and the state in the
     * given colour. If either part is blank it returns an empty builder, which clears the
     * TextView. For example, a 6-character flow and a 4-character state give colour spans [0,6)
     * and [6,10). EXCLUSIVE_INCLUSIVE lets text appended at a span's end take that span's colour.
     */
    private SpannableStringBuilder buildStatusSpan(String flow, String state, int color){
        SpannableStringBuilder builder=new SpannableStringBuilder();
        if(StringUtil.isBlank(flow)||StringUtil.isBlank(state)){
            return builder;
        }
        builder.append(flow).append(state);
        builder.setSpan(new ForegroundColorSpan(AppUtil.getColorRes(R.color.theme_text_color)), 0,
                flow.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(color), flow.length(),
                flow.length()+state.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemView(parent, viewType);
    }

    public OilRechargeDetailViewHolder onCreateItemView(ViewGroup parent, int viewType){
        View view=LayoutInflater.from(activity).inflate(R.layout.adapter_oil_recharge_detail_list_item,parent,false);
        return new OilRechargeDetailViewHolder(view);
    }

    public class OilRechargeDetailViewHolder extends RecyclerView.ViewHolder{

        private final TextView chargeFeeText;
        private final TextView oilFeeText;
        private final TextView oilNumText;
        private final TextView carNumText;
        private final TextView rechargeTimeText;
        private final TextView dealNumText;

        public OilRechargeDetailViewHolder(View view){
            super(view);
            dealNumText = (TextView) view.findViewById(R.id.dealNumTV);
            oilFeeText = (TextView) view.findViewById(R.id.oilFeeTV);
            chargeFeeText = (TextView) view.findViewById(R.id.chargeFeeTV);
            oilNumText = (TextView) view.findViewById(R.id.oilNumTV);
            carNumText = (TextView) view.findViewById(R.id.carNumTV);
            rechargeTimeText = (TextView) view.findViewById(R.id.rechargeTimeTV);

        }
    }

    public void bindItemView(OilRechargeDetailViewHolder holder, final int position) {
        StringBuilder builder=new StringBuilder();
        StringBuilder statusBuilder=new StringBuilder();
        OilRechargeDetailBean.OilRechargeDetailItemBean item=items.get(position);

        // The state code only picks the colour of the status part. "0" gives red; any other value,
        // null included, gives blue.
        String state=item.getRechargeState();

        builder.delete(0,builder.length());
        builder.append(AppUtil.getString2(R.string.deal_num)).append(item.getTradingFlowNum())
                .append(AppUtil.getString2(R.string.empty));
        // The bracketed state name, not the state code, is the text shown after the flow number.
        statusBuilder.append(activity.getString(R.string.left_bracket)).append(item.getRechargeStateName())
                .append(activity.getString(R.string.right_bracket));
        if("0".equals(state)){
            holder.dealNumText.setText(buildStatusSpan(builder.toString(), statusBuilder.toString(),
                    AppUtil.getColorRes(R.color.theme_emphasis_red_color)));
        }else {
            holder.dealNumText.setText(buildStatusSpan(builder.toString(), statusBuilder.toString(),
                    AppUtil.getColorRes(R.color.theme_emphasis_blue_color)));
        }

        // Each remaining line follows the same pattern: empty the shared builder, append a label
        // resource and one item value, and set the resulting String.
        builder.delete(0,builder.length());
        // The recharge amount goes through AmountFormat and gets the yuan suffix. Unlike the fee
        // line below, it has no leading label.
        builder.append(AmountFormat.formatString(item.getRechargeMoney())).
                append(AppUtil.getString2(R.string.yuan));
        holder.oilFeeText.setText(builder.toString());

        builder.delete(0,builder.length());
        builder.append(AppUtil.getString2(R.string.charge_fee)).append(AmountFormat.formatString(item.getPoundage()))
                .append(AppUtil.getString2(R.string.yuan));
        holder.chargeFeeText.setText(builder.toString());

        builder.delete(0,builder.length());
        builder.append(AppUtil.getString2(R.string.oil_num)).append(item.getOilNum());
        holder.oilNumText.setText(builder.toString());

        builder.delete(0,builder.length());
        builder.append(AppUtil.getString2(R.string.car_num)).append(item.getLicensePlate());
        holder.carNumText.setText(builder.toString());

        builder.delete(0,builder.length());
        builder.append(AppUtil.getString2(R.string.recharge_time1)).append(item.getRechargeTime());
        holder.rechargeTimeText.setText(builder.toString());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((OilRechargeDetailViewHolder) holder,position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
