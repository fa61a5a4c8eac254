package com.belrorix.agent.jones.stacy;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.parse.Parse;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.solviren.mapping.MapQuest;

import net.hockeyapp.android.CrashManager;

/**
 * The start: sets up Parse, the map library and crash reporting from the settings, loads the agent
 * of this app's package and shows the Contact, List and Updates tabs.
 */
public class MainActivity extends FragmentActivity {

	/**
	 * The Agent whose bundleID is this app's package name; the tabs read it.
	 */
	public static ParseObject agent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getString(R.string.parse_application_id))
				.clientKey(getString(R.string.parse_client_key))
				.server(getString(R.string.parse_server_url))
				.build());
		MapQuest.start(this);
		CrashManager.initialize(this, getString(R.string.hockeyapp_app_id), null);

		ParseQuery<ParseObject> query = ParseQuery.getQuery("Agent");
		query.whereEqualTo("bundleID", getPackageName());
		query.getFirstInBackground((object, e) -> {
			if (object == null) {
				Toast.makeText(this, "Unable to load the agent.", Toast.LENGTH_LONG).show();
				return;
			}
			agent = object;
			showTabs();
		});
	}

	private void showTabs() {
		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// The first tab added is selected, so the Contact tab shows first.
		addTab(actionBar, "Contact", new TabContact());
		addTab(actionBar, "List", new TabList());
		addTab(actionBar, "Updates", new TabUpdates());
	}

	private void addTab(ActionBar actionBar, String text, final Fragment fragment) {
		actionBar.addTab(actionBar.newTab().setText(text).setTabListener(new ActionBar.TabListener() {
			@Override
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ignored) {
				getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
			}

			@Override
			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ignored) {
			}

			@Override
			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ignored) {
			}
		}));
	}
}
