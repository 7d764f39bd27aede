// The apps' start, and their start test: launches the manifest's launcher activity under Robolectric
// as Android would, follows the activity that it starts, prints what that screen lists and writes a
// picture of it to target/screen.png.
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * NATIVE graphics mode makes draw() paint real pixels, so the saved picture shows the screen's
 * content.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent; here that is MainActivity, which forwards and finishes.
        Activity screen = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        screen = launch(shadowOf(screen).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(screen.getClass().getSimpleName() + ":");

        ArrayList<ListView> lists = new ArrayList<>();
        // The decor view covers the whole window, drawer included. Both the drawer list and the
        // content list are found, in view-tree order.
        View root = screen.getWindow().getDecorView();
        findLists(root, lists);
        for (ListView list : lists) {
            // Rows are built fresh from the adapter with no recycled view, so rows off screen are
            // printed too.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.println("  " + texts(list.getAdapter().getView(i, null, list)).trim());
            }
            System.out.println();
        }
        // The first list is taken in tree order. A screen with no ListView fails here on the
        // index, before this message.
        assertTrue("the first screen lists the app's rows", lists.get(0).getAdapter().getCount() > 0);

        // Width and height come from the layout done during setup; a root of size 0 would be
        // rejected by createBitmap.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The target directory must already exist, because the stream does not create it.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @SuppressWarnings("unchecked")
    static Activity launch(Intent intent) throws ClassNotFoundException {
        // Works only for an explicit intent naming an Activity class, since an implicit one has no
        // component.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void findLists(View view, ArrayList<ListView> lists) {
        // A ListView is collected but not entered, because its rows are read through its adapter
        // instead.
        if (view instanceof ListView) {
            lists.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findLists(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            // Each text gets a trailing space: a title "A" and a count "5" give "A 5 ", which the
            // caller trims. EditText and Button count here too, being TextViews.
            return ((TextView) view).getText() + " ";
        }
        String texts = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }
}
