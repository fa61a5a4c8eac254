/*
 * Vendor list objects for the current agent are fetched in pages of up to limit, chained through
 * getallobjects until a page comes back short, and then turned into one Vendor row per category by
 * doPopulateVendorsFromParse. While the rows are built, region names are gathered into regionList
 * and appended to each business's "region" list, which onItemSelected later matches to show or
 * hide rows. onCreateView calls populateVendorsFromParse before looking up list, so on the first
 * creation list is null and a query runs; on later creations the existing list is moved into the
 * new view. The query callbacks use list, which onCreateView assigns right after the query is
 * started.
 */
package com.belrorix.agent.jones.stacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Lists the agent's vendors grouped by category, with an optional region filter. The list view,
 * grouping map, region list, selected region and hasRegions are static, so a recreated fragment
 * reuses them instead of querying again.
 */
public class TabList extends Fragment implements AdapterView.OnItemSelectedListener {

    android.view.View tabView;
    /**
     * Collects every page of query results for this instance before the rows are built.
     */
    ArrayList<ParseObject> allObjects = new ArrayList<>();
    private Spinner spinner;
    /**
     * The current region filter, shared by all instances; "All Regions" matches every business,
     * and changes are also written to DIZ_PREFS.
     */
    private static String selectedRegion = "All Regions";

    /**
     * Maps a category name to a list whose first entry is the category object and whose other
     * entries are its businesses, until doPopulateVendorsFromParse removes each category entry.
     */
    static HashMap<String, LinkedList<ParseObject>> info = new HashMap<>();
    static boolean hasRegions = false;
    /**
     * Spinner entries: "All Regions" stays first, and region names are appended in the order first
     * met, without duplicates.
     */
    private static ArrayList<String> regionList = new ArrayList<String>() {{
        add("All Regions");
    }};

    /**
     * Page size and offset for the chained queries; skip grows by limit for each full page.
     */
    int limit = 1000;
    int skip = 0;

    /**
     * The LinearLayout holding the Vendor rows; static so it outlives the fragment, and non-null
     * once a query has been started.
     */
    public static LinearLayout list;
    public static Vendor active;

    @Override
    public void onItemSelected(AdapterView<?> parent, android.view.View view, int pos, long id) {
        String item = (String) parent.getItemAtPosition(pos);
        System.out.println("Selected... " + item);

        // A selection equal to the current region does nothing, so reselecting the same entry
        // leaves the rows as they are.
        if (!item.equals(selectedRegion)) {
            selectedRegion = item;
            SharedPreferences settings = getActivity().getSharedPreferences("DIZ_PREFS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("selectedRegion", selectedRegion);
            editor.commit();

            int cnt = list.getChildCount();
            for (int i = 0; i < cnt; i++) {
                // Only children whose class is Vendor are filtered; any other child view keeps its
                // visibility.
                if (list.getChildAt(i).getClass().getSimpleName().equals("Vendor")) {
                    Vendor v = (Vendor) list.getChildAt(i);
                    // Each row is hidden first and shown again if any of its businesses lists the
                    // region, or if all regions are chosen; with "North" selected, a row whose
                    // businesses hold [""] and ["North"] stays visible.
                    v.setVisibility(android.view.View.GONE);

                    for (ParseObject parseObject : v.buisnesses) {
                        List<String> regions = parseObject.getList("region");

                        if (selectedRegion.equals("All Regions") || regions.contains(selectedRegion)) {
                            System.out.println("cat... " + v.category.getString("name"));
                            v.setVisibility(android.view.View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("TabList onCreateView");
        System.out.println("selectedRegion: " + selectedRegion);

        // The title is the agent's first name followed by "'s List".
        getActivity().getActionBar().setTitle(MainActivity.agent.getString("firstName") + "'s List");
        android.view.View tabListView = inflater.inflate(R.layout.tabs_list, container, false);
        // Runs before list is looked up, so on the first creation the static list is still null
        // and a query starts.
        populateVendorsFromParse(tabListView);
        // On a reused list this finds the old list just moved in; on the first creation it finds
        // the one in the new layout.
        list = (LinearLayout) tabListView.findViewById(R.id.tabs_list_view);
        spinner = (Spinner) tabListView.findViewById(R.id.spinner);

        if (hasRegions) {
            spinner.setVisibility(android.view.View.VISIBLE);
        } else {
            spinner.setVisibility(android.view.View.GONE);
        }
        spinner.setOnItemSelectedListener(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity().getApplicationContext(), R.layout.my_spinner, regionList);
        spinner.setAdapter(adapter);
        // A reused list keeps its filter, so the spinner shows the region it was filtered by.
        spinner.setSelection(regionList.indexOf(selectedRegion));
        return tabListView;
    }

    public void populateVendorsFromParse(android.view.View tabListView) {

        System.out.println("Starting populateVendorsFromParse");

        // A non-null list means the rows already exist, so they are reattached instead of queried
        // again.
        if (list != null) {
            System.out.println("list is already populated, returning without query.");

            // addView throws IllegalStateException while list still has a parent from the previous
            // view; the catch clears that parent and adds list again.
            try {
                ((ViewGroup) tabListView).removeAllViews();
                ((ViewGroup) tabListView).addView(list);
            } catch (IllegalStateException e) {
                ((ViewGroup) list.getParent()).removeAllViews();
                ((ViewGroup) tabListView).addView(list);
            }

            if (hasRegions) {
                spinner = (Spinner) tabListView.findViewById(R.id.spinner);
                spinner.setVisibility(android.view.View.VISIBLE);
            }
            return;
        }

        // Kept so the later callbacks have the view that started the query.
        this.tabView = tabListView;

        // The include calls fetch the linked business, category and regions objects with each
        // result, so their names can be read without further requests.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("VendorListObject");
        query.whereEqualTo("agent", MainActivity.agent);
        query.include("business");
        query.include("category");
        query.include("regions");
        query.orderByAscending("business");
        query.setLimit(limit);
        // Starts the page chain; each page's callback decides whether another query follows.
        query.findInBackground(getallobjects());

    }//populateVendorsFromParse


    @SuppressWarnings("unchecked")
    public void doPopulateVendorsFromParse() {

        System.out.println("Starting doPopulateVendorsFromParse");

        android.view.View tabListView = tabView;

        // An empty result, including a first query that failed, shows a toast instead of rows.
        if (allObjects.size() > 0) {
            for (int i = 0; i < allObjects.size(); i++) {
                System.out.println("Vendor #" + i);

                ParseObject vendor = allObjects.get(i);
                ParseObject business = (ParseObject) vendor.get("business");
                ParseObject category = (ParseObject) vendor.get("category");
                ArrayList<?> regions = (ArrayList<?>) vendor.get("regions");

                // An entry without a business or a category is skipped.
                if (business == null || category == null) {
                    Log.i("", "*** business or category is null: " + vendor.getObjectId());
                }
                else {

                    try {
                        System.out.println("Vendor #" + i + " Cat:" + category.getString("name") + " Biz: " +  business.getString("name"));
                    } catch (Exception e) {
                        System.out.println("Exception getting vendor details.");
                    }

                    if (regions != null) {
                        Log.i("regions size", Integer.toString(regions.size()));
                        for (int j = 0; j < regions.size(); j++) {
                            try {
                                // Only entries that are ParseObjects add their name; an exception
                                // on one entry skips only that entry.
                                if (regions.get(j).getClass().equals(ParseObject.class)) {
                                    String newRegion = ((ParseObject) regions.get(j)).getString("name");
                                    if (!regionList.contains(newRegion)) {
                                        regionList.add(newRegion);
                                    }
                                    // Appends the name to the business's "region" array in memory;
                                    // nothing is saved here.
                                    business.add("region", newRegion);
                                }
                            } catch (Exception e) {
                                System.out.println(e.getMessage());
                            }
                        }
                    }
                    if (business.getList("region") == null) {
                        // A business that got no region name gets "", so getList("region") is
                        // never null and the business matches only "All Regions".
                        business.add("region", "");
                    }

                    if (business.getList("region").contains(selectedRegion) || selectedRegion.equals("All Regions")) {
                        // The first business of a category creates its list as [category,
                        // business] and later ones are appended; two businesses in "Plumbing" give
                        // [Plumbing, biz1, biz2].
                        if (!info.containsKey(category.getString("name")) && business != null) {
                            LinkedList<ParseObject> cur = new LinkedList<>();
                            cur.add(category);
                            cur.add(business);
                            info.put(category.getString("name"), cur);
                            Log.i("", "added new category");
                        }
                        else {
                            info.get(category.getString("name")).add(business);
                            Log.i("", "added new business");
                        }
                    }
                }
            }

            System.out.println("ZZ Added All Vendors Count:" + allObjects.size());

            // Removing the first entry of each list takes out its category object, leaving only
            // businesses for sorting and for the Vendor rows.
            List<ParseObject> categoryList = new ArrayList<>();
            for (Object obj : info.keySet().toArray()) {
                categoryList.add(info.get(obj).removeFirst());
            }
            ParseObject[] categories = categoryList.toArray(new ParseObject[categoryList.size()]);

            // Sorts categories by name so rows appear alphabetically; a null name counts as "" and
            // sorts first, and compareTo is case-sensitive, so "Zeta" sorts before "alpha".
            Arrays.sort(categories, new Comparator<ParseObject>() {
                @Override
                public int compare(ParseObject lhs, ParseObject rhs) {
                    String str1 = lhs.getString("name");
                    String str2 = rhs.getString("name");

                    if (str1 == null) {
                        str1 = "";
                    }
                    if (str2 == null) {
                        str2 = "";
                    }
                    return str1.compareTo(str2);
                }
            });

            for (int i = 0; i < categories.length; i++) {
                ParseObject c = categories[i];
                LinkedList<ParseObject> b = info.get(c.getString("name"));
                if (b != null) {
                    // Businesses within a category are ordered by BusinessObjectComparator before
                    // the row is built.
                    Collections.sort(b, new BusinessObjectComparator());

                    // A failure building one Vendor row skips that category and keeps the rest.
                    // Rows are built with the list's own context, which stays when the fragment
                    // has been left before the query answered.
                    try {
                        Vendor v = new Vendor(list.getContext(), c, b);
                        list.addView(v);
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

            // regionList starts with one entry, so more than one means a region name was found;
            // only then is the spinner shown and hasRegions set for later creations.
            if (regionList.size() > 1) {
                spinner.setVisibility(android.view.View.VISIBLE);
                hasRegions = true;
            }
        } else {
            android.widget.Toast.makeText(list.getContext(), "Unable to load vendors.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns a fresh callback for each page; a full page adds limit to skip and queries again,
     * while a short or failed page ends the chain and builds the rows.
     */
    private FindCallback<ParseObject> getallobjects() {

        return new FindCallback<ParseObject>() {

            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                // A failed page has null objects and its error is not read, so rows are built from
                // what was gathered so far.
                if (objects != null) {
                    allObjects.addAll(objects);
                }

                System.out.println("AAA allObjects.size: " + allObjects.size());

                // With limit 1000, pages of 1000 and then 400 results query again at skip 1000 and
                // then stop with 1400 objects.
                if (objects != null && objects.size() == limit) {
                    skip = skip + limit;
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("VendorListObject");
                    query.whereEqualTo("agent", MainActivity.agent);
                    query.include("business");
                    query.include("category");
                    query.include("regions");
                    query.orderByAscending("business");
                    query.setSkip(skip);
                    query.setLimit(limit);
                    query.findInBackground(getallobjects());
                } else {
                    System.out.println("ZZZ allObjects.size: " + allObjects.size());
                    doPopulateVendorsFromParse();
                }
            }
        };
    }

    @SuppressWarnings("UnusedParameters")
    public void hideShowCategories(android.view.View view) {
    }
}
