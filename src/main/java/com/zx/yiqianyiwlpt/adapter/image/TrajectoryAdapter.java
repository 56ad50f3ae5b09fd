/*
 * Binds exception-detail entries as a vertical timeline using BaseQuickAdapter's convert. The
 * constructor gives the base class no data, and the list kept in items is read only for its size,
 * to find the last row. A row with a user name shows date, info and user in the emphasis orange
 * color. Other rows show the handle date and notes in the view's remembered default color.
 * Position 0 gets its own dot and hides the connecting line.
 */
package com.zx.yiqianyiwlpt.adapter.image;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ExcepDetailItemsBean;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 异常详情列表的Adapter
 */
public class TrajectoryAdapter extends BaseQuickAdapter<ExcepDetailItemsBean, BaseViewHolder> {
    private Activity activity;

    private List<ExcepDetailItemsBean> items;

    public TrajectoryAdapter(Activity activity, List<ExcepDetailItemsBean> items) {
        super(R.layout.item_trajectory, null);
        this.activity = activity;
        this.items = items;
    }

    @Override
    protected void convert(BaseViewHolder backHelper, ExcepDetailItemsBean item) {
        // With an empty items list none of the row styling runs and only the first-row logic below
        // applies.
        if (items.size() > 0) {
            backHelper.setImageResource(R.id.mgSViewIV, R.drawable.details_tracking_passby);
            // The holder position is compared with the size of items, so that list must match the
            // rows shown; for example with 4 items the row at position 3 is treated as last.
            if (items.size() - 1 == backHelper.getPosition()) {
                backHelper.setGone(R.id.view3, false);
            } else {
                backHelper.setGone(R.id.view3, true);
            }

            if (StringUtils.isNotEmpty(item.getUserName())) {
                TextView opContentTV = (TextView) backHelper.getView(R.id.opContentTV);
                // The original text colors are saved in a tag keyed by the view id the first time,
                // so a recycled view can get them back in the other branch.
                if (opContentTV.getTag(R.id.opContentTV) == null) {
                    opContentTV.setTag(R.id.opContentTV, opContentTV.getTextColors());
                }
                backHelper.setTextColor(R.id.opContentTV, this.mContext.getResources().getColor(R.color.theme_emphasis_orange_color));

                backHelper.setText(R.id.feeCreateDateTV, item.getDate());
                backHelper.setGone(R.id.feeCreateDateTV, true);
                backHelper.setGone(R.id.createDateTV, false);
                backHelper.setText(R.id.opContentTV, item.getInfo());
                backHelper.setText(R.id.userTV, item.getUserName());
                backHelper.setGone(R.id.line2, true);
                // This overrides the last-row choice made above for rows that have a user name.
                backHelper.setGone(R.id.view3, false);
            } else {
                TextView createDateTV = (TextView) backHelper.getView(R.id.createDateTV);
                TextView opContentTV = (TextView) backHelper.getView(R.id.opContentTV);
                // No saved colors means the view was never turned orange, so its current color is
                // left unchanged.
                Object defaultColors = opContentTV.getTag(R.id.opContentTV);
                if (defaultColors != null) {
                    opContentTV.setTextColor((ColorStateList) defaultColors);
                }
                backHelper.setGone(R.id.createDateTV, true);
                backHelper.setText(R.id.createDateTV, item.getHandleDate());
                backHelper.setText(R.id.opContentTV, item.getHandleNotes());
                backHelper.setGone(R.id.line2, false);
                backHelper.setGone(R.id.feeCreateDateTV, false);
            }
        }

        // The first row replaces the dot set above; INVISIBLE hides the line above it but keeps
        // its space in the layout.
        if (backHelper.getPosition() == 0) {
            backHelper.setImageResource(R.id.mgSViewIV, R.drawable.lisi_dian);
            backHelper.getView(R.id.lineSView).setVisibility(View.INVISIBLE);
        } else {
            backHelper.getView(R.id.lineSView).setVisibility(View.VISIBLE);
        }
    }
}
