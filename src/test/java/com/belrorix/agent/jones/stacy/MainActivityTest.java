/*
 * Drives MainActivity under Robolectric with data handed to AppHost.seed. One test checks that a
 * matching agent record gives tabs whose selection swaps the content fragment and the action-bar
 * title. The other checks that an agent with another bundleID gives a failure toast and no tabs.
 */
package com.belrorix.agent.jones.stacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.support.v4.app.Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns the support fragment held in android.R.id.content; the tests read its type to tell
     * which tab screen is up.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void loadsTheAgentAndShowsContactThenListAndUpdatesTabs() throws Exception {
        AppHost.seed(AppHost.data("base"));
        MainActivity activity = AppHost.startApp().get();
        ActionBar actionBar = activity.getActionBar();

        assertEquals("com.belrorix.agent.jones.stacy", MainActivity.agent.getString("bundleID"));
        assertEquals("Contact", actionBar.getTabAt(0).getText());
        assertTrue(shown(activity) instanceof TabContact);
        assertEquals("Mara Quill", actionBar.getTitle());

        actionBar.selectTab(actionBar.getTabAt(1));
        // The test polls for up to 5000 ms rather than asserting right after selectTab, since the
        // new fragment may not be attached yet.
        AppHost.waitFor(() -> shown(activity) instanceof TabList, 5000);
        assertEquals("Mara's List", actionBar.getTitle());

        actionBar.selectTab(actionBar.getTabAt(2));
        AppHost.waitFor(() -> shown(activity) instanceof TabUpdates, 5000);
    }

    @Test
    public void anAgentThatCannotBeLoadedShowsAMessage() throws Exception {
        JSONObject data = AppHost.data("base");
        // Only bundleID changes, and that alone is expected to make loading fail.
        data.getJSONArray("Agent").getJSONObject(0).put("bundleID", "some.other.app");
        AppHost.seed(data);
        MainActivity activity = AppHost.startApp().get();

        assertEquals("Unable to load the agent.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.getActionBar().getTabCount());
    }
}
