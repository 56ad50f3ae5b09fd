/*
 * Binds messages into swipeable rows with a title, date, content and a send-state icon. Taps on
 * the row and on its delete button go to an optional OnMessageActionListener set through
 * setListener. The listener receives the row position and, for item taps, the row's
 * EasySwipeMenuLayout.
 */
package com.zx.yiqianyiwlpt.adapter.message;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.MessageItemBean;
import com.zx.yiqianyiwlpt.utils.date.DateUtils2;
import com.zx.yiqianyiwlpt.widget.sidedelete.EasySwipeMenuLayout;

public class MessageAdapter extends BaseQuickAdapter<MessageItemBean, BaseViewHolder> {


    private Activity activity;

    public MessageAdapter(Activity activity) {
        super(R.layout.adapter_message_item);
        this.activity = activity;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MessageItemBean item) {
        // DateUtils2 is given the full timestamp pattern and a date-only pattern, so the row shows
        // only the day part of the send date.
        helper.setText(R.id.titleTV, item.getObjTypeName())
                .setText(R.id.timeTV, DateUtils2.convertDateFormat("yyyy-MM-dd HH:mm:ss", item.getSendDate(), "yyyy-MM-dd"))
                .setText(R.id.contentTV, item.getSmsContent());

        String sendFlag=item.getSendFlag();
        // icon depends on the send flag; other values leave the icon unchanged
        if ("0".equals(sendFlag)||"1".equals(sendFlag)){
            helper.setBackgroundRes(R.id.openIV,R.drawable.list_icon_msg1);
        }else if ("2".equals(sendFlag)||"3".equals(sendFlag)){
            helper.setBackgroundRes(R.id.openIV,R.drawable.list_icon_msg2);
        }
        helper.setOnClickListener(R.id.deleteTV, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position is read when the tap happens rather than at bind time, so it
                // follows the row if items shift. With no listener set, the tap does nothing.
                if (listener != null) {
                    listener.onDeleteClick(helper.getPosition());
                }
            }
        });

        final EasySwipeMenuLayout layout = (EasySwipeMenuLayout) helper.getView(R.id.esMenuLayout);
        helper.setOnClickListener(R.id.itemLL, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(layout, helper.getPosition());
                }
            }
        });
    }

    public interface OnMessageActionListener {
        void onDeleteClick(int position);

        void onItemClick(EasySwipeMenuLayout easySwipeMenuLayout, int position);

    }

    /**
     * Public and null until setListener is called; both click handlers check it before use.
     */
    public OnMessageActionListener listener;

    public void setListener(OnMessageActionListener onMessageActionListener) {
        this.listener = onMessageActionListener;
    }
}
