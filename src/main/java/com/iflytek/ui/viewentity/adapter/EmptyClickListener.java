/*
 * A click listener that does nothing when its view is clicked.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

public final class EmptyClickListener
  implements View.OnClickListener
{
  @Override
  public final void onClick(View view)
  {
  }
}
