package com.belrorix.agent.jones.stacy;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;

import java.util.LinkedList;

/**
 * Row for one category. It also carries that category's businesses, which VendorActivity reads
 * through TabList.active.
 */
public class Vendor extends FrameLayout  {

	private static String TAG = "Vendor";
	public LinkedList<ParseObject> buisnesses;
	ParseObject category;
	Context context;
		
	
	public Vendor(Context context, ParseObject category, LinkedList<ParseObject> buisnesses )
	{
		super(context);	
		this.context= context;		
		
		this.category =category;		
		this.buisnesses =buisnesses;
		
		// createItem reads this.category, so the fields must be assigned before this call.
		addView(createItem(context));
		Log.i("ItemTabsList", "New Vendor added:"+this.toString());		
	}
	
	private View createItem(final Context context)
	{
		LayoutInflater mInflater = LayoutInflater.from(context);				
		View view = (View) mInflater.inflate(R.layout.item_vendor, null);
		
		// SET THE ITEM ICON IF THERE IS ONE
		try {
		    ParseFile thumbnail= this.category.getParseFile("icon");
			ImageView pic = (ImageView) view.findViewById(R.id.item_tabs_list_pic);
		    
		    if (thumbnail != null){ 
		    	// getData fetches the file synchronously, so the download happens on the thread
		    	// building this row.
		    	byte[] bitmapdata = thumbnail.getData();        	
		    	pic.setImageBitmap( BitmapFactory.decodeByteArray(bitmapdata,0,bitmapdata.length));
		    } else {
		    	 // With no icon the image slot stays in the layout but shows nothing.
		    	 pic.setImageResource(android.R.color.transparent);
		    }
		    
			
			final Vendor self = this;
			pic.setOnClickListener(new OnClickListener() {
		        @Override
		        public void onClick(View views) {

					Log.d(TAG, "tapped bitmap icon");
					// VendorActivity reads TabList.active in onCreate for its title and business
					// list, so it must be set before startActivity.
					TabList.active = self;
		    	  	Intent intent = new Intent(context, VendorActivity.class);
		    	  	context.startActivity(intent);

		           
		        }
		    });   
			
			
			
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
				
		// SET THE CATEGORY NAME
		
		TextView name = (TextView) view.findViewById(R.id.item_tabs_list_text);
		name.setText(this.category.getString("name"));
		
		final Vendor self = this;
		name.setOnClickListener(new OnClickListener() {
	           @Override
	           public void onClick(View views) {
	        		
	  				Log.d(TAG, "tapped textview");
					TabList.active = self;
           		   Intent intent = new Intent(context, VendorActivity.class);
           		   // Only a tap on the name sets RECENT_CATEGORY. The icon and arrow taps leave
           		   // whatever was set last, and addBusiness falls back to that category's icon.
           		   VendorActivity.RECENT_CATEGORY = self.category;
           		   context.startActivity(intent);

	           }
	       }); 		
				 
		
			
	     
		//// MAKE THE ACTIVITY THE SELECTED ACTIVITY UPON CLICK OF THE ARROW
		Button arrow = (Button)view.findViewById(R.id.item_tabs_list_arrow);
		arrow.setOnClickListener(new OnClickListener() {
	           @Override
	           public void onClick(View views) {
	        		   TabList.active = self;
	        		   Intent intent = new Intent(context, VendorActivity.class);
	        		   context.startActivity(intent);

	           }
	       });
			
	
		return view;
	}
		

	
	
	
	@Override
	public String toString() {
		// Also used by the constructor's log line, so category must not be null.
		return "category...." +this.category.getString("name");
	}
	

}
