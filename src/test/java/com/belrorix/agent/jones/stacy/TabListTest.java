/*
 * Tests the list tab and VendorActivity. Seeded VendorListObject rows become Vendor rows in the
 * static TabList.list, one per category and sorted by name. A region spinner hides rows and stores
 * the choice under selectedRegion in DIZ_PREFS. Helpers open the list, collect the Vendor children
 * and open a vendor screen from a tapped view. The cases cover leaving the tab before the query
 * answers, incomplete rows, empty data that ends in a toast, the controls on each business row,
 * and a tracked call recorded both on the server and in analytics.
 */
package com.belrorix.agent.jones.stacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.parse.ParseObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabListTest {

    /**
     * Seeds the data, starts the app and selects tab 1. It then waits up to 20000 ms until a
     * Vendor row or any toast appears, so callers that expect the failure toast also get control
     * back.
     */
    private static MainActivity openList(JSONObject data) throws Exception {
        AppHost.seed(data);
        MainActivity activity = AppHost.startApp().get();
        ActionBar actionBar = activity.getActionBar();
        actionBar.selectTab(actionBar.getTabAt(1));
        AppHost.waitFor(() -> vendors().size() > 0 || ShadowToast.getLatestToast() != null, 20000);
        return activity;
    }

    /**
     * TabList.list is a static field that every MainActivity shares. The method keeps only its
     * Vendor children and returns an empty list while the field is null.
     */
    private static List<Vendor> vendors() {
        List<Vendor> vendors = new ArrayList<>();
        for (int i = 0; TabList.list != null && i < TabList.list.getChildCount(); i++) {
            if (TabList.list.getChildAt(i) instanceof Vendor) {
                vendors.add((Vendor) TabList.list.getChildAt(i));
            }
        }
        return vendors;
    }

    /**
     * Joins each object's name with a trailing ';', so names A then B give "A;B;" and an order
     * mismatch shows as one string.
     */
    private static String names(List<ParseObject> objects) {
        StringBuilder names = new StringBuilder();
        for (ParseObject object : objects) {
            names.append(object.getString("name")).append(';');
        }
        return names.toString();
    }

    /**
     * Clicks the given view in the chosen row and checks that the started intent targets
     * VendorActivity. It then builds that activity from the intent, since Robolectric does not
     * launch started intents by itself.
     */
    private static VendorActivity openVendor(MainActivity activity, int vendor, int view) {
        vendors().get(vendor).findViewById(view).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VendorActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VendorActivity.class, intent).setup().get();
    }

    /**
     * Returns the i-th business row in the vendor screen's list.
     */
    private static View row(VendorActivity activity, int i) {
        return ((LinearLayout) activity.findViewById(R.id.item_vendor_activity_list)).getChildAt(i);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsCategoriesByNameWithSortedBusinessesAndKeepsThemOnReturn() throws Exception {
        MainActivity activity = openList(AppHost.data("base"));
        List<Vendor> vendors = vendors();

        assertEquals("Mara's List", activity.getActionBar().getTitle());
        // Three categories appear in alphabetical order, and the last category's businesses are
        // sorted by name too.
        assertEquals(3, vendors.size());
        assertEquals("Appraisers", ((TextView) vendors.get(0).findViewById(R.id.item_tabs_list_text)).getText());
        assertEquals("Banks", vendors.get(1).category.getString("name"));
        assertEquals("Plumbers", vendors.get(2).category.getString("name"));
        assertEquals("Alpha Drains;Zeta Pipes;", names(vendors.get(2).buisnesses));
        AppHost.waitFor(() -> ((ImageView) vendors.get(0).findViewById(R.id.item_tabs_list_pic)).getDrawable() instanceof BitmapDrawable, 5000);
        // The second category's image stays a ColorDrawable rather than becoming a loaded bitmap.
        assertTrue(((ImageView) vendors.get(1).findViewById(R.id.item_tabs_list_pic)).getDrawable() instanceof ColorDrawable);

        LinearLayout list = TabList.list;
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(2));
        AppHost.idle(200);
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(1));
        AppHost.idle(500);
        // After switching away and back, the same LinearLayout instance and equal Vendor rows must
        // be in place.
        assertSame(list, TabList.list);
        assertEquals(vendors, vendors());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spinner).getVisibility());
    }

    @Test
    public void aRegionHidesCategoriesWithoutBusinessesThereAndIsSaved() throws Exception {
        MainActivity activity = openList(AppHost.data("base"));
        Spinner spinner = activity.findViewById(R.id.spinner);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals("All Regions", spinner.getItemAtPosition(0));
        // Four entries: All Regions at position 0 plus three region names.
        assertEquals(4, spinner.getAdapter().getCount());

        List<String> regions = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            regions.add((String) spinner.getItemAtPosition(i));
        }
        // Looking up the index avoids assuming where West sits in the spinner's order.
        spinner.setSelection(regions.indexOf("West"));
        AppHost.idle(200);
        // Rows without a business in West become GONE instead of being removed, so vendors() still
        // finds all three.
        assertEquals(View.GONE, vendors().get(0).getVisibility());
        assertEquals(View.GONE, vendors().get(1).getVisibility());
        assertEquals(View.VISIBLE, vendors().get(2).getVisibility());
        // The chosen region is saved under selectedRegion in DIZ_PREFS, which the next activity
        // reads back.
        assertEquals("West", activity.getSharedPreferences("DIZ_PREFS", Context.MODE_PRIVATE)
                .getString("selectedRegion", null));

        // A new screen reuses the filtered rows and shows their region.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This activity is built directly, so the test waits up to 30000 ms for its three tabs
        // before selecting tab 1.
        AppHost.waitFor(() -> again.getActionBar().getTabCount() == 3, 30000);
        again.getActionBar().selectTab(again.getActionBar().getTabAt(1));
        AppHost.idle(200);
        spinner = again.findViewById(R.id.spinner);
        assertEquals("West", spinner.getSelectedItem());
        // vendors() reads the shared static list, so this is the same first row still hidden under
        // West.
        assertEquals(View.GONE, vendors().get(0).getVisibility());

        // Position 0 is All Regions, which makes every row visible again.
        spinner.setSelection(0);
        AppHost.idle(200);
        assertEquals(View.VISIBLE, vendors().get(0).getVisibility());
        assertEquals(View.VISIBLE, vendors().get(1).getVisibility());
    }

    /** Opens the list tab and leaves it again before the vendor query can answer. */
    private static ActionBar openAndLeaveList(JSONObject data) throws Exception {
        AppHost.seed(data);
        MainActivity activity = AppHost.startApp().get();
        ActionBar actionBar = activity.getActionBar();
        actionBar.selectTab(actionBar.getTabAt(1));
        // executePendingTransactions forces each tab change through at once, so the list fragment
        // is shown and left before the vendor query answers.
        activity.getSupportFragmentManager().executePendingTransactions();
        actionBar.selectTab(actionBar.getTabAt(0));
        activity.getSupportFragmentManager().executePendingTransactions();
        return actionBar;
    }

    @Test
    public void vendorsThatArriveAfterTheListWasLeftAreShownOnReturn() throws Exception {
        JSONObject data = AppHost.data("base");
        ActionBar actionBar = openAndLeaveList(data);
        // The answer arrives after the tab was left, yet the three rows are still built, and
        // returning to tab 1 shows them.
        AppHost.waitFor(() -> vendors().size() == 3, 20000);
        actionBar.selectTab(actionBar.getTabAt(1));
        AppHost.idle(200);
        assertEquals(3, vendors().size());

        // With an empty VendorListObject the late answer still ends in the failure toast, even
        // though the tab was already left.
        data.put("VendorListObject", new JSONArray());
        openAndLeaveList(data);
        AppHost.waitFor(() -> ShadowToast.getLatestToast() != null, 20000);
        assertEquals("Unable to load vendors.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vendorsWithoutCategoryOrRegionsAndABlankTintLeaveTheRestWorking() throws Exception {
        JSONObject data = AppHost.data("base");
        // A blank tint, one vendor with an empty regions array and an extra row with only agent
        // and business fields must not stop three categories from showing.
        data.getJSONArray("Agent").getJSONObject(0).put("tintColor", " ");
        JSONArray vendorList = data.getJSONArray("VendorListObject");
        vendorList.getJSONObject(2).put("regions", new JSONArray());
        vendorList.put(new JSONObject().put("agent", "a").put("business", "r1"));
        MainActivity activity = openList(data);
        assertEquals(3, vendors().size());

        // The second category still opens and lists its business despite the odd rows.
        VendorActivity banks = openVendor(activity, 1, R.id.item_tabs_list_text);
        assertEquals("First Bank", text(row(banks, 0), R.id.item_vendor_buissnes_name));
    }

    @Test
    public void withoutRegionsTheSpinnerStaysHiddenAndNoVendorsShowAMessage() throws Exception {
        JSONObject data = AppHost.data("base");
        JSONArray vendorList = data.getJSONArray("VendorListObject");
        vendorList.getJSONObject(0).remove("regions");
        // Only the first vendor row is kept, and its regions are removed, so no region exists and
        // the spinner stays GONE.
        data.put("VendorListObject", new JSONArray().put(vendorList.getJSONObject(0)));
        MainActivity activity = openList(data);
        assertEquals(1, vendors().size());
        assertEquals(View.GONE, activity.findViewById(R.id.spinner).getVisibility());

        data.put("VendorListObject", new JSONArray());
        openList(data);
        // With no vendor rows, the tab shows the failure toast.
        assertEquals("Unable to load vendors.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vendorActivityShowsTheRegionsBusinessesWithTheirControls() throws Exception {
        MainActivity activity = openList(AppHost.data("base"));

        // Tapping a category's text opens VendorActivity titled with that category.
        VendorActivity plumbers = openVendor(activity, 2, R.id.item_tabs_list_text);
        assertEquals("Plumbers", plumbers.getActionBar().getTitle());
        View alpha = row(plumbers, 0);
        View zeta = row(plumbers, 1);
        assertEquals("Alpha Drains", text(alpha, R.id.item_vendor_buissnes_name));
        // A business without an address shows empty text, and a missing company or email hides
        // those views as INVISIBLE, which keeps their layout space.
        assertEquals("", text(alpha, R.id.item_vendor_address));
        assertEquals(View.INVISIBLE, alpha.findViewById(R.id.item_vendor_buissnes_company).getVisibility());
        assertEquals(View.INVISIBLE, alpha.findViewById(R.id.item_vendor_business_email).getVisibility());
        assertEquals(View.VISIBLE, alpha.findViewById(R.id.item_vendor_buissnes_call).getVisibility());
        assertEquals("Zeta Co", text(zeta, R.id.item_vendor_buissnes_company));
        assertEquals("24h", text(zeta, R.id.item_vendor_business_info_text));
        // Zeta Pipes has no icon of its own: the tapped category's icon stands in.
        AppHost.waitFor(() -> ((ImageView) zeta.findViewById(R.id.item_vendor_buissnes_pic)).getDrawable() instanceof BitmapDrawable, 5000);

        // commit writes selectedRegion synchronously, so the next VendorActivity reads North and
        // lists one business.
        activity.getSharedPreferences("DIZ_PREFS", Context.MODE_PRIVATE).edit().putString("selectedRegion", "North").commit();
        VendorActivity appraisers = openVendor(activity, 0, R.id.item_tabs_list_arrow);
        assertEquals(1, ((LinearLayout) appraisers.findViewById(R.id.item_vendor_activity_list)).getChildCount());
        // In this row call and the add text are INVISIBLE, unlike the plumber row, whose call
        // button is VISIBLE.
        assertEquals(View.INVISIBLE, row(appraisers, 0).findViewById(R.id.item_vendor_buissnes_call).getVisibility());
        assertEquals(View.INVISIBLE, row(appraisers, 0).findViewById(R.id.item_vendor_buissnes_add_text).getVisibility());

        // The text, arrow and picture views each open the vendor screen, as the three openings
        // here use different ids.
        VendorActivity banks = openVendor(activity, 1, R.id.item_tabs_list_pic);
        View bank = row(banks, 0);
        assertEquals("First Bank", text(bank, R.id.item_vendor_buissnes_name));
        assertEquals(View.INVISIBLE, bank.findViewById(R.id.item_vendor_buissnes_company).getVisibility());
        assertEquals(View.INVISIBLE, bank.findViewById(R.id.item_vendor_buissnes_add).getVisibility());
        assertEquals(View.VISIBLE, bank.findViewById(R.id.item_vendor_business_email).getVisibility());
    }

    @Test
    public void aTrackedCallDialsTheTrackingNumberAndRecordsTheTapOnTheServer() throws Exception {
        MainActivity activity = openList(AppHost.data("base"));
        VendorActivity plumbers = openVendor(activity, 2, R.id.item_tabs_list_arrow);

        // The dial intent is checked at once, while the server record of the tap is polled for
        // afterwards.
        row(plumbers, 0).findViewById(R.id.item_vendor_buissnes_call).performClick();
        Intent dial = shadowOf(plumbers).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:303%20555%200900", dial.getDataString());

        // The same filter must match one event when AppHost.query gets true and none when it gets
        // false.
        String where = "{\"eventName\":\"callBusiness\"}";
        AppHost.waitFor(() -> {
            try {
                return AppHost.query("TrackingEventObject", where, true).length() == 1;
            } catch (Exception e) {
                // Any exception counts as not yet, so polling goes on until the 20000 ms limit.
                return false;
            }
        }, 20000);
        assertEquals(0, AppHost.query("TrackingEventObject", where, false).length());
        JSONObject business = AppHost.query("Business", "{\"name\":\"Alpha Drains\"}", true).getJSONObject(0);
        // The business's ACL must grant public read under the "*" key.
        assertTrue(business.getJSONObject("ACL").getJSONObject("*").getBoolean("read"));
        // The tracking event refers to the tapped business by objectId.
        assertEquals(business.getString("objectId"),
                AppHost.query("TrackingEventObject", where, true).getJSONObject(0).getJSONObject("business").getString("objectId"));

        AppHost.waitFor(() -> {
            try {
                JSONArray events = AppHost.analyticsEvents();
                // Looks for a callBusiness event whose business dimension is the tapped business,
                // polling up to 30000 ms.
                for (int i = 0; i < events.length(); i++) {
                    JSONObject event = events.getJSONObject(i);
                    if (event.getString("eventName").equals("callBusiness")
                            && event.getJSONObject("dimensions").getString("business").equals("Alpha Drains")) {
                        // AssertionError is not an Exception, so a wrong bundleIdentifier escapes
                        // the catch below and fails the test at once instead of prolonging the
                        // poll.
                        assertEquals("com.belrorix.agent.jones.stacy",
                                event.getJSONObject("dimensions").getString("bundleIdentifier"));
                        return true;
                    }
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        }, 30000);
        assertNotEquals(0, AppHost.analyticsEvents().length());
    }
}
