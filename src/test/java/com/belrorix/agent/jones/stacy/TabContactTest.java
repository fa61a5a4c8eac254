/*
 * Checks the contact tab that MainActivity opens on. The tests cover the agent's text fields, the
 * photo and background arriving as bitmaps, the call icon's tint, the map camera, and the intents
 * started by the add, call, email and web buttons. Each test edits the data from
 * AppHost.data("base"), passes it to AppHost.seed, then starts the app. The variants cover a
 * missing phone, email, location or tint, and an avatar file deleted on the server.
 */
package com.belrorix.agent.jones.stacy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.solviren.mapping.maps.MapView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TabContactTest {

    /**
     * Reads the text of the TextView under root with the given id; a view of another type throws
     * ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAgentsCardAndMap() throws Exception {
        AppHost.seed(AppHost.data("base"));
        ActivityController<MainActivity> controller = AppHost.startApp();
        MainActivity activity = controller.get();
        View card = activity.findViewById(android.R.id.content);

        assertEquals("Mara Quill", activity.getActionBar().getTitle());
        // Title and license are joined with \r\n into one TextView, and address lines are joined
        // the same way.
        assertEquals("Broker\r\nLIC-77", text(card, R.id.tabs_contact_title));
        assertEquals("Quill Homes\r\n5 Pine Rd", text(card, R.id.tabs_contact_adress));
        assertEquals("Denver,CO 80202", text(card, R.id.tabs_contact_location_text));
        // The company shows with a space on each side here, while the add-contact intent below
        // carries it without padding.
        assertEquals(" Quill Homes LLC ", text(card, R.id.tabs_contact_company));
        assertEquals("Keys to the city", text(card, R.id.tabs_contact_slogan));
        // Both images arrive after the card text, so the test polls up to 5000 ms until each
        // ImageView holds a BitmapDrawable.
        AppHost.waitFor(() -> ((ImageView) card.findViewById(R.id.tabs_contact_profile_pic)).getDrawable() instanceof BitmapDrawable
                && ((ImageView) card.findViewById(R.id.tabs_contact_background)).getDrawable() instanceof BitmapDrawable, 5000);
        // The agent's tint is applied to the call icon as an SRC_ATOP color filter; equality
        // compares color and mode.
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#FF8800"), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) card.findViewById(R.id.tabs_contact_call)).getColorFilter());

        MapView map = card.findViewById(R.id.map);
        AtomicReference<CameraPosition> camera = new AtomicReference<>();
        // getMapAsync hands over the map through a callback, so the camera position is stored in
        // an AtomicReference and polled for.
        map.getMapAsync(mapboxMap -> camera.set(mapboxMap.getCameraPosition()));
        AppHost.waitFor(() -> camera.get() != null, 5000);
        // Zoom must be exactly 15, and the target must match the expected coordinates within 1e-6.
        assertEquals(15, camera.get().zoom, 0);
        assertEquals(39.7392, camera.get().target.getLatitude(), 1e-6);
        assertEquals(-104.9903, camera.get().target.getLongitude(), 1e-6);

        // Taking the activity through pause, stop and destroy must also destroy the MapView.
        controller.pause().stop().destroy();
        assertTrue(map.isDestroyed());
    }

    @Test
    public void buttonsStartTheirIntents() throws Exception {
        AppHost.seed(AppHost.data("base"));
        MainActivity activity = AppHost.startApp().get();

        activity.findViewById(R.id.tabs_contact_add).performClick();
        // getNextStartedActivity takes started intents in order, so each click's intent is read
        // right after that click.
        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(ContactsContract.RawContacts.CONTENT_TYPE, insert.getType());
        assertEquals("303 555 0199", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("mara@example.com", insert.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        assertEquals("Quill Homes LLC", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));

        activity.findViewById(R.id.tabs_contact_call).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Spaces in the phone number appear as %20 in the tel: URI.
        assertEquals("tel:303%20555%200199", dial.getDataString());

        activity.findViewById(R.id.tabs_contact_email).performClick();
        // Email goes through a chooser; the ACTION_SEND intent itself sits in the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("message/rfc822", send.getType());
        assertArrayEquals(new String[] {"mara@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));

        activity.findViewById(R.id.tabs_contact_web).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        // The web button opens WebViewActivity with the site in the url extra, still without a
        // scheme.
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("quill.example.com", web.getStringExtra("url"));
    }

    @Test
    public void anAgentWithoutPhoneOrEmailLeavesThoseButtonsIdle() throws Exception {
        JSONObject data = AppHost.data("base");
        JSONObject agent = data.getJSONArray("Agent").getJSONObject(0);
        agent.remove("phoneNumber");
        agent.remove("email");
        AppHost.seed(data);
        MainActivity activity = AppHost.startApp().get();

        // With phone and email gone, add and call get no click listener at all.
        assertFalse(activity.findViewById(R.id.tabs_contact_add).hasOnClickListeners());
        assertFalse(activity.findViewById(R.id.tabs_contact_call).hasOnClickListeners());
        // Email stays clickable but starts nothing, while web still starts an activity.
        activity.findViewById(R.id.tabs_contact_email).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.tabs_contact_web).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anAgentWithoutLocationOrTintAndABrokenPhotoStillGetsItsCard() throws Exception {
        JSONObject data = AppHost.data("base");
        JSONObject agent = data.getJSONArray("Agent").getJSONObject(0);
        agent.remove("location");
        agent.remove("tintColor");
        AppHost.seed(data);
        // The avatar's file name is read from the seeded Agent row, then that file is deleted on
        // the server so the profile picture cannot load.
        String avatar = AppHost.query("Agent", null, true).getJSONObject(0).getJSONObject("avatarPhoto").getString("name");
        AppHost.http("DELETE", AppHost.SERVER + "/parse/files/" + avatar, null);
        MainActivity activity = AppHost.startApp().get();
        View card = activity.findViewById(android.R.id.content);

        assertEquals("Keys to the city", text(card, R.id.tabs_contact_slogan));
        assertTrue(activity.findViewById(R.id.tabs_contact_call).hasOnClickListeners());
        // Without tintColor the call icon is tinted black, and the call button still has its
        // listener.
        assertEquals(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) card.findViewById(R.id.tabs_contact_call)).getColorFilter());
        // Only the background is awaited; the profile picture must still be empty after it has
        // arrived.
        AppHost.waitFor(() -> ((ImageView) card.findViewById(R.id.tabs_contact_background)).getDrawable() instanceof BitmapDrawable, 5000);
        assertNull(((ImageView) card.findViewById(R.id.tabs_contact_profile_pic)).getDrawable());
    }
}
