/*
 * Shows bid quotation rows in a RecyclerView in one of two modes fixed at construction. Select
 * mode shows the chosen vehicle, a colored bid-state tag and an offer amount. Plain mode shows a
 * bid button and the deadline without the year. bindViewHolder first fills the common text fields
 * through one reused StringBuilder, clearing it between fields, then branches on isSelectMode. Row
 * taps and bottom-layout taps go to the QuotationClickListener, which callers set through
 * setListener or the public field.
 */
package com.zx.yiqianyiwlpt.adapter.quotation;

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
import com.zx.yiqianyiwlpt.bean.QuotationBean;
import com.zx.yiqianyiwlpt.utils.AmountFormat;
import com.zx.yiqianyiwlpt.utils.AppUtil;
import com.zx.yiqianyiwlpt.utils.LogUtil;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.date.DateUtils2;

import java.util.List;

/**
 * 类名称：QuotationAdapter
 */
public class QuotationAdapter extends RecyclerView.Adapter {
    private final static String TAG = "com.zx.yiqianyiwlpt.a.i.a";
    private final Activity activity;
    private final List<QuotationBean.QuotationContentBean.QuotationItemBean> items;
    public QuotationClickListener listener;
    /**
     * Chosen once in the constructor; it picks the layout branch in bindViewHolder and is passed
     * back with every bid click.
     */
    private final boolean isSelectMode;


    public QuotationAdapter(Activity activity, List<QuotationBean.QuotationContentBean.QuotationItemBean> items, boolean isSelectMode) {
        this.activity = activity;
        this.items = items;
        this.isSelectMode = isSelectMode;

    }

    /**
     * Builds the content followed by the bracketed tag, with the content in the theme text color
     * and the tag part in tagColor. The tag span starts at content.length() and runs tag.length()
     * + 2 characters, e.g. content length 8 and tag length 3 give a span from 8 to 13. If either
     * string is blank an empty builder is returned, which clears the view it is set on.
     */
    private SpannableStringBuilder buildColoredText(String content, String tag, int tagColor) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (StringUtil.isBlank(content) || StringUtil.isBlank(tag)) {
            return spannableStringBuilder;
        }
        spannableStringBuilder.append(content).append(activity.getString(R.string.left_bracket)).append(tag)
                .append(activity.getString(R.string.right_bracket));
        ForegroundColorSpan contentSpan = new ForegroundColorSpan(AppUtil.getColorRes(R.color.theme_text_color));
        spannableStringBuilder.setSpan(contentSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan tagSpan = new ForegroundColorSpan(tagColor);
        spannableStringBuilder.setSpan(tagSpan, content.length(), content.length() + tag.length() + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    public QuotationViewHolder createQuotationViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_my_quotation_list_item, parent, false);
        QuotationViewHolder holder = new QuotationViewHolder(view);
        return holder;
    }

    public class QuotationViewHolder extends RecyclerView.ViewHolder {
        private final TextView lineNameView;
        private final TextView timeView;
        private final TextView orderNumView;
        private final TextView carNumView;
        private final TextView sourceView;
        private final TextView moneyView;
        private final TextView orderIdView;
        private final TextView selectCarView;
        private final TextView remarkView;
        private final LinearLayout quotationLayout, bottomLayout;
        private final TextView lastTimeView;
        private final ImageView bidButtonView;
        private final TextView mileView;
        private final View bottomLine;

        public QuotationViewHolder(View itemView) {
            super(itemView);
            quotationLayout = (LinearLayout) itemView.findViewById(R.id.myQuotationLL);
            lineNameView = (TextView) itemView.findViewById(R.id.lineNameTV);
            orderIdView = (TextView) itemView.findViewById(R.id.orderIdTV);
            timeView = (TextView) itemView.findViewById(R.id.timeTV);
            moneyView = (TextView) itemView.findViewById(R.id.moneyTV);
            orderNumView = (TextView) itemView.findViewById(R.id.orderNumTV);
            carNumView = (TextView) itemView.findViewById(R.id.carNumTV);
            sourceView = (TextView) itemView.findViewById(R.id.sourceTV);
            selectCarView = (TextView) itemView.findViewById(R.id.selectCarTV);
            bidButtonView = (ImageView) itemView.findViewById(R.id.bidBtnIV);
            lastTimeView = (TextView) itemView.findViewById(R.id.lastTimeTV);
            remarkView = (TextView) itemView.findViewById(R.id.remarTV);
            mileView = (TextView) itemView.findViewById(R.id.mileTV);
            bottomLayout = (LinearLayout) itemView.findViewById(R.id.bottomLL);
            bottomLine = itemView.findViewById(R.id.bottomLine);
            // Row taps report the holder's position at tap time and do nothing while no listener
            // is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(getPosition());
                    }
                }
            });
        }

    }

    public void setListener(QuotationClickListener listener) {
        this.listener = listener;
    }

    /**
     * Blank input gives "0.00km". Otherwise the value is divided by 1000 before AmountFormat, e.g.
     * "12500" becomes 12.5, and "km" is appended. Non-numeric text makes parseDouble throw
     * NumberFormatException.
     */
    private String formatDistance(String strMile) {
        if (StringUtil.isBlank(strMile)) {
            return "0.00km";
        } else {
            double kmDistance = Double.parseDouble(strMile) / 1000;
            return AmountFormat.formatDouble(kmDistance) + "km";
        }
    }

    public void bindViewHolder(final QuotationViewHolder holder, final int position) {
        final QuotationBean.QuotationContentBean.QuotationItemBean item = items.get(position);
        // One builder is reused for every text field and cleared with delete after each field is
        // set.
        StringBuilder builder;
        String endTime = item.getBidEndDate();
        // The bid end date is parsed with the current_date pattern and rewritten with
        // whole_date_point for the top time line. Plain mode formats the same value again without
        // the year for lastTimeView.
        String str = DateUtils2.convertDateFormat(AppUtil.getString2(R.string.current_date), endTime, AppUtil.getString2(R.string.whole_date_point));
        LogUtil.logDebug(TAG, "str:" + str);
        builder = new StringBuilder();

        builder.append(AppUtil.getString2(R.string.last_time_title));
        builder.append(str);
        holder.timeView.setText(builder);
        builder.delete(0, builder.length());

        builder.append(AppUtil.getString2(R.string.line_name_title));
        builder.append(item.getRouteName());
        holder.lineNameView.setText(builder);
        builder.delete(0, builder.length());

        builder.append(AppUtil.getString2(R.string.order_num_title));
        builder.append(item.getOrderCount());
        holder.orderNumView.setText(builder);
        builder.delete(0, builder.length());

        builder.append(AppUtil.getString2(R.string.need_car_num_title));
        builder.append(item.getVehicleCount());
        builder.append(AppUtil.getString2(R.string.car_unit));
        holder.carNumView.setText(builder);
        builder.delete(0, builder.length());

        String tenantName = item.getTenantName();

        // endLength is the name length minus 4, floored at 0, e.g. a 10-character name gives 6 and
        // a 3-character one gives 0. It is passed to AppUtil.maskRange with the range 0 to
        // endLength.
        int length = tenantName.length();
        int endLength = length > 4 ? length - 4 : 0;
        LogUtil.logDebug(TAG, "tenantName:" + tenantName + ",endLength:" + endLength);
        builder.append(AppUtil.getString2(R.string.come_from_title));
        builder.append(AppUtil.maskRange(tenantName, 0, endLength, endLength));
        holder.sourceView.setText(builder);
        builder.delete(0, builder.length());

        builder.append(AppUtil.getString2(R.string.remark_title));
        builder.append(item.getBidRemark());
        holder.remarkView.setText(builder);
        builder.delete(0, builder.length());

        String maxDistance = item.getMaxDistance();

        builder.append(AppUtil.getString2(R.string.mile_title));
        builder.append(formatDistance(maxDistance));
        // The builder is not cleared here; both branches below delete its contents before reusing
        // it.
        holder.mileView.setText(builder);


        // Select mode shows the quotation block and the chosen plate and hides the deadline and
        // remark lines; plain mode does the opposite.
        if (isSelectMode) {
            holder.quotationLayout.setVisibility(View.VISIBLE);
            holder.selectCarView.setVisibility(View.VISIBLE);

            holder.lastTimeView.setVisibility(View.GONE);
            holder.remarkView.setVisibility(View.GONE);

            builder.delete(0, builder.length());
            builder.append(AppUtil.getString2(R.string.select_car_title));
            builder.append(item.getPlateNumber());
            holder.selectCarView.setText(builder);

            // Default button image for select mode; the last state branch below replaces it.
            Picasso.with(activity)
                    .load(R.drawable.list_ico_cxbj)
                    .fit()
                    .into(holder.bidButtonView);

            String state = item.getBidState();
            builder.delete(0, builder.length());
            builder.append(AppUtil.getString2(R.string.bid_num_title));
            builder.append(item.getBatchNum());
            // Bid state "0" and any state other than "1" keep the bottom layout and divider
            // visible, while "1" hides them. Only the last branch colors the tag emphasis red and
            // swaps the button image.
            if ("0".equals(state)) {
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.VISIBLE);
                holder.orderIdView.setText(buildColoredText(builder.toString(), AppUtil.getString2(R.string.waite_bid), AppUtil.getColorRes(R.color.theme_button_text_blue)));
            } else if ("1".equals(state)) {
                holder.orderIdView.setText(buildColoredText(builder.toString(), AppUtil.getString2(R.string.no_bid), AppUtil.getColorRes(R.color.theme_button_text_blue)));
                holder.bottomLayout.setVisibility(View.GONE);
                holder.bottomLine.setVisibility(View.GONE);
            } else {
                holder.orderIdView.setText(buildColoredText(builder.toString(), AppUtil.getString2(R.string.already_bid), AppUtil.getColorRes(R.color.theme_emphasis_red_color)));
                Picasso.with(activity)
                        .load(R.drawable.list_ico_ckthpz)
                        .fit()
                        .into(holder.bidButtonView);
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.VISIBLE);
            }

            // The offer is divided by 100 and given the yuan suffix, e.g. "50000" becomes 500.0
            // before formatting. A blank offer leaves the builder empty, which clears any amount
            // left on a recycled row.
            builder.delete(0, builder.length());
            if (!StringUtil.isBlank(item.getOffer())) {
                builder.append(AmountFormat.formatDouble(Double.parseDouble(item.getOffer()) / 100));
                builder.append(AppUtil.getString2(R.string.yuan));
            }
            holder.moneyView.setText(builder);

        } else {
            holder.selectCarView.setVisibility(View.GONE);
            holder.lastTimeView.setVisibility(View.VISIBLE);

            holder.quotationLayout.setVisibility(View.GONE);
            holder.remarkView.setVisibility(View.VISIBLE);

            builder.delete(0, builder.length());
            builder.append(AppUtil.getString2(R.string.bid_num_title));
            builder.append(item.getBatchNum());
            // In plain mode the batch number is shown without a state tag.
            holder.orderIdView.setText(builder);
            Picasso.with(activity)
                    .load(R.drawable.list_ico_qbj)
                    .fit()
                    .into(holder.bidButtonView);

            String noYearEndDateStr = DateUtils2.convertDateFormat(AppUtil.getString2(R.string.current_date), endTime, AppUtil.getString2(R.string.no_year_and_second_date_str));
            builder.delete(0, builder.length());
            builder.append(AppUtil.getString2(R.string.last_time_title));
            builder.append(noYearEndDateStr);
            holder.lastTimeView.setText(builder);
        }

        // The listener gets the position captured at bind time together with the mode. Row taps
        // instead read getPosition() at the moment of the tap.
        holder.bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBidClick(position, isSelectMode);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        // The cast holds because onCreateViewHolder only creates QuotationViewHolder.
        bindViewHolder((QuotationViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createQuotationViewHolder(viewGroup, i);
    }

    /**
     * onItemClick serves whole-row taps and onBidClick serves taps on the bottom layout. The mode
     * is passed along so one listener can handle both modes.
     */
    public interface QuotationClickListener {
        void onItemClick(int position);

        void onBidClick(int position, boolean isSelectMode);
    }
}
