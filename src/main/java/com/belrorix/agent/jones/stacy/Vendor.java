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
		LayoutInflater inflater = LayoutInflater.from(context);				
		View view = inflater.inflate(R.layout.item_vendor, null);
		
		// SET THE ITEM ICON IF THERE IS ONE
		{
		    ParseFile thumbnail= this.category.getParseFile("icon");
			ImageView pic = (ImageView) view.findViewById(R.id.item_tabs_list_pic);
		    
		    if (thumbnail != null){ 
		    	// The file loads in the background and is shown when it arrives; a failed load is
		    	// logged, and the icon stays empty but still opens the category.
		    	thumbnail.getDataInBackground((bitmapdata, e1) -> {
		    		if (e1 != null) {
		    			e1.printStackTrace();
		    		} else {
		    			pic.setImageBitmap( BitmapFactory.decodeByteArray(bitmapdata,0,bitmapdata.length));
		    		}
		    	});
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
					VendorActivity.RECENT_CATEGORY = self.category;
		    	  	Intent intent = new Intent(context, VendorActivity.class);
		    	  	context.startActivity(intent);

		           
		        }
		    });   
			
			
			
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
           		   // Each tap, on the name, icon or arrow, sets RECENT_CATEGORY, whose icon
           		   // addBusiness uses for businesses without their own.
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
	        		   VendorActivity.RECENT_CATEGORY = self.category;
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
