/*
 * Tests how the launcher's search-item shortcut handler turns each kind of search result into a
 * home-screen item, and how those items later behave. setUp starts a Launcher with no active
 * network, attaches a 144 by 144 row holding an icon view to its content, and pauses the
 * Choreographer. Each test then runs the same chain of helpers. drag() hands an item to handleDrag
 * and reads back the ItemInfo left on the icon's tag. dragEntity() adds checks of the view intent
 * and the icon. reopen() delivers an intent to the running Launcher and returns any entity card it
 * opened. install() returns the last broadcast sent.
 */
package com.selvirex.launcher3;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvirex.firelauncher.R;
import com.selvirex.launcher3.dragndrop.DragSource;
import com.selvirex.simplesearchlauncher.db.SearchItemDataDb;
import com.selvirex.simplesearchlauncher.fragment.EntityDetailCardFragment;
import com.selvirex.simplesearchlauncher.model.itemdata.*;
import com.selvirex.simplesearchlauncher.model.itemdata.settings.BaseSettingsItemData;
import com.selvirex.simplesearchlauncher.model.search.SearchConfigManager.SearchItemType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest extends LauncherTestCase {

    private ActivityController<Launcher> mController;
    private Launcher mLauncher;
    private SearchItemShortcutHandler mHandler;
    private SearchItemDataDb mDb;
    private ImageView mIcon;
    private FrameLayout mRow;
    /**
     * A DragSource written as a lambda that returns 1.5f; the tests only pass it to handleDrag and
     * never check how it is used.
     */
    private final DragSource mSource = () -> 1.5f;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // With no active network info the launcher sees itself offline for the whole test.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        mController = Robolectric.buildActivity(Launcher.class).setup();
        mLauncher = mController.get();
        mHandler = mLauncher.getSearchItemShortcutHandler();
        // A second handle on the item database, used to check what a drag stored and what remove()
        // deleted.
        mDb = new SearchItemDataDb(mLauncher);
        mRow = new FrameLayout(mLauncher);
        mIcon = new ImageView(mLauncher);
        // The id marks this view as the row's icon; drag() later reads the item that the handler
        // leaves in its tag.
        mIcon.setId(R.id.list_item_icon);
        mRow.addView(mIcon, new FrameLayout.LayoutParams(144, 144));
        // Adding the row to the activity's content attaches it to the window at 144 by 144 pixels.
        mLauncher.addContentView(mRow, new ViewGroup.LayoutParams(144, 144));
        // Runs the work the Launcher queued while starting, so each test begins from a settled
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        // A card for an entity without actions spins endlessly: frames then run only as time passes.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void draggedPlaceShortcutReopensItsCardUntilRemoved() {
        // The place is built with the flag false and is expected to get the place icon; the Bistro
        // entry further down sets the flag true and expects the restaurant icon.
        PlaceEntityData place = new PlaceEntityData("p1", "Harbour", false, Collections.emptyList());
        ShortcutInfo info = dragEntity(place, "place", R.drawable.homescreen_place_icon);
        // The drag stores the entity in the database under its item id, with its label kept.
        assertEquals("Harbour", mDb.get("p1").getLabel());
        assertEquals("p1", reopen(info.intent).getEntityData().getItemId());

        // The install broadcast must carry the same intent and label, and the very same bitmap
        // instance as the dragged shortcut.
        Intent install = install(info);
        assertEquals("Harbour", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals(info.intent, install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
        assertSame(info.mIcon, install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));

        // Removal deletes the stored entity, so reopening the same intent opens no card.
        mHandler.remove(info.intent);
        assertNull(mDb.get("p1"));
        assertNull(reopen(info.intent));
    }

    @Test
    public void everyItemTypeDragsItsShortcut() {
        ComponentName maps = installApp("com.example.maps", "Maps");
        // An installed app comes back as an AppInfo rather than a ShortcutInfo, and its bitmap is
        // the same instance the IconCache holds.
        AppInfo app = (AppInfo) drag(new LocalAppData("Maps", maps.getPackageName(), maps.getClassName(), 1));
        assertEquals(maps, app.componentName);
        assertEquals("Maps", app.title);
        assertSame(LauncherAppState.getInstance().getIconCache().getIcon(maps), app.iconBitmap);
        // handleDrag returns false for an app the package manager does not know, and no tag is
        // read.
        assertFalse(mHandler.handleDrag(mRow, mSource, new LocalAppData("Gone", "com.example.gone", "com.example.gone.Main", 1)));
        // Giving the package an application icon makes the install broadcast describe the icon as
        // a resource. The expected text is the package name followed by the resource's full name.
        shadowOf(mLauncher.getPackageManager()).getInternalMutablePackageInfo("com.example.maps")
                .applicationInfo.icon = android.R.drawable.sym_def_app_icon;
        Intent.ShortcutIconResource icon = install(app).getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals("com.example.maps android:drawable/sym_def_app_icon", icon.packageName + " " + icon.resourceName);

        // Each row holds an entity, the path segment expected in its content URI, and the icon
        // expected at the centre pixel. The suggestion row uses the path "suggestion" but expects
        // the TV show icon that its ENTITY_TVSHOW type selects.
        Object[][] entities = {
                {new PlaceEntityData("r1", "Bistro", true, Collections.emptyList()), "place", R.drawable.homescreen_restaurant_icon},
                {new MovieEntityData("m1", "Heat", Collections.emptyList()), "movie", R.drawable.homescreen_movie_icon},
                {new TvShowEntityData("t1", "Bluey", Collections.emptyList()), "tvshow", R.drawable.homescreen_tv_show_icon},
                {new ArtistEntityData("a1", "Nina", Collections.emptyList()), "artist", R.drawable.homescreen_music_icon},
                {new AlbumEntityData("b1", "Blue", Collections.emptyList()), "album", R.drawable.homescreen_music_icon},
                {new SongEntityData("s1", "Feeling Good", Collections.emptyList()), "song", R.drawable.homescreen_music_icon},
                {new SuggestionEntityData("g1", "Dune", SearchItemType.ENTITY_TVSHOW, Collections.emptyList()), "suggestion", R.drawable.homescreen_tv_show_icon}};
        for (Object[] e : entities) {
            BaseEntityData entity = (BaseEntityData) e[0];
            ShortcutInfo info = dragEntity(entity, (String) e[1], (Integer) e[2]);
            // The database must return the same concrete subclass that was dragged, not just an
            // entity with the same id.
            assertEquals(entity.getClass(), mDb.get(entity.getItemId()).getClass());
            assertEquals(entity.getItemId(), reopen(info.intent).getEntityData().getItemId());
        }

        // The Wi-Fi settings action is made to resolve to an installed activity. The shortcut's
        // title ("Wi-Fi") comes from that activity's label, not from the item's own "Wifi", while
        // its icon comes from the item's drawable.
        addActivity("com.example.settings", "Wi-Fi", Settings.ACTION_WIFI_SETTINGS);
        ShortcutInfo settings = (ShortcutInfo) drag(new BaseSettingsItemData("Wifi",
                Settings.ACTION_WIFI_SETTINGS, R.drawable.homescreen_place_icon));
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.intent.getAction());
        assertEquals("Wi-Fi", settings.title.toString());
        assertEquals(color(R.drawable.homescreen_place_icon), settings.mIcon.getPixel(24, 24));

        ComponentName dialer = addActivity("com.example.dialer", "Phone", Intent.ACTION_DIAL);
        PhoneNumberData number = new PhoneNumberData("5551234");
        ShortcutInfo phone = (ShortcutInfo) drag(number);
        // Intent does not override equals, so both intents are compared through their URI form:
        // ACTION_DIAL with tel:5551234.
        assertEquals(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5551234")).toUri(0), phone.intent.toUri(0));
        assertEquals(number.getFormattedShortNumber(), phone.title);
        // The phone shortcut reuses the cached icon of the activity that handles ACTION_DIAL.
        assertSame(LauncherAppState.getInstance().getIconCache().getIcon(dialer), phone.mIcon);
    }

    @Test
    public void contactShortcutIsLookedUpWhenOpened() {
        // Registers the provider below under the contacts authority, so the contact lookups made
        // when a card opens reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ContactEntityData contact = new ContactEntityData("7", "Ada King", Collections.emptyList());
        // An icon resource of 0 skips the pixel checks, because contacts get an icon from
        // elsewhere; the test only requires that one exists.
        ShortcutInfo info = dragEntity(contact, "contact", 0);
        assertNotNull(info.mIcon);
        // Contacts are not copied into the item database. The card's label "Ada Byron King" comes
        // from the provider, not from the dragged "Ada King".
        assertNull(mDb.get("7"));
        assertEquals("Ada Byron King", reopen(info.intent).getEntityData().getLabel());

        // Contact 8 has no row in the provider, so no card opens and a toast says the contact does
        // not exist.
        Intent deleted = new Intent(info.intent).setData(Uri.parse("content://com.selvirex/contact/8"));
        assertNull(reopen(deleted));
        assertEquals(mLauncher.getString(R.string.contact_does_not_exist), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Answers only a contacts query whose first selection argument is "7", with one row; every
     * other query gets an empty cursor of the requested columns. The remaining methods change
     * nothing.
     */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // The row has a single value, so it fits only a query that asks for one column.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI) && "7".equals(args[0])) cursor.addRow(new Object[] {"Ada Byron King"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /**
     * Robolectric has no drag surface, so the item handed to the DragSink is read from the icon's tag.
     */
    private ItemInfo drag(SearchItemData item) {
        // Clearing the tag first keeps a previous drag's item from being read again.
        mIcon.setTag(null);
        // handleDrag returns true once it has accepted the item.
        assertTrue(mHandler.handleDrag(mRow, mSource, item));
        return (ItemInfo) mIcon.getTag();
    }

    private ShortcutInfo dragEntity(BaseEntityData entity, String path, int iconRes) {
        ShortcutInfo info = (ShortcutInfo) drag(entity);
        assertEquals("com.selvirex.ACTION_VIEW_ENTITY", info.intent.getAction());
        assertEquals("content://com.selvirex/" + path + "/" + entity.getItemId(), info.intent.getDataString());
        assertEquals(entity.getLabel(), info.title);
        if (iconRes != 0) {
            // A 96-pixel icon has its centre at 48,48, which is compared with the drawable's
            // colour.
            assertEquals(96, info.mIcon.getWidth());
            assertEquals(color(iconRes), info.mIcon.getPixel(48, 48));
        }
        return info;
    }

    /**
     * Samples the decoded drawable at 24,24, so each comparison assumes the drawable has one
     * colour there and at the point sampled in the icon.
     */
    private int color(int drawableRes) {
        return BitmapFactory.decodeResource(mLauncher.getResources(), drawableRes).getPixel(24, 24);
    }

    private Intent install(ItemInfo info) {
        mHandler.addShortcutToNonShortcutLaunchers(info);
        // Only the last broadcast is read, so the install intent must be the final one that
        // addShortcutToNonShortcutLaunchers sends.
        List<Intent> sent = shadowOf(mLauncher.getApplication()).getBroadcastIntents();
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        return install;
    }

    private EntityDetailCardFragment reopen(Intent intent) {
        // Counting the fragments first lets a card added by this intent be told apart from ones
        // already shown.
        int before = mLauncher.getSupportFragmentManager().getFragments().size();
        // Pausing, delivering the intent and resuming is how a running launcher receives a new
        // intent.
        mController.pause().newIntent(intent).resume();
        // With the Choreographer paused, frames run only as looper time advances; 500 ms lets the
        // card appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        List<Fragment> fragments = mLauncher.getSupportFragmentManager().getFragments();
        // For example, with 1 fragment before and 2 after, the card is fragments.get(1); with no
        // new fragment the result is null.
        return fragments.size() > before ? (EntityDetailCardFragment) fragments.get(before) : null;
    }

    /**
     * Besides installing the app, adds a default-category filter for the action, so implicit
     * intents with that action resolve to this activity.
     */
    private ComponentName addActivity(String packageName, String label, String action) {
        ComponentName component = installApp(packageName, label);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(mLauncher.getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }
}
