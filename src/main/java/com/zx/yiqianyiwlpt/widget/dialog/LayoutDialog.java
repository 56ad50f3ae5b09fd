/*
 * Dialog with a caller-chosen style and layout resource. The layout is inflated only in onCreate,
 * so getContentView returns null until the dialog has been created, usually by show(). cancelFlag
 * starts true and is only stored and read here.
 */
package com.zx.yiqianyiwlpt.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class LayoutDialog extends Dialog {
	private boolean cancelFlag; 
	private Context context;
	private View contentView;
	private int layoutId;
	
	
	public LayoutDialog(Context context, int style,int layoutId) {
        super(context, style);    
        this.context=context;
        cancelFlag=true;
        this.layoutId=layoutId;
    }

	public void setCancelFlag(boolean cancelFlag) {
		this.cancelFlag = cancelFlag;
	}

	public boolean isCancelFlag() {
		return cancelFlag;
	}
	
	public View getContentView(){
		return contentView;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView=View.inflate(context, layoutId, null);
		this.setContentView(contentView);
	}
	
}
