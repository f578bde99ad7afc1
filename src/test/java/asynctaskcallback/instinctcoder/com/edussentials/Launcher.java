package asynctaskcallback.instinctcoder.com.edussentials;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, as Android launches it: MainActivity is created, the main
 * looper idled, and each activity the app asks for started, until the Home screen stands.
 * Each screen's texts and button captions are printed. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        // setup() runs create, start and resume, as a launch does.
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(screen);
        // Each pass starts the activity the previous screen asked for. The loop ends only on
        // HomeScreen.
        while (!(screen instanceof HomeScreen)) {
            screen = Screens.start(Screens.nextStarted(screen));
            show(screen);
        }
    }

    private static void show(Activity screen) {
        System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
        for (String text : Screens.texts(screen)) {
            System.out.println("  " + text);
        }
    }
}
