/*
 * Picks the presenter for a business type. Type 1 gets a SetColorRingPresenter with the first
 * dialog view, and types 2 and 3 get a NormalSetPresenter with the second. Any other value gets a
 * VipCheckPresenter, which receives neither context nor isClearVip.
 */
package com.iflytek.business;

import android.content.Context;
import androidx.fragment.app.Fragment;

import com.iflytek.business.contract.OptContracts.OptPresenter;
import com.iflytek.business.impl.ColorRingDialogView;
import com.iflytek.business.impl.ColorRingDialogView2;
import com.iflytek.business.impl.NormalSetPresenter;
import com.iflytek.business.impl.SetColorRingPresenter;
import com.iflytek.business.impl.VipCheckPresenter;

public final class BusinessFactory {

	public static OptPresenter createPresenter(Context context, Fragment fragment, int bizType, boolean isClearVip){
		OptPresenter p;
		if (bizType == 1)
			p = new SetColorRingPresenter(context, fragment, new ColorRingDialogView(), isClearVip);
		else if (bizType == 2 || bizType == 3)
			p =	new NormalSetPresenter(context, fragment, new ColorRingDialogView2(), isClearVip);
		else 
			p = new VipCheckPresenter(fragment, new ColorRingDialogView2());
		
		return p;
	}
}
