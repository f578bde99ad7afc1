package asynctaskcallback.instinctcoder.com.edussentials;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** What the app shows, and the waits for what its background threads hand to the main looper. */
class Screens {

    /** The texts of every TextView (buttons too) of the activity's window, in view order. */
    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (TextView view : textViews(activity.getWindow().getDecorView(), new ArrayList<>())) {
            // Empty texts are left out, so the list holds only wording the screen actually shows.
            if (view.getText().length() > 0) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** The view showing this text, for a tap. */
    static View withText(Activity activity, String text) {
        for (TextView view : textViews(activity.getWindow().getDecorView(), new ArrayList<>())) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        // The failure lists what the screen does show, so a changed or translated label is easy to
        // spot.
        throw new AssertionError("no \"" + text + "\" on " + texts(activity));
    }

    /**
     * Depth first, each parent before its children, so results follow view-tree order; all hits go
     * into the one list passed down.
     */
    private static List<TextView> textViews(View view, List<TextView> found) {
        if (view instanceof TextView) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** A first start of the app in this language: the bundled content installed; gives the Home screen's intent. */
    static Intent install(String language) throws InterruptedException {
        // Set before MainActivity is built, so its start sees this language and admin mode off.
        MyFunctions.MySetLang = language;
        MyFunctions.AdminMode = false;
        // The install runs in the background; the Home intent arrives only once it hands back to
        // the main looper.
        return nextStarted(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** The app's Edussentials folder. */
    static File data() {
        return new File(MyFunctions.MyDataPath, "Edussentials");
    }

    /** The Home screen after a first start in this language. */
    static HomeScreen home(String language) throws Exception {
        return (HomeScreen) start(install(language));
    }

    /** Taps the view showing this text and starts the activity it asks for. */
    static Activity tap(Activity activity, String text) throws Exception {
        withText(activity, text).performClick();
        // If the tap started nothing, the next started intent is null and start fails.
        return start(shadowOf(activity).getNextStartedActivity());
    }

    /** Starts the activity an intent asks for, as Android would. */
    static Activity start(Intent intent) throws ClassNotFoundException {
        // Only explicit intents work here; an intent without a component gives a
        // NullPointerException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Idles the main looper until the activity asks for another one to start. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        // A one-slot array, because the lambda cannot assign a local variable.
        until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Idles the main looper until the condition holds; 60 s at most. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // 600 rounds of 100 ms make the 60 s. Idling comes before each check so queued main-thread
        // work runs first, and the sleep follows only a failed check.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }
}
