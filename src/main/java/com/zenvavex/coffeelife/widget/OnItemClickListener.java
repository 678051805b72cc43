/*
 * Callback that receives the item view and its adapter position on a tap or a long press.
 */
package com.zenvavex.coffeelife.widget;

import android.view.View;

public interface OnItemClickListener {
   public void onItemClick(View view,int position);
   void onItemLongClick(View view,int position);
}
