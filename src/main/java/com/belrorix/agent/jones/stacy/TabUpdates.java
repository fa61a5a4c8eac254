/*
 * Fragment that shows the agent's postal code, a "LATEST FROM" heading with the first name, text
 * read from latest.txt, and a switch stored in updates.txt, both in the app's private files
 * directory. A missing file is created: latest.txt empty, and updates.txt holding false, which the
 * switch then shows. Toggling the switch overwrites updates.txt right away with "true" or "false".
 */
package com.belrorix.agent.jones.stacy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Scanner;

public class TabUpdates extends Fragment {


	private static String TAG = "TabUpdates";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.tabs_updates, container, false);
		
		EditText postalCode = (EditText) view.findViewById(R.id.tabs_updates_postal_code);
		postalCode.setText(MainActivity.agent.getString("postalCode"));
		
		TextView latest_title = (TextView) view.findViewById(R.id.tabs_updates_latest_title);
		latest_title.setText("LATEST FROM " + MainActivity.agent.getString("firstName").toUpperCase());
		
		TextView latest =  view.findViewById(R.id.tabs_updates_latest);

		Scanner s;
		String updates = "";
		
		try {
			s = new Scanner(new File(getActivity().getFilesDir(), "latest.txt"));
		
			// Lines are joined with the platform line separator; hasNext stops when only
			// whitespace remains, so trailing blank lines are dropped.
			while (s.hasNext()){
			    updates += s.nextLine() + System.getProperty("line.separator");
			}
			
			latest.setText(updates);
			s.close();
		} catch (FileNotFoundException e) {
			try {
				(new File(getActivity().getFilesDir(), "latest.txt")).createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
		}
		
		Switch updateSwitch = view.findViewById(R.id.tabs_update_switch);
		
		try {
			s = new Scanner(new File(getActivity().getFilesDir(), "updates.txt"));
			// nextBoolean reads the first token, case-insensitively, as true or false.
			updateSwitch.setChecked(s.nextBoolean());
			s.close();
		} catch (FileNotFoundException e) {
			try {
				updateSwitch.setChecked(false);
				File file = new File(getActivity().getFilesDir(), "updates.txt");
				file.createNewFile();
				PrintWriter pw = new PrintWriter(file);
				pw.print(false); 
				pw.close();		
			} catch (IOException e1) {
				e1.printStackTrace();
			}
															
		}
		updateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	        		try {
	        			// A PrintWriter opened on a File truncates it, so the file always holds
	        			// only the latest value.
	        			PrintWriter pw = new PrintWriter(new File(getActivity().getFilesDir(), "updates.txt"));
	    				pw.print(isChecked); 
	    				pw.close();	    				
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
	        }
	    });

		return view;

	}

}
