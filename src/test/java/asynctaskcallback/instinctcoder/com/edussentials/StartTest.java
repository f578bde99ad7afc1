/*
 * These tests start MainActivity three ways: with no data, after a first write that broke off, and
 * after a finished install. For each, they check what it shows, the Home intent it starts and what
 * it leaves in the Edussentials data folder. The first two wait on the main looper, through
 * Screens.nextStarted, for the intent handed over by the install work. A later start is expected
 * to have queued Home already by the end of setup.
 */
package asynctaskcallback.instinctcoder.com.edussentials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartInstallsTheBundledContentAndOpensHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The welcome text is already on screen before the looper is idled, while the install is
        // still running.
        assertTrue(Screens.texts(main).contains("Welcome to Edussentials"));

        Intent home = Screens.nextStarted(main);
        assertEquals(HomeScreen.class.getName(), home.getComponent().getClassName());
        // FromInit is YES after a first start and NO after a later one.
        assertEquals("YES", home.getStringExtra("FromInit"));
        File data = new File(main.getFilesDir(), "Edussentials");
        assertEquals("Initial_download_completed", Files.readAllLines(new File(data, "InitialDownload.txt").toPath()).get(0));
        assertTrue(new File(data, "MyID/" + MyFunctions.MyID + ".txt").exists());
        assertTrue(new File(data, "Home/BUT_Products/BUT_Science/PRD_SCIEN_101_Plants.png").exists());
        assertTrue(new File(data, "Log").isDirectory());
        // The English movie is listed in MySMMFile.txt but not installed with the bundled content.
        assertTrue(Files.readString(new File(data, "MySMMFile.txt").toPath()).contains("/Home/BUT_Products/BUT_Science/ENG_SMM_101_Plants.mp4"));
        assertTrue(!new File(data, "Home/BUT_Products/BUT_Science/ENG_SMM_101_Plants.mp4").exists());
        // Waits until no thread is inside CallDLProgress, so that no download progress work is
        // still running when the next test starts.
        Screens.until(() -> Thread.getAllStackTraces().values().stream()
                .noneMatch(stack -> Arrays.stream(stack).anyMatch(frame -> frame.getMethodName().equals("CallDLProgress"))));
    }

    @Test
    public void startAfterAnInterruptedFirstWriteSaysTheDownloadIsNotCompletedAndInstalls() throws Exception {
        File data = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Edussentials");
        data.mkdirs();
        // An empty marker file, with no completion line, is read as an install that broke off.
        Files.writeString(new File(data, "InitialDownload.txt").toPath(), "");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Screens.texts(main).contains("The initial download is not yet completed"));
        assertEquals(HomeScreen.class.getName(), Screens.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void laterStartReadsTheSavedLanguageAndOpensHomeAtOnce() throws Exception {
        Screens.install("AEN");
        File data = Screens.data();
        Files.writeString(new File(data, "MySettings.txt").toPath(), "FRA");
        // The field is set back to English so that the check further down proves the start read
        // FRA from the file.
        MyFunctions.MySetLang = "AEN";

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // No idling is needed here, because the Home intent has already been started by the end of
        // setup.
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), home.getComponent().getClassName());
        assertEquals("NO", home.getStringExtra("FromInit"));
        assertEquals("FRA", MyFunctions.MySetLang);
        assertEquals("Leçons", MyFunctions.SetMyText("Lessons"));
    }
}
