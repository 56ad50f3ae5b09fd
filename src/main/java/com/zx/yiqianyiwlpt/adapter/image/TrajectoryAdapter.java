package com.zx.yiqianyiwlpt.adapter.image;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.a.a.a.a.a_2;
import com.a.a.a.a.b_2;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.ExcepDetailItemsBean;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 异常详情列表的Adapter
 */
public class TrajectoryAdapter extends a_2<ExcepDetailItemsBean, b_2> {
    private Activity activity;

    private List<ExcepDetailItemsBean> items;

    public TrajectoryAdapter(Activity activity, List<ExcepDetailItemsBean> items) {
        // The superclass gets null data; the items field here is used only for its size.
        super(R.layout.item_trajectory, null);
        this.activity = activity;
        this.items = items;
    }

    @Override
    protected void a(b_2 backHelper, ExcepDetailItemsBean item) {
        // With an empty items list none of this runs, only the first-row step below.
        if (items.size() > 0) {
            backHelper.a(R.id.mgSViewIV, R.drawable.details_tracking_passby);
            // The last row by items' size gets view3 passed false, every other row true.
            if (items.size() - 1 == backHelper.getPosition()) {
                backHelper.a(R.id.view3, false);
            } else {
                backHelper.a(R.id.view3, true);
            }

            // Entries with a user name use the date, info and user fields; the others use the
            // handle date and notes and flip the same views the other way.
            if (StringUtils.isNotEmpty(item.getUserName())) {
                TextView opContentTV = (TextView) backHelper.b(R.id.opContentTV);
                if (opContentTV.getTag(R.id.opContentTV) == null) {
                    opContentTV.setTag(R.id.opContentTV, opContentTV.getTextColors());
                }
                backHelper.c(R.id.opContentTV, this.b_3.getResources().getColor(R.color.theme_emphasis_orange_color));

                backHelper.a(R.id.feeCreateDateTV, item.getDate());
                backHelper.a(R.id.feeCreateDateTV, true);
                backHelper.a(R.id.createDateTV, false);
                backHelper.a(R.id.opContentTV, item.getInfo());
                backHelper.a(R.id.userTV, item.getUserName());
                backHelper.a(R.id.line2, true);
                backHelper.a(R.id.view3, false);
            } else {
                TextView createDateTV = (TextView) backHelper.b(R.id.createDateTV);
                TextView opContentTV = (TextView) backHelper.b(R.id.opContentTV);
                Object defaultColors = opContentTV.getTag(R.id.opContentTV);
                if (defaultColors != null) {
                    opContentTV.setTextColor((ColorStateList) defaultColors);
                }
                backHelper.a(R.id.createDateTV, true);
                backHelper.a(R.id.createDateTV, item.getHandleDate());
                backHelper.a(R.id.opContentTV, item.getHandleNotes());
                backHelper.a(R.id.line2, false);
                backHelper.a(R.id.feeCreateDateTV, false);
            }
        }

        // Done last so the first row's icon and hidden lineSView override whatever was set above.
        if (backHelper.getPosition() == 0) {
            backHelper.a(R.id.mgSViewIV, R.drawable.lisi_dian);
            backHelper.b(R.id.lineSView).setVisibility(View.INVISIBLE);
        } else {
            backHelper.b(R.id.lineSView).setVisibility(View.VISIBLE);
        }
    }
}
