/*
 * Fragment that shows the contact card of the shared MainActivity.agent Parse object. It fills the
 * action bar, photos, title, address, company, slogan and a map centered on the agent's location.
 * onCreateView reads every field from that object, tints the four buttons with tintColor, and
 * gives the add, call, email and web buttons intents only when their fields exist. The MapView's
 * lifecycle is forwarded from onResume, onPause, onDestroy and onSaveInstanceState, so
 * onCreateView must have assigned map before any of them runs. onPause drops the photo views
 * through freeMemory, so photo downloads that finish later are ignored.
 */
package com.belrorix.agent.jones.stacy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.solviren.mapping.maps.MapView;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;

public class TabContact extends Fragment {

	private static final String TAG = "TabContact";
	/**
	 * View references filled by onCreateView; prof_pic and back_pic are nulled by freeMemory and
	 * checked by the photo callbacks before use.
	 */
	ImageView prof_pic;
	ImageView back_pic;
	TextView title;
	TextView slogan;
	TextView adress;
	TextView company;
	TextView location_text;
	ImageView location;
	MapView map;
	ImageButton add;
	ImageButton call;
	ImageButton email;
	ImageButton web;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.d(TAG, "onCreateView");

		// The title is first and last name joined by one space; string concatenation turns a
		// missing (null) part into the text "null".
		getActivity().getActionBar().setTitle(MainActivity.agent.getString("firstName") + " " + MainActivity.agent.getString("lastName"));

		// attachToRoot is false because the container only supplies layout params and the fragment
		// manager attaches the returned view itself.
		View tabContactView = inflater.inflate(R.layout.tabs_contact, container, false);

        prof_pic =  tabContactView.findViewById(R.id.tabs_contact_profile_pic);
        back_pic =  tabContactView.findViewById(R.id.tabs_contact_background);
        title =  tabContactView.findViewById(R.id.tabs_contact_title);
        slogan =  tabContactView.findViewById(R.id.tabs_contact_slogan);
        adress =  tabContactView.findViewById(R.id.tabs_contact_adress);
        company =  tabContactView.findViewById(R.id.tabs_contact_company);
        location_text =  tabContactView.findViewById(R.id.tabs_contact_location_text);



		// The map callback below runs later and reads this captured location when the map is
		// ready; without one the camera stays where it is.
		ParseGeoPoint loc = (ParseGeoPoint) MainActivity.agent.get("location");

        map = tabContactView.findViewById(R.id.map);


		// The MapView gets onCreate with the saved state before getMapAsync, matching the
		// onSaveInstanceState forwarding below.
		map.onCreate(savedInstanceState);
		map.getMapAsync(mapboxMap -> {
			map.setStreetMode();
			// Zoom is set first and the move to the agent's point second; newLatLng keeps the
			// current zoom, so the camera ends at zoom 15 on that point.
			mapboxMap.moveCamera(CameraUpdateFactory.zoomTo(15));
			if (loc != null) {
				// ParseGeoPoint and the map library use separate types, so latitude and longitude
				// are copied into a new LatLng.
				mapboxMap.moveCamera(CameraUpdateFactory

										 .newLatLng(new com.mapbox.mapboxsdk.geometry.LatLng(loc.getLatitude(), loc.getLongitude())));
			}

		});

		call = tabContactView.findViewById(R.id.tabs_contact_call);
		String tintColor = MainActivity.agent.getString("tintColor");
		// A missing or blank tintColor keeps the black default, as in VendorActivity.
		if (tintColor == null || tintColor.trim().length() == 0) {
			tintColor = "#000000";
		}

		// Color.parseColor needs a leading '#', so "3366CC" becomes "#3366CC". A value that still
		// does not parse throws IllegalArgumentException.
		if (!tintColor.startsWith("#")){
			tintColor = "#" + tintColor;
		}

		// All four buttons are tinted before any listener is set, so a button whose field is
		// missing still shows the tint but does nothing when tapped.
		call.setColorFilter(Color.parseColor(tintColor));
		email =  tabContactView.findViewById(R.id.tabs_contact_email);
		email.setColorFilter(Color.parseColor(tintColor));

		web = tabContactView.findViewById(R.id.tabs_contact_web);
		web.setColorFilter(Color.parseColor(tintColor));

		add =  tabContactView.findViewById(R.id.tabs_contact_add);
		add.setColorFilter(Color.parseColor(tintColor));

		// Each photo's bytes load in the background and are shown when they arrive, unless
		// freeMemory has dropped the view; a photo that fails is logged and leaves its view empty.
			
             if(MainActivity.agent.has("avatarPhoto")){
					ParseFile imageFile = MainActivity.agent.getParseFile("avatarPhoto");
					imageFile.getDataInBackground((b, e) -> {
						if (e != null) {
							e.printStackTrace();
						} else if (prof_pic != null) {
							// decodeByteArray returns null for bytes it cannot decode, which
							// leaves the image view showing nothing.
							Bitmap bmp = BitmapFactory.decodeByteArray(b , 0 , b.length);
							prof_pic.setImageBitmap(bmp);
						}
					});
             }
             
             if(MainActivity.agent.has("backgroundPhoto")){
 					ParseFile imageFile = MainActivity.agent.getParseFile("backgroundPhoto");
 					imageFile.getDataInBackground((b, e) -> {
 						if (e != null) {
 							e.printStackTrace();
 						} else if (back_pic != null) {
 							Bitmap bmp = BitmapFactory.decodeByteArray(b , 0 , b.length);
 							back_pic.setImageBitmap(bmp);
 						}
 					});
              }

			if (MainActivity.agent.has("title")){
				// Title and license number are joined with CRLF; without a license number the
				// second line is empty.
				title.setText(MainActivity.agent.getString("title") + "\r\n" + (MainActivity.agent.get("licenseNumber") == null ? "" : MainActivity.agent.getString("licenseNumber")));
			}
			
			if (MainActivity.agent.has("street")){
				// Office name and street go on separate lines, and both are shown only when a
				// street exists; a missing office name leaves its line empty.
				adress.setText((MainActivity.agent.getString("officeName") == null ? "" : MainActivity.agent.getString("officeName")) + "\r\n" + MainActivity.agent.getString("street"));
			}

			// Shown only when city, state and postal code all exist; city "X", state "Y" and code
			// "123" give "X,Y 123", with no space after the comma.
			if (MainActivity.agent.has("city") && MainActivity.agent.has("state") && MainActivity.agent.has("postalCode")){
				location_text.setText(MainActivity.agent.getString("city") + "," +
						               MainActivity.agent.getString("state") + " " +
						               MainActivity.agent.getString("postalCode"));
			}
			
			// Both the add and the call button depend on phoneNumber, so without it neither
			// responds; email and companyName are only optional extras of the add intent.
			if (MainActivity.agent.has("phoneNumber")){
				add.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// ACTION_INSERT with the RawContacts type opens a new-contact editor
						// prefilled with the trimmed phone, plus email and company name when
						// present; companyName goes into the name field.
						Intent intent = new Intent(Intent.ACTION_INSERT);
						intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

						intent.putExtra(ContactsContract.Intents.Insert.PHONE, MainActivity.agent.getString("phoneNumber").trim());
						if (MainActivity.agent.has("email")){
							intent.putExtra(ContactsContract.Intents.Insert.EMAIL, MainActivity.agent.getString("email").trim());
						}
						if (MainActivity.agent.has("companyName")){
							intent.putExtra(ContactsContract.Intents.Insert.NAME, MainActivity.agent.getString("companyName").trim());
						}
						startActivity(intent);

					}
				});


				call.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_DIAL);
						// Uri.encode escapes characters such as '#' or spaces that would otherwise
						// cut or break the tel: URI; ACTION_DIAL only fills the dialer and places
						// no call.
						intent.setData(Uri.parse("tel:" + Uri.encode(MainActivity.agent.getString("phoneNumber").trim())));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
			}
			
			if (MainActivity.agent.has("email")){
				email.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_SEND);     
						// message/rfc822 narrows the chooser to mail apps; EXTRA_EMAIL takes a
						// String array, so the one trimmed address is wrapped in a one-element
						// array.
						intent.setType("message/rfc822");
						intent.putExtra(Intent.EXTRA_EMAIL  , new String[] {MainActivity.agent.getString("email").trim()});
						startActivity(Intent.createChooser(intent, "Send Email")); 
					}
				});
			}

			if (MainActivity.agent.has("website")){
				web.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(getActivity(), WebViewActivity.class);
						// The website value is passed as the "url" extra unchanged, without
						// trimming.
						i.putExtra("url", MainActivity.agent.getString("website"));
						startActivity(i);
					}
				});
			}

			if (MainActivity.agent.has("companyName")){
				company.setText(MainActivity.agent.getString("companyName"));
			}


			if (MainActivity.agent.has("slogan")){
				slogan.setText(MainActivity.agent.getString("slogan"));
			}
		
		
		return tabContactView;
	}

	@Override
	public void onPause() {

		Log.d(TAG, "onPause");

		// Nulling the photo fields here makes any photo download finishing after the pause skip
		// its view; onCreateView assigns them again when the view is rebuilt.
		freeMemory();

		super.onPause();

		map.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		map.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		map.onDestroy();
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map writes its state into the same bundle that later comes back to onCreateView and
		// is handed to map.onCreate.
		map.onSaveInstanceState(outState);
	}
	
	/**
	 * Clears the background drawable of each image view still referenced and then nulls its field,
	 * so a second call does nothing.
	 */
	private void freeMemory() {

		Log.d(TAG, "freeMemory");
		
		if(prof_pic != null) {
			prof_pic.setBackgroundDrawable(null);
			prof_pic = null;
		}
		
		if(back_pic != null) {
			back_pic.setBackgroundDrawable(null);
			back_pic = null;
		}

		if(location != null) {
			location.setBackgroundDrawable(null);
			location = null;
		}
	}

}
