/*
 * Shows the businesses of the category in TabList.active, which a Vendor row sets just before
 * starting this activity, so onCreate needs it set. A saved region filters which businesses
 * appear, and addBusiness builds one row per business. The agent's tintColor colors the action bar
 * and each row's action icons. Each row's email, website, add-contact and call buttons first call
 * trackEvent, then start an intent.
 */
package com.belrorix.agent.jones.stacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.parse.ParseACL;
import com.parse.ParseAnalytics;
import com.parse.ParseCloud;
import com.parse.ParseFile;
import com.parse.ParseObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VendorActivity  extends Activity {

	
    private Spinner spinner;
    /**
     * Set when a Vendor row is tapped and may stay null. addBusiness uses its icon for businesses
     * that have no icon of their own.
     */
    public static ParseObject RECENT_CATEGORY = null;
    private static final String TAG = "VendorActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  

        // Reads TabList.active with no null check, so this activity must be started only after a
        // Vendor row has set it.
        getActionBar().setTitle(TabList.active.category.getString("name"));
        // The tint defaults to black and is used only when the agent has a non-blank value; a
        // value such as "FF0000" becomes "#FF0000" before Color.parseColor reads it.
        String tintColor = "#000000";
        
        if(MainActivity.agent.has("tintColor")) {
        	if( (MainActivity.agent.getString("tintColor")!=null) && (MainActivity.agent.getString("tintColor").trim().length()>0) ) {
                tintColor = MainActivity.agent.getString("tintColor");
        	}
        }
        
        if(!tintColor.startsWith("#")) {
        	tintColor = "#"+tintColor;
        }
        
        
		getActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor(tintColor)));
		// A transparent drawable replaces the action bar icon, so only the title shows on the
		// tinted bar.
		getActionBar().setIcon( new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));
        
		setContentView(R.layout.item_vendor_activity);

		
		// GET LIST OF BUSINESSES
		
		ParseObject business;
			
		// The region comes from the private "DIZ_PREFS" store; when none is saved, "All Regions"
		// is used, and that value turns the filter off.
		SharedPreferences prefs = getSharedPreferences("DIZ_PREFS", Context.MODE_PRIVATE);
	    String selectedRegion = prefs.getString("selectedRegion", "All Regions");
	    
	    System.out.println("VendorActivity selectedRegion: " + selectedRegion);

		LinearLayout list = (LinearLayout) findViewById(R.id.item_vendor_activity_list);
		for(int i=0; i< TabList.active.buisnesses.size(); i++)
		{
			// Null entries in the business list are skipped rather than given a row.
			if (TabList.active.buisnesses.get(i) != null ) {
				business= TabList.active.buisnesses.get(i);
				List<String> bizRegions = business.getList("region");
				
				System.out.println("VendorActivity bizRegion: " + bizRegions);
				System.out.println(bizRegions.contains("All Regions"));

				// A business is shown when its "region" list holds the selected region. With
				// "North" selected, regions ["North", "South"] are shown and ["South"] are hidden,
				// and so is ["All Regions"], since only the selected name is matched.
				if (bizRegions.contains(selectedRegion)  || (selectedRegion.equals("All Regions"))) {
					// addBusiness gets the application context, which is used only to inflate the
					// row; the click handlers start activities from this activity.
					list.addView(addBusiness(getApplication(), business));
				}
			}
		}
		


    }
    
    /**
     * Records one button tap in three ways, in order: an analytics event, a "setBusinessPublic"
     * cloud call with the business objectId, and a saved TrackingEventObject. Any exception is
     * printed and swallowed, so the caller's intent still starts; steps after a failing one are
     * skipped.
     */
    private void trackEvent(String eventName, ParseObject business) {
		try {
			Log.d("", "Starting trackEvent " + eventName + " " + business.toString());
			// track the interaction
			String businessName = "unknown";
			// A business with a missing or blank name is reported as "unknown".
			if(business.has("name") && business.getString("name").trim().length()>0) {
				businessName = business.getString("name");
			}
			Map<String,String> dimensions = new HashMap<String,String>();
			dimensions.put("business", businessName);
			dimensions.put("bundleIdentifier", MainActivity.agent.getString("bundleID"));
			// Send the dimensions to Parse along with the event
			ParseAnalytics.trackEventInBackground(eventName, dimensions);
			Log.d("", "trackEventInBackground done " + eventName + " " + dimensions.toString());
			
			String objectId = business.getObjectId();
			Map<String, String> cloudParams = new HashMap<String, String>();
			cloudParams.put("bizId", objectId);
			// callFunction is the blocking form, so the tap handler waits for this call before the
			// tracking object is saved.
			ParseCloud.callFunction("setBusinessPublic", cloudParams);
					
			// save a private tracking event object
			ParseObject trackingEvent = new ParseObject("TrackingEventObject");
			trackingEvent.put("business", business);
			trackingEvent.put("eventName", eventName);
			trackingEvent.put("agent", MainActivity.agent);
			// The tracking object gets no public read or write access.
			ParseACL acl = new ParseACL();
			acl.setPublicReadAccess(false);
			acl.setPublicWriteAccess(false);
			trackingEvent.setACL(acl);
			trackingEvent.saveInBackground();
			Log.d("", "saveInBackground done " + trackingEvent.toString());
		} catch(Exception e) {
			System.out.println("Analytics exception: " + e.getMessage());			
		}
    }

    /**
     * Builds one business row. A missing or blank agent tintColor keeps the black default, as in
     * onCreate.
     */
    private View addBusiness(final Context context, final ParseObject business)
	{
    	Log.d (TAG, "addBusiness");
		LayoutInflater inflater = LayoutInflater.from(context);				
		View view = inflater.inflate(R.layout.item_vendor_buissnes, null);
		// The tint is read again for this row and normalized the same way as in onCreate.
		String tintColor = MainActivity.agent.getString("tintColor");
		if (tintColor == null || tintColor.trim().length() == 0) {
			tintColor = "#000000";
		}
		if (!tintColor.startsWith("#")) {
			tintColor = "#" + tintColor;
		}
		
		
	    // These options are shared by both background decodes below.
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inPurgeable = true;
		    
			// Icon order is the business icon, then the RECENT_CATEGORY icon, then the layout
			// default. If "icon" exists but is null, the fallback is not tried. The icon's bytes
			// load in the background and are shown when they arrive; a failed load is logged.
			if(business.has("icon")) {
    			Log.d (TAG, "business has icon");
			    ParseFile thumbnail= business.getParseFile("icon");			
			    if (thumbnail != null){ 
				    thumbnail.getDataInBackground((bitmapdata, e) -> {
				    	if (e != null) {
				    		e.printStackTrace();
				    		return;
				    	}
				    	Bitmap bitmap= BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length,options);

				    	// The row view is looked up again inside the callback, which runs after
				    	// addBusiness has returned the row.
				    	ImageView pic = (ImageView) view.findViewById(R.id.item_vendor_buissnes_pic);
				    	pic.setImageBitmap(bitmap);
				    });
			    }
			}
			else {
			    	if(( VendorActivity.RECENT_CATEGORY != null ) &&VendorActivity.RECENT_CATEGORY.has("icon"))
			    	{
			    		
			    			Log.d (TAG, "has icon");
				    		ParseFile thumbnail=  VendorActivity.RECENT_CATEGORY.getParseFile("icon");
							thumbnail.getDataInBackground((bitmapdata, e) -> {
								if (e != null) {
									e.printStackTrace();
									return;
								}
								Bitmap bitmap= BitmapFactory.decodeByteArray(bitmapdata, 0, bitmapdata.length,options);

								ImageView pic = (ImageView) view.findViewById(R.id.item_vendor_buissnes_pic);
								pic.setImageBitmap(bitmap);
							});

				     }				
			}

		// When the company stands in for a missing name, showCompany goes false, so the company
		// line is hidden and the same text isn't shown twice. With name blank and company "Acme",
		// only the name field shows "Acme"; with name "Bob", both lines show.
		boolean showCompany = true;
		if (business.has("name") && business.getString("name") != null && business.getString("name").trim().length() >0){

			TextView name = (TextView) view.findViewById(R.id.item_vendor_buissnes_name);
			name.setText(business.getString("name"));
		}
		else
		if (business.has("company") && business.getString("company").trim().length() >0){

				TextView name = (TextView) view.findViewById(R.id.item_vendor_buissnes_name);
				name.setText(business.getString("company"));
				showCompany = false;
		}
		
		if (showCompany && business.has("company") && business.getString("company") != null && business.getString("company").trim().length()>0) {
			TextView company = (TextView) view.findViewById(R.id.item_vendor_buissnes_company);
			company.setText(business.getString("company"));
		} else {
			TextView company = (TextView) view.findViewById(R.id.item_vendor_buissnes_company);
			company.setVisibility(View.INVISIBLE);
		}
		
		
		// A missing address or info is set to empty text rather than hidden, so the row keeps its
		// layout.
		if (business.has("address") && business.getString("address") != null && business.getString("address").trim().length()>0){
			TextView address = (TextView) view.findViewById(R.id.item_vendor_address);
			address.setText(business.getString("address"));
		}
		else{
			TextView address = (TextView) view.findViewById(R.id.item_vendor_address);
			address.setText("");
		}
		
		if (business.has("info") && business.getString("info")!=null && business.getString("info").trim().length()>0){
			TextView info = (TextView) view.findViewById(R.id.item_vendor_business_info_text);
			info.setText(business.getString("info"));
		}
		else{
			TextView info = (TextView) view.findViewById(R.id.item_vendor_business_info_text);
			info.setText("");
		}
		
		// With an email, the icon is tinted and wired; without one, the icon and its label become
		// INVISIBLE, which keeps their space.
		if (business.has("email") && business.getString("email") != null && business.getString("email").trim().length()>0) {
			ImageView emailimg = (ImageView) view.findViewById(R.id.item_vendor_business_email);
			emailimg.setColorFilter(Color.parseColor(tintColor));
			emailimg.setOnClickListener(new OnClickListener() {
		           @Override
		           public void onClick(View views) {
		        	   Log.d("", "Send email");
		        	   trackEvent("emailBusiness", business);
		        	   Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		        	   // The "message/rfc822" type makes the chooser offer email apps; the address
		        	   // goes in as a one-element array, trimmed.
		        	   emailIntent.setType("message/rfc822");
		        	   emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{business.getString("email").trim()});
		        	   startActivity(Intent.createChooser(emailIntent, "Send Email"));
		           }
		       });
		}
		else{
			((ImageView) view.findViewById(R.id.item_vendor_business_email)).setVisibility(View.INVISIBLE);
			((TextView) view.findViewById(R.id.item_vendor_business_email_text)).setVisibility(View.INVISIBLE);
		}
		
		// Inside the listener, "this" would be the listener, so the activity is captured here as
		// the Intent's context.
		final Activity  activity = this;

		if (business.has("website") && business.getString("website") != null && !business.getString("website").trim().equals("") && business.getString("website").length()>0) {
			ImageView webimg = (ImageView) view.findViewById(R.id.item_vendor_business_web);
			webimg.setColorFilter(Color.parseColor(tintColor));
			webimg.setOnClickListener(new OnClickListener() {
		           @Override
		           public void onClick(View views) {
		        	   Log.d(TAG, "Clicked website (url=" + business.getString("website"));
		        	   trackEvent("gotoBusinessWebsite", business);

		        	   Intent intent = new Intent(activity, WebViewActivity.class);
		        	   intent.putExtra("url", business.getString("website"));
		        	   startActivity(intent);

		           }
		       });
		}
		else{
			((ImageView) view.findViewById(R.id.item_vendor_business_web)).setVisibility(View.INVISIBLE);
			((TextView) view.findViewById(R.id.item_vendor_business_web_text)).setVisibility(View.INVISIBLE);
		}
		
		// Phone handling has three cases: no field hides call and add-contact; a value longer than
		// 2 characters wires both; anything else, such as null or "12", hides them too. The length
		// is checked before trimming.
		if (!business.has("phoneNumber")) {
			view.findViewById(R.id.item_vendor_buissnes_call).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.item_vendor_buissnes_call_text).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.item_vendor_buissnes_add).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.item_vendor_buissnes_add_text).setVisibility(View.INVISIBLE);
		}		
		else	
		if(business.has("phoneNumber") && business.getString("phoneNumber") != null && business.getString("phoneNumber").length()> 2)
		{
			
			ImageButton add = (ImageButton)view.findViewById(R.id.item_vendor_buissnes_add);
			add.setColorFilter(Color.parseColor(tintColor));
			
			add.setOnClickListener(new OnClickListener() {
		           @Override
		           public void onClick(View views) {
		        	   
		        	   trackEvent("addToContacts", business);
		        	   
		        	   Intent intent = new Intent(Intent.ACTION_INSERT);
		        	   intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
		        	   // With useCallTracking set, the trackingNumber is used in place of
		        	   // phoneNumber, here and in the call handler.
		        	   if (business.getBoolean("useCallTracking")) {
		        		   intent.putExtra(ContactsContract.Intents.Insert.PHONE, business.getString("trackingNumber").trim());
		        	   } else {
		        		   intent.putExtra(ContactsContract.Intents.Insert.PHONE, business.getString("phoneNumber").trim());
		        	   }
		        		
		        	   // The email is added even when blank, and the contact name is the name if
		        	   // present, otherwise the company.
		        	   if(business.has("email") && business.getString("email") != null)
			        	   intent.putExtra(ContactsContract.Intents.Insert.EMAIL, business.getString("email").trim());
		        	   
		        	   if (business.has("name") && business.getString("name") != null)
		        		   intent.putExtra(ContactsContract.Intents.Insert.NAME, business.getString("name").trim());
		        	   else
		        	   if (business.has("company") && business.getString("company") != null)
		        		   intent.putExtra(ContactsContract.Intents.Insert.NAME, business.getString("company").trim());
		        	   
		        	   startActivity(intent);        	   
		           }
		       });
			
			ImageButton call = (ImageButton)view.findViewById(R.id.item_vendor_buissnes_call);
			call.setColorFilter(Color.parseColor(tintColor));

			call.setOnClickListener(new OnClickListener() {
		           @Override
		           
		           public void onClick(View views) {
		        	   
		        	   trackEvent("callBusiness", business);

		        	   Intent intent = new Intent(Intent.ACTION_DIAL);
		        	   if (business.getBoolean("useCallTracking")) {
		        		   // Uri.encode escapes characters such as "#" that would otherwise break
		        		   // the tel: URI; ACTION_DIAL fills in the number in the dialer without
		        		   // placing the call.
		        		   intent.setData(Uri.parse("tel:" + Uri.encode(business.getString("trackingNumber").trim())));
		        	   } else {
		        		   intent.setData(Uri.parse("tel:" + Uri.encode(business.getString("phoneNumber").trim())));
		        	   }
		        	   
		        	   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        	   startActivity(intent);        	   
		           }
		       });
		}
		else
		{
			
			view.findViewById(R.id.item_vendor_buissnes_call).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.item_vendor_buissnes_call_text).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.item_vendor_buissnes_add).setVisibility(View.INVISIBLE);
			view.findViewById(R.id.item_vendor_buissnes_add_text).setVisibility(View.INVISIBLE);
		}

	
		return view;
	}
}
