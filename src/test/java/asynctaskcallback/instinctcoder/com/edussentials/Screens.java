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

import org.robolectric.Robolectric;

/** What the app shows, and the waits for what its background threads hand to the main looper. */
class Screens {

    /** The texts of every TextView (buttons too) of the activity's window, in view order. */
    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The view showing this text, for a tap. */
    static View withText(Activity activity, String text) {
        List<View> views = new ArrayList<>();
        find(activity.getWindow().getDecorView(), text, views);
        if (views.isEmpty()) {
            throw new AssertionError("no \"" + text + "\" on " + texts(activity));
        }
        return views.get(0);
    }

    private static void find(View view, String text, List<View> views) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            views.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, views);
            }
        }
    }

    /** A first start of the app in this language: the bundled content installed; gives the Home screen's intent. */
    static Intent install(String language) throws InterruptedException {
        MyFunctions.MySetLang = language;
        MyFunctions.AdminMode = false;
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
        return start(shadowOf(activity).getNextStartedActivity());
    }

    /** Starts the activity an intent asks for, as Android would. */
    static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Idles the main looper until the activity asks for another one to start; 30 s at most. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no activity started");
    }
}
