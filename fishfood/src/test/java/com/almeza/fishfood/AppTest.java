/*
 * Robolectric tests that drive the app's screens the way a user would. They start from the
 * launcher activity, tap list and drawer rows, and click menu items and buttons. They then check
 * what the started intents carry, what the screens show and what the database holds. Helpers build
 * an activity from an intent and run queued main-thread work, so fragment commits are done before
 * lists are read. MEALS holds the four names in table order, which the tests use for unshuffled
 * lists.
 */
package com.almeza.fishfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.almeza.fishfood.Activities.CatActivity;
import com.almeza.fishfood.Activities.FavActivity;
import com.almeza.fishfood.Activities.MainActivity;
import com.almeza.fishfood.Activities.SearchActivity;
import com.almeza.fishfood.Activities.activity_meal_info;
import com.almeza.fishfood.DB.SQLiteAdapter;
import com.almeza.fishfood.OurApp.OurAppActivity;
import com.almeza.fishfood.coreData.meal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static final List<String> MEALS = Arrays.asList("سمك مشوي بالليمون", "صيادية السمك", "جمبري بالثوم", "شوربة السمك");
    static final String STORE = "https://play.google.com/store/apps/details?id=com.almeza.fishfood";
    static final String DEVELOPER = "https://play.google.com/store/apps/developer?id=sample+dev";
    /**
     * The test application, so adapters built here use the same database file as the screens.
     */
    Application app = RuntimeEnvironment.getApplication();

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and visible. Idling the main looper then runs posted
        // work such as fragment transactions.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    // The categories screen, started as the launcher starts the app.
    static CatActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity only forwards, so it must already be finishing after setup.
        assertTrue(main.isFinishing());
        return open(CatActivity.class, shadowOf(main).getNextStartedActivity());
    }

    static ListView list(Activity screen) {
        // fragment_meal_list returns a bare ListView, so it is the content frame's first child.
        return (ListView) ((ViewGroup) screen.findViewById(R.id.fragment_MainContent)).getChildAt(0);
    }

    static List<String> listed(Activity screen) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list(screen).getCount(); i++) {
            // The items are the adapter's name strings, so this reads the names in shown order.
            names.add((String) list(screen).getItemAtPosition(i));
        }
        return names;
    }

    // Taps a meal in a screen's list, and opens the meal screen that this starts.
    static activity_meal_info tapMeal(Activity screen, int position) {
        // No row view is needed. The position doubles as the id, as it would for an ArrayAdapter.
        list(screen).performItemClick(null, position, position);
        return open(activity_meal_info.class, shadowOf(screen).getNextStartedActivity());
    }

    static Intent tapDrawer(Activity screen, int position) {
        ListView drawer = screen.findViewById(R.id.listView);
        drawer.performItemClick(null, position, position);
        // Tests read the drawer rows as: 0 home, 1 categories, 2 favourites, 3 the developer page
        // (through OurAppActivity on the meal screen), 4 the rating link, 5 a share chooser and 6
        // a web page.
        return shadowOf(screen).getNextStartedActivity();
    }

    static String shared(Intent chooser) {
        // A chooser wraps the real send intent under EXTRA_INTENT, and the shared text sits on
        // that inner intent.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    static List<String> names(List<meal> meals) {
        List<String> names = new ArrayList<>();
        for (meal m : meals) {
            names.add(m.getRecipe_name());
        }
        return names;
    }

    /**
     * Reads the marks straight from the database, not from any screen.
     */
    List<String> favourites() {
        SQLiteAdapter datasource = new SQLiteAdapter(app);
        datasource.open();
        List<String> names = names(datasource.get_Fav_meal());
        datasource.close();
        return names;
    }

    // The first meals of the table, as the categories screen is given them.
    CatActivity categories(int count) {
        SQLiteAdapter datasource = new SQLiteAdapter(app);
        datasource.open();
        // Copied into a new ArrayList because subList returns only a view and the extra needs an
        // ArrayList. Rows come in id order, so the result equals MEALS.subList(0, count).
        ArrayList<meal> meals = new ArrayList<>(datasource.getAllCategory().subList(0, count));
        datasource.close();
        return open(CatActivity.class, new Intent().putParcelableArrayListExtra("Meals_Data", meals));
    }

    static List<String> sorted(List<String> names) {
        // Sorting a copy leaves MEALS in table order for the other asserts.
        List<String> copy = new ArrayList<>(names);
        Collections.sort(copy);
        return copy;
    }

    @Test
    public void launcherOpensTheCategoriesScreenWithAllMealsShuffled() {
        List<String> first = listed(start());
        // Both sides are sorted so the contents compare equal whatever the shuffle did.
        assertEquals(sorted(MEALS), sorted(first));
        boolean reordered = false;
        // A shuffle of four names lands on any one order with chance 1/24. Ten starts all matching
        // the first therefore has chance (1/24)^10, and the loop stops at the first difference.
        for (int i = 0; i < 10 && !reordered; i++) {
            reordered = !listed(start()).equals(first);
        }
        assertTrue(reordered);
    }

    @Test
    public void categoriesScreenListsItsMealsWithFishfoodsDrawer() {
        CatActivity categories = categories(2);
        assertEquals(MEALS.subList(0, 2), listed(categories));
        ListView drawer = categories.findViewById(R.id.listView);
        // Builds row 1 afresh through the adapter, whether or not it is laid out.
        View row = drawer.getAdapter().getView(1, null, drawer);
        assertEquals("الأصناف", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("5", ((TextView) row.findViewById(R.id.count)).getText().toString());
        assertEquals(DEVELOPER, tapDrawer(categories, 3).getDataString());
        assertEquals("https://www.facebook.com/samplepage", tapDrawer(categories, 6).getDataString());
        assertEquals(FavActivity.class.getName(), tapDrawer(categories, 2).getComponent().getClassName());
    }

    @Test
    public void aTappedMealOpensWithItsDetailsAndUpGoesBack() {
        // categories(4) keeps table order, so position 0 is MEALS.get(0) and its fields are known.
        activity_meal_info screen = tapMeal(categories(4), 0);
        assertEquals(MEALS.get(0), ((TextView) screen.findViewById(R.id.name_txt)).getText().toString());
        assertEquals("20 دقيقة", ((TextView) screen.findViewById(R.id.cock_time)).getText().toString());
        assertEquals("10 دقائق", ((TextView) screen.findViewById(R.id.pre_time)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.summery_txt)).getText().toString().startsWith("سمك فيليه مشوي"));
        assertTrue(((TextView) screen.findViewById(R.id.ingredients_txt)).getText().toString().startsWith("سمك فيليه، ليمونتان"));
        assertTrue(((TextView) screen.findViewById(R.id.directions_txt)).getText().toString().startsWith("تتبل السمكة"));
        ImageView header = screen.findViewById(R.id.header);
        // The header image is checked by the resource it was loaded from.
        assertEquals(R.drawable.fish_grilled, shadowOf(header.getDrawable()).getCreatedFromResId());

        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theFavouriteMarkTurnsRedAndMarksTheMealThenWhiteAndUnmarksIt() {
        // start() shuffles, so the meal's name is read from the screen rather than taken from
        // MEALS.
        activity_meal_info screen = tapMeal(start(), 0);
        ImageView isFav = screen.findViewById(R.id.isFav);
        String name = ((TextView) screen.findViewById(R.id.name_txt)).getText().toString();
        // A white filter means unmarked; red means marked.
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP), isFav.getColorFilter());

        isFav.performClick();
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP), isFav.getColorFilter());
        // Exactly one name: the mark landed on this meal's row and no other row was marked.
        assertEquals(Collections.singletonList(name), favourites());
        // Drawer row 2 on the meal screen opens favourites. That screen must list the marked meal
        // and open it already red.
        FavActivity favourites = open(FavActivity.class, tapDrawer(screen, 2));
        assertEquals("قائمتي المفضلات", ((TextView) favourites.findViewById(R.id.Title)).getText().toString());
        assertEquals(Collections.singletonList(name), listed(favourites));
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) tapMeal(favourites, 0).findViewById(R.id.isFav)).getColorFilter());

        // The first meal screen is still live, so a second click on the same view unmarks the
        // meal.
        isFav.performClick();
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP), isFav.getColorFilter());
        assertEquals(Collections.emptyList(), favourites());
    }

    @Test
    public void theShareButtonOffersTheMealAndTheStoreLink() {
        // Position 2 in table order is MEALS.get(2).
        activity_meal_info screen = tapMeal(categories(4), 2);
        screen.findViewById(R.id.share_meal).performClick();
        String text = shared(shadowOf(screen).getNextStartedActivity());
        // The shared text is the name, a newline and then the summary, ending with the store link.
        assertTrue(text.startsWith(MEALS.get(2) + "\nجمبري سريع") && text.endsWith(STORE));
    }

    @Test
    public void favouritesDrawerAndMenuOpenTheScreensAndTheOutsideLinks() {
        // An empty list is enough here, since only the drawer and menu are exercised.
        FavActivity screen = open(FavActivity.class, new Intent().putParcelableArrayListExtra("Meals_Data", new ArrayList<meal>()));
        Intent home = tapDrawer(screen, 0);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        List<String> shuffled = names(home.<meal>getParcelableArrayListExtra("Meals_Data"));
        assertEquals(sorted(MEALS), sorted(shuffled));
        // Built with that intent, MainActivity forwards the list unchanged rather than reshuffling
        // it, so the categories screen shows the same order.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals(shuffled, listed(open(CatActivity.class, shadowOf(main).getNextStartedActivity())));

        Intent categories = tapDrawer(screen, 1);
        assertEquals(CatActivity.class.getName(), categories.getComponent().getClassName());
        // The categories row hands on every meal in table order, not shuffled.
        assertEquals(MEALS, names(categories.<meal>getParcelableArrayListExtra("Meals_Data")));
        assertEquals(DEVELOPER, tapDrawer(screen, 3).getDataString());
        assertEquals("market://details?id=com.almeza.fishfood", tapDrawer(screen, 4).getDataString());
        assertTrue(shared(tapDrawer(screen, 5)).contains("أكلات السمك") && shared(tapDrawer(screen, 5)).endsWith(STORE));
        assertEquals("https://www.facebook.com/samplepage", tapDrawer(screen, 6).getDataString());

        // The options menu repeats drawer rows 3, 4 and 5 with the same targets.
        shadowOf(screen).clickMenuItem(R.id.action_more);
        assertEquals(DEVELOPER, shadowOf(screen).getNextStartedActivity().getDataString());
        shadowOf(screen).clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=com.almeza.fishfood", shadowOf(screen).getNextStartedActivity().getDataString());
        shadowOf(screen).clickMenuItem(R.id.action_share);
        assertTrue(shared(shadowOf(screen).getNextStartedActivity()).endsWith(STORE));
    }

    @Test
    public void mealScreenDrawerOpensTheScreensOurAppsAndTheOutsideLinks() {
        activity_meal_info screen = tapMeal(start(), 0);
        assertEquals(MainActivity.class.getName(), tapDrawer(screen, 0).getComponent().getClassName());
        assertEquals(MEALS, names(tapDrawer(screen, 1).<meal>getParcelableArrayListExtra("Meals_Data")));
        // On the meal screen, row 3 goes through OurAppActivity, which starts the developer page
        // and finishes at once.
        OurAppActivity ourApps = open(OurAppActivity.class, tapDrawer(screen, 3));
        assertEquals(DEVELOPER, shadowOf(ourApps).getNextStartedActivity().getDataString());
        assertTrue(ourApps.isFinishing());
        assertEquals("market://details?id=com.almeza.fishfood", tapDrawer(screen, 4).getDataString());
        assertTrue(shared(tapDrawer(screen, 5)).endsWith(STORE));
        assertEquals("https://www.facebook.com/sample-page-000000", tapDrawer(screen, 6).getDataString());
    }

    @Test
    public void searchListsTheMealsWhoseNameHoldsTheTextAndOpensOne() {
        CatActivity categories = start();
        categories.findViewById(R.id.btn_search).performClick();
        SearchActivity screen = open(SearchActivity.class, shadowOf(categories).getNextStartedActivity());
        // The list is empty before typing, because showResults("") lists nothing.
        assertEquals(Collections.emptyList(), listed(screen));
        EditText field = screen.findViewById(R.id.search_txt);
        field.setText("السمك");
        // Idles so the text watcher's fragment replace is committed before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Search reads rows in table order, so the matches come out as MEALS 1 then 3. Names 0 and
        // 2 do not hold the text.
        assertEquals(Arrays.asList(MEALS.get(1), MEALS.get(3)), listed(screen));
        // Position 1 of the results is MEALS.get(3).
        assertEquals(MEALS.get(3), ((TextView) tapMeal(screen, 1).findViewById(R.id.name_txt)).getText().toString());
        field.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), listed(screen));
    }

    @Test
    public void theBannerPanelHidesButTheMealScreenLeavesItAndNoInterstitialShows() {
        CatActivity categories = start();
        assertEquals(View.GONE, categories.findViewById(R.id.adsPanel).getVisibility());
        FavActivity favourites = open(FavActivity.class, tapDrawer(categories, 2));
        assertEquals(View.GONE, favourites.findViewById(R.id.adsPanel).getVisibility());
        assertEquals(View.VISIBLE, tapMeal(categories, 0).findViewById(R.id.adsPanel).getVisibility());
        // No log lines under that tag is how the test sees that no interstitial showed.
        assertEquals(0, ShadowLog.getLogsForTag("Ads 1 Display ").size());
    }

    @Test
    public void aRecreatedScreenKeepsOneListAndOnlyItsOwnTimer() {
        for (Class<? extends Activity> type : Arrays.asList(CatActivity.class, FavActivity.class)) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type,
                    new Intent().putParcelableArrayListExtra("Meals_Data", new ArrayList<meal>())).setup();
            // Cleared after setup, so only log lines from after the recreate are counted.
            ShadowLog.clear();
            screen.recreate();
            // Advances two minutes of main-looper time so that timed work runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            // One child: the recreated screen holds a single list, not one from before the
            // recreate and one from after.
            assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.fragment_MainContent)).getChildCount());
            assertEquals(2, ShadowLog.getLogsForTag("Ads 2 Display ").size());
            screen.destroy();
        }
    }
}
