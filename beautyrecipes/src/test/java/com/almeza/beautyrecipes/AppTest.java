/*
 * Drives the app's screens under Robolectric against the seeded database: launcher start, both
 * drawers, outside links, search, back handling and ad timing. Helpers start screens, read back
 * the names in the content list, tap drawer rows and capture the intent each tap starts. Tests can
 * then follow one screen into the next. Ad tries are counted through the "Ads 2 Display " log tag,
 * which is written on every try whether or not an ad shows.
 */
package com.almeza.beautyrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.almeza.beautyrecipes.Activities.CatActivity;
import com.almeza.beautyrecipes.Activities.FavActivity;
import com.almeza.beautyrecipes.Activities.MainActivity;
import com.almeza.beautyrecipes.Activities.SearchActivity;
import com.almeza.beautyrecipes.coreData.meal;
import com.almeza.beautyrecipes.coreData.sharedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Expected rows in file order; tests pick them by index and compare whole lists against them,
     * so they must match the raw meals resource line for line.
     */
    static final List<String> ROWS = Arrays.asList("قناع العسل والشوفان للوجه", "ماسك الزبادي والخيار",
            "زيت جوز الهند للشعر", "مقشر السكر والليمون للشفاه", "قناع الأفوكادو للشعر الجاف", "ماء الورد لتنظيف البشرة");
    Application app = RuntimeEnvironment.getApplication();

    /**
     * setup runs create, start and resume; idling the main looper then lets posted work such as
     * fragment commits finish before views are read.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    // The categories screen, started as the launcher starts the app.
    CatActivity start() {
        // Built with no list extra, so MainActivity takes its database path as on a launcher
        // start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        // getNextStartedActivity takes the intent off the shadow's queue, so each started intent
        // is read once.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CatActivity.class.getName(), next.getComponent().getClassName());
        return open(CatActivity.class, next);
    }

    static List<String> listed(Activity screen) {
        // Relies on the list fragment's ListView being the first child of the content container.
        ListView list = (ListView) ((ViewGroup) screen.findViewById(R.id.fragment_MainContent)).getChildAt(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add((String) list.getItemAtPosition(i));
        }
        return names;
    }

    static Intent tapDrawer(Activity screen, int position) {
        ListView drawer = screen.findViewById(R.id.listView);
        // Only the position reaches the listener, so a null view is enough; the result is null
        // when the tap starts no activity.
        drawer.performItemClick(null, position, position);
        return shadowOf(screen).getNextStartedActivity();
    }

    // The categories row's badge; the home row shows none.
    static String badge(Activity screen) {
        ListView drawer = screen.findViewById(R.id.listView);
        // Rows are built straight from the adapter, so badges are checked without laying out the
        // drawer.
        assertEquals(View.GONE, drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.count).getVisibility());
        return ((TextView) drawer.getAdapter().getView(1, null, drawer).findViewById(R.id.count)).getText().toString();
    }

    static List<String> sorted(List<String> names) {
        // Sorting a copy compares contents regardless of shuffle order and leaves the argument as
        // it was.
        List<String> copy = new ArrayList<>(names);
        Collections.sort(copy);
        return copy;
    }

    @Test
    public void launcherOpensTheCategoriesScreenWithAllRowsShuffled() {
        List<String> first = listed(start());
        assertEquals(sorted(ROWS), sorted(first));
        boolean reordered = false;
        // Up to ten more launcher starts must give a different order; with six rows each start
        // repeats the first order with chance 1/720, so ten repeats in a row is vanishingly
        // unlikely.
        for (int i = 0; i < 10 && !reordered; i++) {
            reordered = !listed(start()).equals(first);
        }
        assertTrue(reordered);
    }

    @Test
    public void categoriesScreenListsTheMealsItIsGivenAndBadgesTheirCountPlusThree() {
        // Two meals given in reverse file order; the screen must keep that order, and the badge is
        // 2 + 3 = 5.
        ArrayList<meal> given = new ArrayList<>(Arrays.asList(new meal(ROWS.get(1)), new meal(ROWS.get(0))));
        CatActivity screen = open(CatActivity.class, new Intent().putParcelableArrayListExtra("Meals_Data", given));
        assertEquals(Arrays.asList(ROWS.get(1), ROWS.get(0)), listed(screen));
        assertEquals("5", badge(screen));
    }

    @Test
    public void favouritesFromTheCategoriesDrawerListTheMarkedRowsWithTheBadgeOfAllRows() {
        // The first start creates and seeds the database, so the direct update below finds the
        // table and row.
        start();
        SQLiteDatabase db = app.openOrCreateDatabase("meals.db", 0, null);
        db.execSQL("UPDATE meals SET is_fav = 1 WHERE recipe_name = ?", new Object[]{ROWS.get(2)});
        db.close();
        // The favourites screen is reached by tapping position 2 on a fresh categories screen,
        // which queries favourites at tap time.
        FavActivity screen = open(FavActivity.class, tapDrawer(start(), 2));
        assertEquals("قائمتي المفضلات", ((TextView) screen.findViewById(R.id.Title)).getText().toString());
        assertEquals(Collections.singletonList(ROWS.get(2)), listed(screen));
        // Six rows plus three gives 9: this screen's badge counts every row, not just the one
        // favourite.
        assertEquals("9", badge(screen));

        Intent categories = tapDrawer(screen, 1);
        assertEquals(CatActivity.class.getName(), categories.getComponent().getClassName());
        // The list reached by this tap comes in id order, unshuffled.
        assertEquals(ROWS, listed(open(CatActivity.class, categories)));
    }

    // Home from a drawer: MainActivity gets all rows shuffled, and hands them on unchanged.
    static void homeFromDrawer(Activity screen) {
        Intent home = tapDrawer(screen, 0);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The home tap's intent already carries a list, so MainActivity skips the database and
        // only forwards it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        List<String> names = listed(open(CatActivity.class, shadowOf(main).getNextStartedActivity()));
        assertEquals(sorted(ROWS), sorted(names));
        // Checking position by position shows the forwarded order reached the new screen
        // unchanged.
        for (int i = 0; i < names.size(); i++) {
            assertEquals(names.get(i), ((meal) home.getParcelableArrayListExtra("Meals_Data").get(i)).getRecipe_name());
        }
    }

    @Test
    public void homeFromBothDrawersAndEveryThirdCategoriesTapTriesTheInterstitial() {
        CatActivity screen = start();
        homeFromDrawer(screen);
        // An empty list is enough for the favourites screen's drawer to work.
        homeFromDrawer(open(FavActivity.class, new Intent().putParcelableArrayListExtra("Meals_Data", new ArrayList<>())));
        // The two home taps above already raised the static counter, so it is reset before
        // counting.
        sharedData.ClickCount = 0;
        // The log also holds the tries made when the screens were created; clearing leaves only
        // tap-driven ones.
        ShadowLog.clear();
        for (int tap = 1; tap <= 6; tap++) {
            assertEquals(null, tapDrawer(screen, 1));
            // Integer division tracks every third tap: taps 1 and 2 give 0 tries, taps 3 to 5 give
            // 1, tap 6 gives 2. The categories row starts no activity, hence null.
            assertEquals(tap / 3, ShadowLog.getLogsForTag("Ads 2 Display ").size());
        }
    }

    @Test
    public void outsideLinksFromTheDrawerAndTheMenu() {
        CatActivity screen = start();
        String developer = "https://play.google.com/store/apps/developer?id=example+developer";
        // Drawer positions 3 to 6 are the developer page, the market link, the share chooser and
        // the web page, in that order.
        assertEquals(developer, tapDrawer(screen, 3).getDataString());
        assertEquals("market://details?id=com.almeza.beautyrecipes", tapDrawer(screen, 4).getDataString());
        // The chooser wraps the send intent, so the shared text is read from its EXTRA_INTENT.
        String shared = ((Intent) tapDrawer(screen, 5).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.contains("وصفات الجمال") && shared.endsWith("details?id=com.almeza.beautyrecipes"));
        assertEquals("https://www.facebook.com/ExamplePage-0000000000", tapDrawer(screen, 6).getDataString());

        // The menu's "more" and "share" items must reach the same targets as the drawer rows.
        shadowOf(screen).clickMenuItem(R.id.action_more);
        assertEquals(developer, shadowOf(screen).getNextStartedActivity().getDataString());
        shadowOf(screen).clickMenuItem(R.id.action_share);
        shared = ((Intent) shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.endsWith("details?id=com.almeza.beautyrecipes"));

        // With no store app, rating opens the store's web page.
        ComponentName browser = new ComponentName("web", "Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With checks on, starting an unresolved intent throws ActivityNotFoundException, which
        // sends rating to its https fallback; the drawer's rate tap above ran with checks off and
        // so got the market link.
        shadowOf(app).checkActivities(true);
        shadowOf(screen).clickMenuItem(R.id.action_rate);
        assertEquals("https://play.google.com/store/apps/details?id=com.almeza.beautyrecipes",
                shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void searchListsTheRowsWhoseNameHoldsTheText() {
        CatActivity categories = start();
        // The search button opens SearchActivity, whose intent is taken from the categories
        // screen's queue.
        categories.findViewById(R.id.btn_search).performClick();
        SearchActivity screen = open(SearchActivity.class, shadowOf(categories).getNextStartedActivity());
        // An empty query lists nothing.
        assertEquals(Collections.emptyList(), listed(screen));
        EditText field = screen.findViewById(R.id.search_txt);
        field.setText("للشعر");
        shadowOf(Looper.getMainLooper()).idle();
        // Both matches come back in id order.
        assertEquals(Arrays.asList(ROWS.get(2), ROWS.get(4)), listed(screen));
        field.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), listed(screen));
    }

    // Nothing draws here, so the drawer's slide is stepped by hand.
    static void slide(View drawer) {
        for (int i = 0; i < 50; i++) {
            // Fifty 20 ms steps advance one second of simulated time, stepping the drawer's
            // scroller each time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    static void answerBack(Activity screen, int button) {
        // With the drawer closed, back shows the exit dialog; the chosen button is clicked and the
        // looper idled so its handler runs.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backClosesTheDrawerElseAsksBeforeLeaving() {
        CatActivity screen = start();
        android.support.v4.widget.DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        // The home button opens the drawer from the end edge, the side back checks.
        screen.findViewById(R.id.btn_home).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back with the drawer open only closes it and shows no dialog.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // Keys other than back reach the default handling, which returns false.
        assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

        // Negative only dismisses, neutral opens the market link, and positive starts the home
        // screen and finishes.
        answerBack(screen, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(screen.isFinishing());
        answerBack(screen, AlertDialog.BUTTON_NEUTRAL);
        assertEquals("market://details?id=com.almeza.beautyrecipes", shadowOf(screen).getNextStartedActivity().getDataString());
        answerBack(screen, AlertDialog.BUTTON_POSITIVE);
        assertTrue(shadowOf(screen).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bannerHidesAndTheInterstitialIsTriedEveryTwoMinutesButNeverShown() {
        ShadowLog.clear();
        CatActivity screen = start();
        // No banner loads in this environment, so the panel is expected hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.adsPanel).getVisibility());
        // One try comes from onCreate running the timer task at once.
        assertEquals(1, ShadowLog.getLogsForTag("Ads 2 Display ").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // Two minutes later the reposted task has run once more.
        assertEquals(2, ShadowLog.getLogsForTag("Ads 2 Display ").size());
        // No interstitial loads here, so none is actually shown.
        assertEquals(0, ShadowLog.getLogsForTag("Ads 1 Display ").size());
    }

    @Test
    public void aRecreatedScreenKeepsOneListAndOnlyItsOwnTimer() {
        for (Class<? extends Activity> type : Arrays.asList(CatActivity.class, FavActivity.class)) {
            // Each screen type starts with an empty list.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type,
                    new Intent().putParcelableArrayListExtra("Meals_Data", new ArrayList<meal>())).setup();
            // Clearing after setup drops the first instance's opening try.
            ShadowLog.clear();
            // recreate destroys the instance and builds a new one from saved state.
            screen.recreate();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            // Saved state makes the new instance skip adding its own list, so only the restored
            // fragment remains.
            assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.fragment_MainContent)).getChildCount());
            // The new instance's opening try plus its two-minute repeat give 2; a timer left over
            // from the destroyed instance would have added a third.
            assertEquals(2, ShadowLog.getLogsForTag("Ads 2 Display ").size());
            // Destroying stops this screen's timer before the next screen type is checked.
            screen.destroy();
        }
    }
}
