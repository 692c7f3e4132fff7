/*
 * Tests for the entity detail card stack under Robolectric. A Launcher shows a place entity as a
 * card listing its actions. Tapping a single-app action launches that app through installed intent
 * filters, while a multi-app action pushes a picker card and remembers the choice. Putting an
 * updated entity refreshes the open card. Analytics events are captured by a Timber tree that
 * keeps messages starting with "ev: ". The second test recreates the Launcher mid-pick and expects
 * the cards, the pick result and the dimmed home to survive.
 */
package com.selvirex.simplesearchlauncher.fragment;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirex.firelauncher.R;
import com.selvirex.launcher3.Launcher;
import com.selvirex.launcher3.LauncherTestCase;
import com.selvirex.simplesearchlauncher.model.itemdata.ActionEntityItem;
import com.selvirex.simplesearchlauncher.model.itemdata.AppLinkData;
import com.selvirex.simplesearchlauncher.model.itemdata.LocalAppData;
import com.selvirex.simplesearchlauncher.model.itemdata.PlaceEntityData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EntityCardTest extends LauncherTestCase {

    /**
     * Event names in the order they were logged; cleared before each step that checks them.
     */
    private final List<String> mEvents = new ArrayList<>();
    private final Timber.Tree mEventTree = new Timber.Tree() {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            if (message.startsWith("ev: ")) {
                // Drops the four-character "ev: " prefix, leaving names such as "ev_app_launch".
                mEvents.add(message.substring(4));
            }
        }
    };
    private Launcher mLauncher;

    @Before
    public void plantEventTree() {
        // Timber's forest is static, so the tree is planted per test and uprooted afterwards to
        // keep trees from piling up across tests.
        Timber.plant(mEventTree);
    }

    @After
    public void uprootEventTree() {
        Timber.uproot(mEventTree);
    }

    @Test
    public void entityCardLaunchesActionsAndFollowsTheEntity() {
        AppLinkData dial = link("dialer", Intent.ACTION_DIAL, "tel");
        AppLinkData maps = link("maps", Intent.ACTION_VIEW, "geo");
        AppLinkData transit = link("transit", Intent.ACTION_VIEW, "geo");
        ActionEntityItem call = new ActionEntityItem("call", "Call", Arrays.asList(dial), false, 0);
        ActionEntityItem go = new ActionEntityItem("navigate", "Go", Arrays.asList(maps, transit), false, 0);
        // h1 is kept as a shared instance so the updated entity below reuses the same header
        // object.
        ActionEntityItem h1 = header(1, dial);
        // Headers ordered 3, 1, 2 and 5 are mixed in. The header row is expected to show H1 H2 H3
        // sorted by order, while H5 stays in the action list at its own position, between Call and
        // Go.
        PlaceEntityData place = new PlaceEntityData("p1", "Cafe", false,
                Arrays.asList(header(3, dial), h1, call, header(2, dial), header(5, dial), go));

        mLauncher = Robolectric.buildActivity(Launcher.class).setup().get();
        View home = mLauncher.findViewById(R.id.home_content);
        mLauncher.showEntityData(place);
        settle();
        EntityDetailCardFragment card = (EntityDetailCardFragment) top();
        // The same entity is already on top, so no second card is pushed; the card captured above
        // stays current.
        mLauncher.showEntityData(place); // the top card already shows it: no second card
        RecyclerView list = card.getView().findViewById(R.id.recycler_view);
        assertTrue(card.getView().findViewById(R.id.spinner_progress) != null);
        // Row 0 holds the entity label and row 1 the header row; actions start at position 2.
        assertEquals("Cafe", text(row(list, 0), R.id.entity_label));
        View header = row(list, 1);
        assertEquals("H1 H2 H3", text(header, R.id.action_text_1) + " " + text(header, R.id.action_text_2)
                + " " + text(header, R.id.action_text_3));
        assertEquals(Arrays.asList("Call", "H5", "Go"), rowLabels(list));
        // The home content is expected to be dimmed while a card is open.
        assertTrue(home.getAlpha() < 1f);

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        mEvents.clear();
        // Row 2 is Call, which has one link, so it launches the dialer directly with data tel:1.
        row(list, 2).performClick();
        settle();
        Intent started = app.getNextStartedActivity();
        assertEquals("com.example.dialer tel:1", started.getPackage() + " " + started.getDataString());
        assertEquals(Arrays.asList("ev_card_item_tap_detail", "ev_app_launch"), mEvents);

        // Row 4 is Go, which has two links, so nothing starts; a picker card is pushed instead.
        row(list, 4).performClick();
        settle();
        assertEquals(null, app.getNextStartedActivity());
        RecyclerView links = ((ActionItemsCardFragment) top()).getView().findViewById(R.id.recycler_view);
        // Position 2 of the picker list is expected to hold the transit link.
        row(links, 2).performClick();
        settle();
        assertEquals("com.example.transit", app.getNextStartedActivity().getPackage());
        // After picking, transit is stored as Go's default, the picker is gone and the row shows
        // its more indicator.
        assertEquals(transit, mLauncher.getPlaceEntityManager().getDefaultItemForAction(go));
        assertSame(card, top());
        assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.list_item_more).getVisibility());

        // A long click on Call opens a dialog whose icon must match the launcher's shortcut icon
        // size and show the red activity icon installed by link() at its corner.
        assertTrue(row(list, 2).performLongClick());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Bitmap icon = ((BitmapDrawable) ((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable()).getBitmap();
        int size = mLauncher.getShortcutIconSize();
        assertEquals(size, icon.getWidth());
        assertEquals(Color.RED, icon.getPixel(size - 2, size - 2));
        int middle = icon.getPixel(size / 2, size / 2);
        assertTrue(Color.green(middle) > Color.red(middle));

        // The same id "p1" with new content makes the open card refresh in place. With only h1
        // left, no three-slot header row is expected and H1 is listed among the actions.
        mLauncher.getPlaceEntityManager().put(new PlaceEntityData("p1", "Cafe Two", false, Arrays.asList(h1, call, go)));
        settle();
        assertEquals("Cafe Two", text(row(list, 0), R.id.entity_label));
        assertEquals(null, row(list, 1).findViewById(R.id.action_text_1));
        assertEquals(Arrays.asList("H1", "Call", "Go"), rowLabels(list));

        // Back closes the card, leaving one fragment and the home at full alpha.
        mLauncher.onBackPressed();
        settle();
        assertEquals(1, mLauncher.getSupportFragmentManager().getFragments().size());
        assertEquals(1f, home.getAlpha(), 0f);
    }

    @Test
    public void recreatedLauncherKeepsCardsAndTheirRequestCodes() {
        ActionEntityItem go = new ActionEntityItem("navigate", "Go", Arrays.asList(
                link("maps", Intent.ACTION_VIEW, "geo"), link("transit", Intent.ACTION_VIEW, "geo")), false, 0);
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        // Row 0 is the label and row 2 is Go, so the click below opens the picker before the
        // Launcher is recreated.
        controller.get().showEntityData(new PlaceEntityData("fu-9", "Cafe", false, Arrays.asList(go)));
        settle();
        mLauncher = controller.get();
        row(list(), 2).performClick();
        settle();
        mLauncher = controller.recreate().get();
        settle();
        View home = mLauncher.findViewById(R.id.home_content);
        assertTrue(home.getAlpha() < 1f);
        // The picker on top survives recreation, and its position 2 choice must still reach the
        // card, which then shows its more indicator.
        row(list(), 2).performClick();
        settle();
        assertEquals(View.VISIBLE, row(list(), 2).findViewById(R.id.list_item_more).getVisibility());
        mLauncher.onBackPressed();
        settle();
        assertEquals(1f, home.getAlpha(), 0f);
    }

    private RecyclerView list() {
        // The list of whichever card is topmost right now, so it follows pushes and pops.
        return top().getView().findViewById(R.id.recycler_view);
    }

    private static AppLinkData link(String name, String action, String scheme) {
        // Each call installs a separate app; the returned component is the one that receives the
        // intent filter and the red icon.
        ComponentName component = installApp("com.example." + name, name);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addIntentFilterForActivity(component, filter);
        packageManager.addActivityIcon(component, new ColorDrawable(Color.RED));
        LocalAppData app = new LocalAppData(name, component.getPackageName(), component.getClassName(), 1);
        // Data is scheme plus ":1", for example "tel:1", which the dialer assertion above checks.
        return new AppLinkData(app, name, 0, action, scheme + ":1");
    }

    private static ActionEntityItem header(int order, AppLinkData link) {
        // The order sets id, label and sort key, for example 3 gives "header3" and "H3".
        return new ActionEntityItem("header" + order, "H" + order, Arrays.asList(link), true, order);
    }

    private LauncherStackableFragment top() {
        List<Fragment> fragments = mLauncher.getSupportFragmentManager().getFragments();
        // The last fragment in the manager's list is treated as the topmost card.
        return (LauncherStackableFragment) fragments.get(fragments.size() - 1);
    }

    private static void settle() {
        // Advancing the main looper's clock by 500 ms also runs delayed posts, not only those due
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static View row(RecyclerView list, int position) {
        // The position must already be bound to a view holder, or this throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<String> rowLabels(RecyclerView list) {
        List<String> labels = new ArrayList<>();
        // Starts at 2 to skip the label and header rows.
        for (int i = 2; i < list.getAdapter().getItemCount(); i++) {
            labels.add(text(row(list, i), R.id.list_item_text));
        }
        return labels;
    }
}
