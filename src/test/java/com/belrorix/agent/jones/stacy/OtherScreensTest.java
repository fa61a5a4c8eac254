/*
 * Covers four pieces under Robolectric. The updates tab reads latest.txt and keeps its switch
 * state in updates.txt. WebViewActivity adds a scheme to its url and reports progress and errors.
 * The map and receiver screens inflate their layouts, and UIActionSheet reports the tapped key and
 * closes. Files in the app's files directory, plus Robolectric's latest toast, dialog and popup
 * window, are the state the assertions read.
 */
package com.belrorix.agent.jones.stacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.solviren.mapping.MapQuest;
import com.solviren.mapping.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Test
    public void updatesTabShowsTheLatestTextAndKeepsTheSwitchInItsFile() throws Exception {
        AppHost.seed(AppHost.data("base"));
        Application app = AppHost.prepareDevice();
        // latest.txt is written and updates.txt deleted before the activity starts, so the tab
        // must show this text and create updates.txt itself with the switch off.
        Files.write(new File(app.getFilesDir(), "latest.txt").toPath(), "Open house Sunday\n".getBytes(StandardCharsets.UTF_8));
        new File(app.getFilesDir(), "updates.txt").delete();
        MainActivity activity = AppHost.startApp().get();
        ActionBar actionBar = activity.getActionBar();
        actionBar.selectTab(actionBar.getTabAt(2));
        AppHost.idle(200);

        assertEquals("80202", ((TextView) activity.findViewById(R.id.tabs_updates_postal_code)).getText().toString());
        assertEquals("LATEST FROM MARA", ((TextView) activity.findViewById(R.id.tabs_updates_latest_title)).getText().toString());
        // The expected text ends in System.lineSeparator rather than the newline written to the
        // file.
        assertEquals("Open house Sunday" + System.lineSeparator(), ((TextView) activity.findViewById(R.id.tabs_updates_latest)).getText().toString());
        File updates = new File(app.getFilesDir(), "updates.txt");
        assertEquals("false", new String(Files.readAllBytes(updates.toPath()), StandardCharsets.UTF_8));
        Switch updateSwitch = activity.findViewById(R.id.tabs_update_switch);
        assertFalse(updateSwitch.isChecked());

        // Toggling the switch rewrites updates.txt at once; leaving to tab 0 and coming back then
        // checks that the rebuilt tab shows the stored state.
        updateSwitch.setChecked(true);
        assertEquals("true", new String(Files.readAllBytes(updates.toPath()), StandardCharsets.UTF_8));
        actionBar.selectTab(actionBar.getTabAt(0));
        AppHost.idle(200);
        actionBar.selectTab(actionBar.getTabAt(2));
        AppHost.idle(200);
        assertTrue(((Switch) activity.findViewById(R.id.tabs_update_switch)).isChecked());
    }

    @Test
    public void webViewLoadsTheUrlWithAScheme() {
        Intent intent = new Intent().putExtra("url", "quill.example.com/listings");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.thewebview);
        assertEquals("http://quill.example.com/listings", shadowOf(webView).getLastLoadedUrl());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());

        // Calling the client's callbacks directly plays the part of WebView navigation: an
        // overridden link loads in the same view, and onPageFinished dismisses the progress dialog
        // shown at start.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://quill.example.com/next");
        assertEquals("https://quill.example.com/next", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://quill.example.com/next");
        assertFalse(progress.isShowing());

        // The error description appears twice: in a toast with "Oh no! " in front and as the
        // message of an AlertDialog.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host not found", "https://quill.example.com/next");
        assertEquals("Oh no! host not found", ShadowToast.getTextOfLatestToast());
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("host not found", shadowOf(error).getMessage());
    }

    @Test
    public void simpleMapAndReceiverShowTheirLayouts() {
        AppHost.prepareDevice();
        // MapQuest.start runs on the application before SimpleMap is built, and SimpleMap's layout
        // holds a MapView.
        MapQuest.start(org.robolectric.RuntimeEnvironment.getApplication());
        SimpleMap map = Robolectric.buildActivity(SimpleMap.class).setup().get();
        assertTrue(map.findViewById(R.id.map) instanceof MapView);
        ReciverActivity receiver = Robolectric.buildActivity(ReciverActivity.class).setup().get();
        assertNotNull(receiver.findViewById(R.id.item_vendor_buissnes_name));
    }

    @Test
    public void actionSheetCallsBackWithTheTappedItemAndToggles() {
        ReciverActivity activity = Robolectric.buildActivity(ReciverActivity.class).setup().get();
        // Keys 7 and 9 are only ids; the callback must receive the key of the tapped caption, not
        // its row position.
        HashMap<Integer, String> menu = new HashMap<>();
        menu.put(7, "Share");
        menu.put(9, "Delete");
        List<Integer> chosen = new ArrayList<>();

        UIActionSheet.show(activity, menu, chosen::add);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        android.graphics.Point display = new android.graphics.Point();
        activity.getWindowManager().getDefaultDisplay().getSize(display);
        // The popup spans the full display width, read from the default display's size.
        assertEquals(display.x, popup.getWidth());
        TableLayout table = popup.getContentView().findViewById(R.id.uiactionsheet_table);
        assertEquals(2, table.getChildCount());
        Button delete = null;
        // Rows are found by caption because HashMap iteration gives no fixed row order.
        for (int i = 0; i < table.getChildCount(); i++) {
            Button button = ((TableRow) table.getChildAt(i)).getChildAt(0).findViewById(R.id.uiactionsheet_menu_item_caption);
            if (button.getText().toString().equals("Delete")) {
                delete = button;
            }
        }
        // If no caption reads Delete, delete stays null and this click throws.
        delete.performClick();
        assertEquals(9, (int) chosen.get(0));
        assertFalse(popup.isShowing());
        assertFalse(UIActionSheet.isShowing());

        UIActionSheet.show(activity, menu, chosen::add);
        PopupWindow second = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(second.isShowing());
        // A show call while a sheet is open closes that sheet and opens no new one, so repeated
        // calls toggle it.
        UIActionSheet.show(activity, menu, chosen::add);
        assertFalse(second.isShowing());
        assertFalse(UIActionSheet.isShowing());
    }
}
