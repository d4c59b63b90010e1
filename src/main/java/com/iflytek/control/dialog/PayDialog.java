package com.iflytek.control.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.LogUtils;

/**
 * Dialog that lets the user pick a payment method or ask to register, and reports the choice as a
 * code string through the public listener field. Depending on couponOnly, onCreate shows either
 * only the coupon option, already checked, or the three other methods. Back key, confirm and
 * register each notify the listener when one is set. Confirm and register then close the dialog.
 */
public final class PayDialog extends BaseDialog implements
    View.OnClickListener
{
	protected Context context;
	private	boolean	couponOnly;
	private RadioGroup payGroup;
	private View confirmBtn;
	private RadioButton couponRadio;
	private View registerMemberView;
	public PayListener listener;
	public PayDialog(Context context, boolean couponOnly)
    {
	    super(context, 0, 0);
	    this.context = context;
	    this.couponOnly = couponOnly;
    }
	
	@Override
	protected void onKeyBackDown()
	{
		super.onKeyBackDown();
		// Notifies the listener after the base class has handled the back key.
		if (listener != null)
		{
			listener.onDismissRequested();
		}
	}
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.pay_select_layout);
	    Window  window=getWindow();
	    if (window != null)
	    {
	    window.setWindowAnimations(R.style.dialog_trans_alpha_anim);
	    }
	    setCancelable(true);
	    setCanceledOnTouchOutside(true);
	    confirmBtn=findViewById(R.id.confirm_btn_view);
	    payGroup=((RadioGroup)findViewById(R.id.radio_group));
	    couponRadio=(RadioButton)findViewById(R.id.coupon_pay);
	    registerMemberView=findViewById(R.id.register_member_iv);
	    
	    // In coupon-only mode the three other buttons are hidden and coupon is pre-checked, so
	    // confirm yields "3". Otherwise coupon is hidden and unchecked.
	    if(couponOnly)
	    {
	    	couponRadio.setVisibility(View.VISIBLE);
	    	couponRadio.setChecked(true);
	    	findViewById(R.id.wx_pay).setVisibility(View.GONE);
	    	findViewById(R.id.mq_pay).setVisibility(View.GONE);
	    	findViewById(R.id.ali_pay).setVisibility(View.GONE);
	    }
	    else
	    {
	    	couponRadio.setVisibility(View.GONE);
	    	couponRadio.setChecked(false);
	    	findViewById(R.id.wx_pay).setVisibility(View.VISIBLE);
	    	findViewById(R.id.mq_pay).setVisibility(View.VISIBLE);
	    	findViewById(R.id.ali_pay).setVisibility(View.VISIBLE);
	    }
	    confirmBtn.setOnClickListener(this);
	    registerMemberView.setOnClickListener(this);
    }
	@Override
    public void onClick(View v)
    {
		if(v==confirmBtn)
		{
			if (listener != null)
			{
				String	payType=null;
				// Maps the checked button to the codes documented in PayListener: wx_pay to 0,
				// mq_pay to 2, ali_pay to 1. Any other checked id leaves payType null.
				switch(payGroup.getCheckedRadioButtonId())
				{
				case R.id.wx_pay:
					payType="0";
					break;
				case R.id.mq_pay:
					payType="2";
					break;
				case R.id.ali_pay:
					payType="1";
					break;
				}
				// A checked coupon radio overrides whatever the group switch produced.
				if(couponRadio.isChecked())
				{
					payType="3";
				}
				
				if(payType != null)
				{
					listener.onPaySelected(payType);
				}
				else
				{
					// Without a pay type no callback is made, only a log line, and the dialog
					// still closes below.
					LogUtils.log("PayDialog", "onClick: error pay type");
				}
			}
			// Closes even when no listener is set.
			dismiss();
		}
		else if(v==registerMemberView)
		{
			if(listener!=null)
			{
				listener.onRegisterRequested();
			}
			dismiss();
		}
    }
	
	public	interface	PayListener
	{
		/**
		 * 当用户选择支付方式时调用，支付方式参数如下：
		 * 
		 * 0 微信
		 * 1 支付宝
		 * 2 手机钱包
		 * 3 优惠券
		 * 
		 * @param payType
		 */
		void	onPaySelected(String payType);
		
		/**
		 * 当用户点击注册会员时调用
		 */
		void onRegisterRequested();
		
		/**
		 * 当用户关闭对话框时调用
		 */
		void onDismissRequested();
	}
}
