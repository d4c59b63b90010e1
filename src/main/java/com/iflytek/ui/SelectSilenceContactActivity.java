/*
 * Title-bar activity with a "确定" right text that hosts SelectSilenceContactFragment.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.SelectSilenceContactFragment;

public class SelectSilenceContactActivity extends BaseTitleFragmentActivity  {
   
    private SelectSilenceContactFragment fragment;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
               setRightText("确定");
   }
   
   @Override
   public void onRightTextClick() {
   		// Right-text clicks get only the superclass behaviour; nothing is added here.
   		super.onRightTextClick();
   
   }

   @Override
   protected BaseFragment getFragment(Intent intent) {
       // A new fragment with no arguments is created on every call and kept in the field.
       fragment = new SelectSilenceContactFragment();
       return fragment;
   }
  
}
