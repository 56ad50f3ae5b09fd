package com.zx.yiqianyiwlpt.adapter.message;

import android.app.Activity;
import android.view.View;

import com.a.a.a.a.a_2;
import com.a.a.a.a.b_2;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.MessageItemBean;
import com.zx.yiqianyiwlpt.utils.date.DateUtils2;
import com.zx.yiqianyiwlpt.widget.sidedelete.EasySwipeMenuLayout;

/**
 * Binds message rows. Delete and row taps go to the listener set through setListener.
 */
public class MessageAdapter extends a_2<MessageItemBean, b_2> {


    private Activity activity;

    public MessageAdapter(Activity activity) {
        super(R.layout.adapter_message_item);
        this.activity = activity;
    }

    @Override
    protected void a(final b_2 helper, MessageItemBean item) {
        helper.a(R.id.titleTV, item.getObjTypeName())
                .a(R.id.timeTV, DateUtils2.convertDateFormat("yyyy-MM-dd HH:mm:ss", item.getSendDate(), "yyyy-MM-dd"))
                .a(R.id.contentTV, item.getSmsContent());

        // The flag is compared as "0".equals(...), so a null flag matches no branch instead of
        // throwing.
        String sendFlag=item.getSendFlag();
        // icon depends on the send flag; other values leave the icon unchanged
        if ("0".equals(sendFlag)||"1".equals(sendFlag)){
            helper.b(R.id.openIV,R.drawable.list_icon_msg1);
        }else if ("2".equals(sendFlag)||"3".equals(sendFlag)){
            helper.b(R.id.openIV,R.drawable.list_icon_msg2);
        }
        helper.a(R.id.deleteTV, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener != null) {
                    // The position is read when the row is tapped, not captured at bind time, so
                    // it follows the row if items shift.
                    listener.onDeleteClick(helper.getPosition());
                }
            }
        });

        // Looked up at bind time and passed to onItemClick together with the tapped position.
        final EasySwipeMenuLayout layout = (EasySwipeMenuLayout) helper.b(R.id.esMenuLayout);
        helper.a(R.id.itemLL, new View.OnClickListener() {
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
     * Read at click time, so it can be set or replaced after rows are bound. Null means taps do
     * nothing.
     */
    public OnMessageActionListener listener;

    public void setListener(OnMessageActionListener onMessageActionListener) {
        this.listener = onMessageActionListener;
    }
}
