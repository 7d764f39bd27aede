/*
 * Robolectric tests that drive the screens through their intents, drawer rows, menu items and
 * search field, then check what each screen lists and which activity it starts. They expect the
 * database to hold the six rows of ROWS in that id order. Helpers open screens and idle the main
 * looper so posted work has run, then read the list fragment, the drawer badge or the extras of
 * the next started intent.
 */
package galrinia.aleakhe.waokhetee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import galrinia.aleakhe.waokhetee.Activities.CatActivity;
import galrinia.aleakhe.waokhetee.Activities.FavActivity;
import galrinia.aleakhe.waokhetee.Activities.MainActivity;
import galrinia.aleakhe.waokhetee.Activities.SearchActivity;
import galrinia.aleakhe.waokhetee.DB.SQLiteAdapter;
import galrinia.aleakhe.waokhetee.coreData.meal;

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
    /**
     * Listed in this order because getMeals sorts by id, which follows the lines of the data file.
     */
    static final List<String> ROWS = Arrays.asList("الأخ الصادق سند في الشدة ورفيق في الرخاء",
            "الأخوة عهد لا تفسده المسافات", "من وجد أخا وفيا فقد وجد كنزا", "قلوب الإخوة تتسع لبعضها مهما ضاق الزمان",
            "الأخ الحقيقي يفرح لفرحك كأنه فرحه", "صفاء الأخوة في الصدق والعفو");
    static final String APP = "details?id=galrinia.aleakhe.waokhetee";
    static final String DEVELOPER = "https://play.google.com/store/apps/developer?id=Sample+Studio";
    Application app = RuntimeEnvironment.getApplication();

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        // setup() runs create, start and resume; idling the main looper then runs posted work,
        // such as the banner's failure callback, before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    // The categories screen, started as the launcher starts the app.
    CatActivity start() {
        // Built with no extras, so MainActivity reads and shuffles the database; it must finish
        // and start CatActivity with that list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CatActivity.class.getName(), next.getComponent().getClassName());
        return open(CatActivity.class, next);
    }

    static List<String> listed(Activity screen) {
        // The list fragment's ListView is the container's first child; any second fragment would
        // not be read here.
        ListView list = (ListView) ((ViewGroup) screen.findViewById(R.id.fragment_MainContent)).getChildAt(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add((String) list.getItemAtPosition(i));
        }
        return names;
    }

    // The names of the "Meals_Data" list that an intent carries.
    static List<String> handed(Intent intent) {
        List<String> names = new ArrayList<>();
        for (Object m : intent.getParcelableArrayListExtra("Meals_Data")) {
            names.add(((meal) m).getRecipe_name());
        }
        return names;
    }

    static Intent tapDrawer(Activity screen, int position) {
        ListView drawer = screen.findViewById(R.id.listView);
        // A null view is enough, as the listeners use the position; the returned intent is null
        // when the tap started nothing.
        drawer.performItemClick(null, position, position);
        return shadowOf(screen).getNextStartedActivity();
    }

    static String badge(Activity screen) {
        ListView drawer = screen.findViewById(R.id.listView);
        // Builds row 1, the categories row, afresh and reads its badge text.
        return ((TextView) drawer.getAdapter().getView(1, null, drawer).findViewById(R.id.count)).getText().toString();
    }

    static List<String> sorted(List<String> names) {
        // Sorts a copy, so the caller's list keeps the order under test.
        List<String> copy = new ArrayList<>(names);
        Collections.sort(copy);
        return copy;
    }

    void markFavourite(String... rows) {
        // Opening and closing the adapter first makes its onCreate build and fill the table, so
        // the update below has rows to mark.
        new SQLiteAdapter(app).open().close();
        SQLiteDatabase db = app.openOrCreateDatabase("meals.db", 0, null);
        for (String row : rows) {
            db.execSQL("UPDATE meals SET is_fav = 1 WHERE recipe_name = ?", new Object[]{row});
        }
        db.close();
    }

    static String shared(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void launcherOpensTheCategoriesScreenWithAllRowsShuffled() {
        List<String> first = listed(start());
        assertEquals(sorted(ROWS), sorted(first));
        boolean reordered = false;
        for (int i = 0; i < 10 && !reordered; i++) {
            reordered = !listed(start()).equals(first);
        }
        assertTrue(reordered);
    }

    @Test
    public void categoriesScreenListsTheRowsItIsGivenAndItsDrawerOpensTheFavourites() {
        // Row 3 is marked but not given, so the favourites intent must be built from the database,
        // not from the screen's list.
        markFavourite(ROWS.get(3));
        ArrayList<meal> given = new ArrayList<>(Arrays.asList(new meal(ROWS.get(1)), new meal(ROWS.get(0))));
        CatActivity screen = open(CatActivity.class, new Intent().putParcelableArrayListExtra("Meals_Data", given));
        // Shown in the given order, not id order, because the screen does no sorting.
        assertEquals(Arrays.asList(ROWS.get(1), ROWS.get(0)), listed(screen));
        // Two given rows plus three.
        assertEquals("5", badge(screen));
        Intent favourites = tapDrawer(screen, 2);
        assertEquals(FavActivity.class.getName(), favourites.getComponent().getClassName());
        assertEquals(Collections.singletonList(ROWS.get(3)), handed(favourites));
    }

    @Test
    public void favouritesScreenListsTheMarkedRowsWithTheBadgeOfAllRows() {
        // Marked out of id order, yet expected in id order, 2 then 5; the badge is expected to be
        // 9, six rows plus three, as the tap came from a screen built by start().
        markFavourite(ROWS.get(5), ROWS.get(2));
        FavActivity screen = open(FavActivity.class, tapDrawer(start(), 2));
        assertEquals("قائمتي المفضلات", ((TextView) screen.findViewById(R.id.Title)).getText().toString());
        assertEquals(Arrays.asList(ROWS.get(2), ROWS.get(5)), listed(screen));
        assertEquals("9", badge(screen));
    }

    @Test
    public void favouritesDrawerAndMenu() {
        FavActivity screen = open(FavActivity.class, tapDrawer(start(), 2));
        // Home: MainActivity gets all rows shuffled, and hands them on unchanged.
        Intent home = tapDrawer(screen, 0);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        List<String> names = listed(open(CatActivity.class, shadowOf(main).getNextStartedActivity()));
        assertEquals(sorted(ROWS), sorted(names));
        assertEquals(handed(home), names);

        Intent categories = tapDrawer(screen, 1);
        assertEquals(CatActivity.class.getName(), categories.getComponent().getClassName());
        // The categories row is expected to hand on all rows in id order, unshuffled.
        assertEquals(ROWS, listed(open(CatActivity.class, categories)));

        assertEquals(DEVELOPER, tapDrawer(screen, 3).getDataString());
        assertEquals("market://" + APP, tapDrawer(screen, 4).getDataString());
        String text = shared(tapDrawer(screen, 5));
        assertTrue(text.contains("خواطر عن الأخوة") && text.endsWith(APP));
        assertEquals("https://www.facebook.com/Sample-Studio-Page", tapDrawer(screen, 6).getDataString());

        shadowOf(screen).clickMenuItem(R.id.action_more);
        assertEquals(DEVELOPER, shadowOf(screen).getNextStartedActivity().getDataString());
        shadowOf(screen).clickMenuItem(R.id.action_share);
        assertTrue(shared(shadowOf(screen).getNextStartedActivity()).endsWith(APP));
        shadowOf(screen).clickMenuItem(R.id.action_rate);
        assertEquals("market://" + APP, shadowOf(screen).getNextStartedActivity().getDataString());

        // With no store app, rating opens the store's web page.
        ComponentName browser = new ComponentName("web", "Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(app).checkActivities(true);
        shadowOf(screen).clickMenuItem(R.id.action_rate);
        assertEquals("https://play.google.com/store/apps/" + APP, shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void searchListsTheRowsWhoseTextHoldsWhatIsTyped() {
        CatActivity categories = start();
        categories.findViewById(R.id.btn_search).performClick();
        SearchActivity screen = open(SearchActivity.class, shadowOf(categories).getNextStartedActivity());
        // An empty query lists nothing, not every row.
        assertEquals(Collections.emptyList(), listed(screen));
        EditText field = screen.findViewById(R.id.search_txt);
        field.setText("الأخوة");
        // The fragment replace commits on the looper, so the looper must be idled before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 3 spells the word with a different alef, so only rows 1 and 5 match.
        assertEquals(Arrays.asList(ROWS.get(1), ROWS.get(5)), listed(screen));
        field.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), listed(screen));
    }

    @Test
    public void bannerHidesAndTheInterstitialIsTriedButNeverShown() {
        ShadowLog.clear();
        CatActivity screen = start();
        // GONE only once the banner's posted failure has run, which open() idled for.
        assertEquals(View.GONE, screen.findViewById(R.id.adsPanel).getVisibility());
        // One try, from the task run at once in onCreate.
        assertEquals(1, ShadowLog.getLogsForTag("Ads 2 Display ").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // Two minutes on, the reposted task makes its second try.
        assertEquals(2, ShadowLog.getLogsForTag("Ads 2 Display ").size());
        assertEquals(View.GONE, open(FavActivity.class, tapDrawer(screen, 2)).findViewById(R.id.adsPanel).getVisibility());
        // No try showed an ad, since the shown InterstitialAd reports isLoaded as false.
        assertEquals(0, ShadowLog.getLogsForTag("Ads 1 Display ").size());
    }

    @Test
    public void aRecreatedScreenKeepsOneListAndOnlyItsOwnTimer() {
        for (Class<? extends Activity> type : Arrays.asList(CatActivity.class, FavActivity.class)) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type,
                    new Intent().putParcelableArrayListExtra("Meals_Data", new ArrayList<meal>())).setup();
            ShadowLog.clear();
            // recreate destroys the screen, which removes its timer, and builds a new one from
            // saved state that restores the fragment.
            screen.recreate();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            // One list only: the fragment was restored, not added again.
            assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.fragment_MainContent)).getChildCount());
            // The new screen's immediate try plus one more after two minutes; a timer left over
            // from the old screen would add more.
            assertEquals(2, ShadowLog.getLogsForTag("Ads 2 Display ").size());
            // Destroying stops this screen's timer before the next type's logs are counted.
            screen.destroy();
        }
    }
}
