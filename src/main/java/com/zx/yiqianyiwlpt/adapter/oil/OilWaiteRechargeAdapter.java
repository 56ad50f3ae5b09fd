/*
 * Lists recharges still waiting to be processed and lets the user select several at once. Each row
 * shows the flow number with a fixed red waiting label, the amount, oil number, plate and time.
 * Tapping the row root toggles its checkbox, adds or removes the item in selectedFlows by flow id,
 * and then notifies the OnSelectionChangedListener. Tapping the recharge text passes the position
 * to the OnItemClickListener given to the constructor. Binding re-reads each checkbox from the
 * map, so selections survive view recycling, and callers read them through getSelectedFlows.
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
import android.widget.CheckBox;
import android.widget.TextView;

import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.OilWaiteRechargeBean;
import com.zx.yiqianyiwlpt.utils.AmountFormat;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OilWaiteRechargeAdapter extends RecyclerView.Adapter{

    private static final String TAG=OilWaiteRechargeAdapter.class.getCanonicalName();

    private final Activity activity;
    private final List<OilWaiteRechargeBean.OilWaiteRechargeItemBean> items;


    /**
     * Keyed by flow id, so items with the same id share one entry: selecting either shows both as
     * checked once rebound, and unselecting either removes the entry. It starts empty, and inside
     * the adapter only ToggleClickListener changes it.
     */
    private Map<String, OilWaiteRechargeBean.OilWaiteRechargeItemBean> selectedFlows;

    /**
     * Taken from the constructor. If it is null, recharge taps do nothing.
     */
    private OnItemClickListener clickListener;

    public OilWaiteRechargeAdapter(Activity activity, List<OilWaiteRechargeBean.OilWaiteRechargeItemBean> items, OnItemClickListener clickListener){
        this.activity=activity;
        this.items=items;
        selectedFlows =new HashMap<>();
        this.clickListener=clickListener;
    }

    /**
     * Returns flow followed by state, with the flow in the theme text colour and the state in the
     * colour passed as red. If either part is blank it returns an empty builder.
     */
    private SpannableStringBuilder buildStatusSpan(String flow, String state, int red){
        SpannableStringBuilder builder=new SpannableStringBuilder();
        if(StringUtil.isBlank(flow)||StringUtil.isBlank(state)){
            return builder;
        }
        builder.append(flow).append(state);
        builder.setSpan(new ForegroundColorSpan(AppUtil.getColorRes(R.color.theme_text_color)), 0,
                flow.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(red), flow.length(),
                flow.length()+state.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemView(parent, viewType);
    }


    public OilWaiteRechargeViewHolder onCreateItemView(ViewGroup parent, int viewType){
        View view=LayoutInflater.from(activity).inflate(R.layout.adapter_oil_waite_recharge_list_item,parent,false);
        return new OilWaiteRechargeViewHolder(view);
    }

    /**
     * Returns the live map rather than a copy. Later toggles show up in what the caller holds, and
     * caller edits affect the next bind.
     */
    public Map<String, OilWaiteRechargeBean.OilWaiteRechargeItemBean> getSelectedFlows() {
        return selectedFlows;
    }

    public class OilWaiteRechargeViewHolder extends RecyclerView.ViewHolder{

        private final CheckBox checkBox;
        private final TextView oilFeeText;
        private final TextView oilNumText;
        private final TextView carNumText;
        private final TextView rechargeTimeText;
        private final TextView dealNumText;
        private final TextView rechargeText;
        private final View rootView;

        public OilWaiteRechargeViewHolder(View rootView){
            super(rootView);
            dealNumText = (TextView) rootView.findViewById(R.id.dealNumTV);
            oilFeeText = (TextView) rootView.findViewById(R.id.oilFeeTV);
            checkBox= (CheckBox) rootView.findViewById(R.id.selectCB);
            oilNumText = (TextView) rootView.findViewById(R.id.oilNumTV);
            carNumText = (TextView) rootView.findViewById(R.id.carNumTV);
            rechargeTimeText = (TextView) rootView.findViewById(R.id.rechargeTimeTV);
            rechargeText= (TextView) rootView.findViewById(R.id.rechargeTV);
            this.rootView=rootView;
        }
    }

    public void bindItemView(OilWaiteRechargeViewHolder holder, final int position) {
        StringBuilder builder=new StringBuilder();
        OilWaiteRechargeBean.OilWaiteRechargeItemBean item=items.get(position);

        builder.delete(0,builder.length());
        builder.append(AppUtil.getString2(R.string.deal_num)).append(item.getTradingFlowNum())
                .append(AppUtil.getString2(R.string.empty));
        String leftBracket=activity.getString(R.string.left_bracket);
        String text=AppUtil.getString2(R.string.waite_recharge);
        String rightBracket=activity.getString(R.string.right_bracket);
        // The status is always the bracketed waite_recharge string in red, whatever the item's own
        // state.
        holder.dealNumText.setText(buildStatusSpan(builder.toString(), leftBracket+text+rightBracket,
                AppUtil.getColorRes(R.color.theme_emphasis_red_color)));

        builder.delete(0,builder.length());
        builder.append(AmountFormat.formatString(item.getRechargeMoney())).
                append(AppUtil.getString2(R.string.yuan));
        holder.oilFeeText.setText(builder.toString());

        builder.delete(0,builder.length());
        builder.append(AppUtil.getString2(R.string.oil_num)).append(item.getOilNum());
        holder.oilNumText.setText(builder.toString());

        builder.delete(0,builder.length());
        builder.append(AppUtil.getString2(R.string.car_num)).append(item.getLicensePlate());
        holder.carNumText.setText(builder.toString());

        builder.delete(0,builder.length());
        builder.append(AppUtil.getString2(R.string.recharge_time1)).append(item.getRechargeTime());
        holder.rechargeTimeText.setText(builder.toString());

        // Each bind creates a new ToggleClickListener that holds this holder and the position
        // bound now.
        holder.rootView.setOnClickListener(new ToggleClickListener(holder,position));

        holder.rechargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null){
                    clickListener.onItemClick(position);
                }
            }
        });

        // The checkbox is set explicitly in both branches because a recycled holder may still show
        // another item's checked state.
        String flowId=item.getFlowId();
        OilWaiteRechargeBean.OilWaiteRechargeItemBean flow=selectedFlows.get(flowId);
        if(flow!=null){
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((OilWaiteRechargeViewHolder) holder,position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Toggles a row's selection. The checkbox is flipped first, so isChecked already reports the
     * new state: a tap on an unchecked row leaves it checked and puts the item into the map. The
     * item is looked up by the position captured when the row was bound.
     */
    class ToggleClickListener implements View.OnClickListener{

        private OilWaiteRechargeViewHolder holder;
        private int position;

        public ToggleClickListener(OilWaiteRechargeViewHolder holder, int position){
            this.holder=holder;
            this.position=position;
        }

        @Override
        public void onClick(View v) {
            holder.checkBox.toggle();
            OilWaiteRechargeBean.OilWaiteRechargeItemBean flow=items.get(position);
            String flowId=flow.getFlowId();
            if(holder.checkBox.isChecked()){
                selectedFlows.put(flowId,flow);
            }else {
                selectedFlows.remove(flowId);
            }
            // Listeners are called only after the map is updated, so they see the new selection.
            if(selectionListener!=null){
                selectionListener.onSelectionChanged();
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int poisition);
    }

    /**
     * Public field; null means selection changes are not reported.
     */
    public OnSelectionChangedListener selectionListener;
    public void setSelectionListener(OnSelectionChangedListener selectionListener) {
        this.selectionListener = selectionListener;
    }
    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }
}
