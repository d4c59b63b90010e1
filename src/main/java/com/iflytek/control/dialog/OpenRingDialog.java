/*
 * Dialog that prompts the user to dial a service number. The constructor maps ind to a number and
 * a service name, and onCreate fills the title, description and ok button text from them. The ok
 * button opens the dialer for that number. show, ok and cancel each record a user action through
 * the stats helper with mStatInfo, which setAnalyseParam supplies.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.AnimationActivity;

/**
 * 弹出“开通彩铃”对话框
 */
public final class OpenRingDialog extends BaseDialog implements View.OnClickListener
{
    private TextView okButton;
    private TextView descView;
    private TextView titleView;
    private View cancelButton;
    private Context context;
    private String ringCoinName = null;	//彩铃业务的名称
    private String serviceNumber;//服务号码
    private String ringName;

    /**
     * 根据运营商类型初始化服务号码和彩铃业务名称.
     * 
     * @param ctx
     * @param ind 运营商类型
     * @param ringTitle 彩铃标题
     */
    public OpenRingDialog(Context ctx,int ind, String ringTitle)
    {
        super(ctx, 26, 0);
        context = ctx;
        // ind 1, 2 and 3 each pick a fixed number. Any other value leaves the number empty, so the
        // ok button would open the dialer with just "tel:".
        if (ind == 1)
        {
            serviceNumber = "12530222";
        }
        else if (ind == 2)
        {
            serviceNumber = "10010";
        }
        else if (ind == 3)
        {
            serviceNumber = "10000";
        }
        else
        {
            serviceNumber = "";
        }
        
        // Only ind 2 uses a different service name; every other value, unknown ones included, uses
        // the second name.
        if (ind == 2)
        {
        	this.ringCoinName = "\u70ab\u94c3";
        }
        else
        {
        	this.ringCoinName = "\u5f69\u94c3";
        }
        
        ringName = ringTitle;
    }

    @Override
    public final void setAnalyseParam(StatInfo statInfo)
    {
    	super.setAnalyseParam(statInfo);
    	// Appends a fixed suffix to the location of the stat info kept by the superclass. Nothing
    	// is changed when that info is null.
    	if (mStatInfo != null)
    	{
    		mStatInfo.loc = mStatInfo.loc + "|\u62e8\u6253\u7535\u8bdd\u5f00\u901a\u5f69\u94c3\u6846";
    	}
    }
    /**
     * 重写方法, 对页面内容进行填充初始化.
     */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.open_ring_dialog);
        
        titleView = (TextView) findViewById(R.id.title);
        descView = (TextView) findViewById(R.id.open_ring_only_desc);
        findViewById(R.id.open_fee1).setVisibility(View.GONE);
        okButton = (TextView) findViewById(R.id.dlg_ok);
        cancelButton = findViewById(R.id.dlg_cancel);
        
        ((LinearLayout.LayoutParams) okButton.getLayoutParams()).weight = 3;
        
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        String title = getContext().getString(R.string.open_ring_title, ringCoinName);
        String desc;
		// With a ring title, the description comes from a string resource formatted with the
		// service name, the ring title and the service name again. Without one, a fixed sentence
		// is built around the service number and name.
		if(!TextUtils.isEmpty(ringName))
        {
		    desc = getContext().getString(R.string.open_ring_desc, ringCoinName, ringName, ringCoinName);
		}
        else
        {
            desc = "\u8bf7\u5148\u62e8\u6253" + serviceNumber + "\u5f00\u901a" + ringCoinName + "\u529f\u80fd";
        }

		titleView.setText(title);
        descView.setText(desc);
        
        // 填充按钮文本
        String okButtonFormat = context.getString(R.string.open_ring_by_caller_btn_tip);
        // The format takes the service number first and the service name second; e.g. ind 3 puts
        // 10000 into the button text.
        String okButtonText = String.format(okButtonFormat, serviceNumber, ringCoinName);
        okButton.setText(okButtonText);
	}

    /**
     * 按钮点击处理方法, 在处理业务完成后, 关闭对话框.
     * 
     * @param v
     */
	@Override
	public void onClick(View v)
	{

        if (v == okButton)
        {
            Intent intent = new Intent();
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            intent.setAction(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + serviceNumber);
            intent.setData(data);
			if(context instanceof AnimationActivity)
	    	{
	    		((AnimationActivity)context).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
	    	}
	    	else
	    	{
	    		context.startActivity(intent);
	    	}
                // The dialog closes right after the dialer starts, and the stat is recorded after
                // the dismiss.
                dismiss();
            
			analyseUserOptStatSafe(mStatInfo, "221");
        }
        else if (v == cancelButton)
        {
            dismiss();
			analyseUserOptStatSafe(mStatInfo, "15");
        }
	}
	
	@Override
	public final void show()
	{
		super.show();
		// The display is recorded after the base class shows the dialog.
		analyseUserOptStatSafe(mStatInfo, "227");
	}
}
