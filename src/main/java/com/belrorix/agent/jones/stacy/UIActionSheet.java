/*
 * A bottom action sheet built from a map of id to caption. The static show either creates a new
 * instance and pops it up, or closes the open sheet if one is showing. Only one sheet exists at a
 * time, held in the static mMenu and mPopupWindow, with mIsShowing tracking it. Each caption
 * becomes a button row, and tapping one calls the listener's MenuItemSelectedEvent with its id and
 * then hide(), which dismisses the window and nulls it so the next show builds a fresh one.
 */
package com.belrorix.agent.jones.stacy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * UIActionSheet class
 * Shows a popup window containing the menu items at the bottom of the
 * current application window. The popup does not take focus.
 */
public class UIActionSheet {
	private static String TAG = "UIActionSheet";

	private static volatile UIActionSheet mMenu = null;
	private static volatile PopupWindow mPopupWindow = null;
	private static boolean mIsShowing = false;

	private OnMenuItemSelectedListener mListener = null;
	private ArrayList<UIActionSheetItem> mMenuItems = null;
	private Activity mContext = null;

	private class UIActionSheetItem {

		private String mCaption = null;
		private int mId = -1;

		public void setCaption(String caption) {

			mCaption = caption;

		}

		public String getCaption() {
			return mCaption;
		}

		public void setId(int id) {

			mId = id;

		}

		public int getId() {

			return mId;

		}

	}

	public UIActionSheet(Activity context,
            OnMenuItemSelectedListener listener, HashMap<Integer, String> menu) {

		mListener = listener;
		mMenuItems = new ArrayList<UIActionSheetItem>();
		mContext = context;

		// Rows follow the HashMap's iteration order, not the order in which entries were put.
		Iterator<Integer> it = menu.keySet().iterator();
		while(it.hasNext()) {
			Integer currentKey = it.next();
			if (currentKey == null) {
				Log.e(TAG, "Null menu item id");
			} else {
				Log.d(TAG, "Key Menu ID: " + currentKey);
			}
			String caption = menu.get(currentKey);
			UIActionSheetItem cmi = new UIActionSheetItem();
			cmi.setCaption(caption);
			cmi.setId(currentKey.intValue());
			mMenuItems.add(cmi);
		}

	}

	public interface OnMenuItemSelectedListener {
		public void MenuItemSelectedEvent(Integer selection);
	}

	public static boolean isShowing() {
		return mIsShowing;
	}

	/**
	 * mIsShowing is set after the empty-menu return, so only a sheet that opens, or one already
	 * open, leaves it true.
	 */
	public void show(View rootView) {

		int size = mMenuItems.size();

		if (size < 1)
			return;

		mIsShowing = true;

		// A window still present means a sheet is already on screen, so nothing new is built.
		if (mPopupWindow != null)
			return;

		// The popup is made as wide as the display's full pixel width from getSize.
		Display display = ((WindowManager)mContext.getSystemService
						   (Context.WINDOW_SERVICE)).getDefaultDisplay();

		LayoutInflater inflater = mContext.getLayoutInflater();
		View view = inflater.inflate(R.layout.uiactionsheet_menu, null);
		// focusable is false, so the popup takes no key focus and the activity keeps it.
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
							   ViewGroup.LayoutParams.WRAP_CONTENT, false);
		mPopupWindow.setAnimationStyle(R.style.Animations_MenuAnimation);

		Point point = new Point();
		display.getSize(point);
		int width = point.x;

		mPopupWindow.setWidth(width);

		// Anchor the menu to the bottom of the window
		mPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

		TableLayout tl = view.findViewById(R.id.uiactionsheet_table);
		tl.removeAllViews();
		for (int i = 0; i < size; i++) {

			TableRow tr = new TableRow(mContext);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
											   ViewGroup.LayoutParams.WRAP_CONTENT);
			tr.setLayoutParams(lp);
			final UIActionSheetItem cmi = mMenuItems.get(i);
			LayoutInflater li = mContext.getLayoutInflater();
			View rowView = li.inflate(R.layout.uiactionsheet_menu_item, null);
			Button button = rowView.findViewById
				(R.id.uiactionsheet_menu_item_caption);
			button.setText(cmi.getCaption());
			button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The listener receives the id before hide closes the sheet.
						mListener.MenuItemSelectedEvent(cmi.getId());
						hide();
					}
				});
			tr.addView(rowView);
			tl.addView(tr);

		}

	}

	/**
	 * Resets mIsShowing even when no window exists; the window and mMenu are cleared only when a
	 * window was open.
	 */
	public static void hide() {

		mIsShowing = false;

		if (mPopupWindow != null) {

			mPopupWindow.dismiss();
			mPopupWindow = null;
			mMenu = null;

		}

	}

	/**
	 * Shows a new menu, or hides the current one if it is showing.
	 */
	public static synchronized void show(Activity context,
								  HashMap<Integer, String> menu,
								  OnMenuItemSelectedListener listener) {

		if (mMenu != null && isShowing()) {

			hide();
			return;

		}

		mMenu = new UIActionSheet(context, listener, menu);
		// The root of the content view is the window's top view, used as the anchor for
		// showAtLocation.
		View rootView = context.findViewById(android.R.id.content).getRootView();
		mMenu.show(rootView);

	}

}
