/*
 * Fills the MyGridView from the blank layout with twenty inflated item views. Each item shows the
 * lock drawable as its icon background and a fixed placeholder text.
 */
package com.tortadex.small_laucher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortadex.small_laucher.R;
import com.tortadex.small_laucher.views.MyGridView;

public class BlankActivity extends Activity{
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.blank);
		
		
		MyGridView grid = (MyGridView)findViewById(R.id.MyGridView);
		
		ImageView appIcon;
		TextView appText;
		LayoutInflater mInflater = LayoutInflater.from(this);
		View child;
		
		
       for (int i = 0; i < 20; i++) {
    	   // Inflating with a null parent drops the item root's layout attributes from the XML,
    	   // because no parent is given to build layout params from.
    	   child = mInflater.inflate(R.layout.test_item_text, null);
    	   appIcon = (ImageView)child.findViewById(R.id.AppIcon);
    	   
    	   appIcon.setBackgroundResource(R.drawable.lock);
    	   
    	   appText = (TextView)child.findViewById(R.id.AppText);
    	   appText.setText("111111111");

    	   // Keeps the inflated item's own top and bottom padding and sets only the left and right
    	   // padding to 20 pixels.
    	   child.setPadding(20, child.getPaddingTop(), 20, child.getPaddingBottom());
    	   grid.addView(child);
		}
			
			
	}
	
}
