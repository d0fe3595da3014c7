/*
 * Caches the four text views of one message row, found once by ID in the constructor, so an
 * adapter can reuse a row without repeating the lookups.
 */
package com.solnotra.wordattack;

import android.view.View;
import android.widget.TextView;

public class ViewHolder {
  TextView tvFrom = null;
  TextView tvMsgContent = null;
  TextView tvQuestion = null;
  TextView tvTimeRecv = null;
  
  ViewHolder(View row) {
	tvFrom = (TextView)row.findViewById(R.id.from);
	tvMsgContent = (TextView)row.findViewById(R.id.msg);
	tvQuestion = (TextView)row.findViewById(R.id.question);
	tvTimeRecv = (TextView)row.findViewById(R.id.timerecv);
  }
}
