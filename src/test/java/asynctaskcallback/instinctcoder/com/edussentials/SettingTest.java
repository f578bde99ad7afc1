/*
 * These tests drive the language screen, the downloads screen, the movie player and admin mode
 * through Robolectric, reaching each screen by tapping through the app with the Screens helpers.
 * Each test first gets the app's data folder filled, by a first start or by
 * ProductTest.productPage, and then writes the movie or setting files it needs into that folder.
 * The results are checked in two places: on disk, and in MyFunctions' static fields (MySetLang,
 * ComeBackFirstTime, AdminMode and the FTP settings). Those fields are the state the screens share
 * with one another.
 */
package asynctaskcallback.instinctcoder.com.edussentials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

/** Jobs 9, 10, 11 and 16: language, downloads, the movie player and admin mode. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void choosingALanguageSavesItAndTranslatesHomeOnReturn() throws Exception {
        // Home is kept as a controller, not just an activity, so that the same instance can be
        // stopped and restarted further down to see whether it redraws itself.
        ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class, Screens.install("AEN")).setup();
        Activity settings = Screens.tap(Screens.tap(home.get(), "Lessons"), "Language");

        RadioGroup languages = settings.findViewById(R.id.MyRGLG);
        assertEquals(2, languages.getChildCount());
        RadioButton english = (RadioButton) languages.getChildAt(0);
        RadioButton french = (RadioButton) languages.getChildAt(1);
        assertEquals("English", english.getText().toString());
        assertEquals("Français", french.getText().toString());
        assertTrue(english.isChecked());
        // Cleared before the click, so that the check that it is true again proves the click set
        // it.
        MyFunctions.ComeBackFirstTime = false;
        french.performClick();
        // Only the language code is saved, with nothing else in the file and no line break after
        // it.
        assertEquals("FRA", Files.readString(new File(Screens.data(), "MySettings.txt").toPath()));
        assertEquals("FRA", MyFunctions.MySetLang);
        assertEquals("La langue est choisie", ProductTest.message());
        assertTrue(MyFunctions.ComeBackFirstTime);

        // Going through pause, stop and restart brings this same Home back to the front. It now
        // shows the French label and has cleared the flag set by the language choice.
        home.pause().stop().restart();
        assertTrue(Screens.texts(home.get()).contains("Leçons"));
        assertFalse(MyFunctions.ComeBackFirstTime);
    }

    @Test
    public void downloadsListsMoviesDeletesTheCheckedOnesAndPlaysAnother() throws Exception {
        Intent home = Screens.install("AEN");
        File science = new File(Screens.data(), "Home/BUT_Products/BUT_Science");
        Files.writeString(new File(science, "ENG_SMM_101_Plants.mp4").toPath(), "movie");
        Files.writeString(new File(science, "ENG_SMM_102_Animals.mp4").toPath(), "movie");
        // The queue file lists one French movie by its full path. The file itself is never
        // written, so it exists only as an entry in the queue.
        Files.writeString(new File(Screens.data(), "MySMMSFDFile.txt").toPath(), science + "/FRA_SMM_101_Plantes.mp4\n");
        Activity downloads = Screens.tap(Screens.tap(Screens.start(home), "Lessons"), "Downloads");

        ViewGroup movies = downloads.findViewById(R.id.rlCB);
        // There are four rows here: the two English movies, a "Files in queue" heading and the
        // queued French file. Each is shown without its language prefix, so ENG_SMM_101_Plants.mp4
        // appears as 101_Plants.mp4.
        assertEquals(4, movies.getChildCount());
        assertTrue(Screens.texts(downloads).containsAll(List.of("101_Plants.mp4", "102_Animals.mp4", "Files in queue", "101_Plantes.mp4")));
        // Clicking the label checks that movie's box, and only checked movies are deleted.
        Screens.withText(downloads, "101_Plants.mp4").performClick();
        Screens.withText(downloads, "Delete selected files").performClick();
        assertFalse(new File(science, "ENG_SMM_101_Plants.mp4").exists());
        assertTrue(new File(science, "ENG_SMM_102_Animals.mp4").exists());
        assertEquals(2, movies.getChildCount());
        Screens.withText(downloads, "102_Animals.mp4").performClick();
        // A fresh activity built from the same intent starts with no box checked, so the delete
        // that follows removes nothing.
        downloads = Screens.start(downloads.getIntent());
        Screens.withText(downloads, "Delete selected files").performClick();
        assertTrue(new File(science, "ENG_SMM_102_Animals.mp4").exists());

        // Animals is the only movie left, and Play opens the player on its full path.
        Activity player = Screens.tap(downloads, "Play");
        assertEquals(science + "/ENG_SMM_102_Animals.mp4", video(player).getVideoURIString());
    }

    @Test
    public void moviePlaysTheLanguagesMovieElseTheEnglishOneWithANotice() throws Exception {
        Activity page = ProductTest.productPage("FRA", 0);
        // The product page carries its folder in the BaseFolder extra, which is where the movie
        // files are written.
        File science = new File(page.getIntent().getStringExtra("BaseFolder"));
        Files.writeString(new File(science, "ENG_SMM_101_Plants.mp4").toPath(), "movie");
        // The page is rebuilt from its own intent so that it sees the movie written after it first
        // opened.
        page = Screens.start(page.getIntent());

        // With no French movie present, the English one plays and a French notice says so.
        Activity player = Screens.tap(page, "Voir le film");
        assertEquals(science + "/ENG_SMM_101_Plants.mp4", video(player).getVideoURIString());
        assertEquals(ShadowVideoView.START, video(player).getCurrentVideoState());
        assertEquals("Pas disponible dans votre langue : affiché en anglais", ProductTest.message());

        Files.writeString(new File(science, "FRA_SMM_101_Plantes.mp4").toPath(), "film");
        // Clears the dialogs left by the first play, so the null checked below refers only to the
        // second start.
        ShadowAlertDialog.reset();
        player = Screens.start(player.getIntent());
        assertEquals(science + "/FRA_SMM_101_Plantes.mp4", video(player).getVideoURIString());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void adminFileSetsTheFtpSettingsAndAdminListsTheAppsFiles() throws Exception {
        // ADMIN.txt sits on external storage, outside the app's data folder, and holds one
        // KEY=value line per FTP setting.
        File admin = new File(Environment.getExternalStorageDirectory(), "Edussentials/ADMIN.txt");
        admin.getParentFile().mkdirs();
        Files.writeString(admin.toPath(), "FTPHOST=127.0.0.1\nUSER=teacher\nPW=secret\nPATH=/Lessons\n");
        MyFunctions.AdminMode = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(List.of("127.0.0.1", "teacher", "secret", "/Lessons"),
                List.of(MyFunctions.FTPHOST, MyFunctions.FTPUSER, MyFunctions.FTPPW, MyFunctions.FTPPATH));
        assertTrue(Screens.texts(main).contains("Admin"));
        HomeScreen home = (HomeScreen) Screens.start(Screens.nextStarted(main));
        Activity list = Screens.tap(home, "Admin");
        String files = ((TextView) list.findViewById(R.id.MyText)).getText().toString();
        assertTrue(files.contains(MyFunctions.MyDataPath + "/Edussentials/MyID/" + MyFunctions.MyID + ".txt"));
        assertTrue(files.contains(MyFunctions.MyDataPath + "/Edussentials/Home/BUT_Products/BUT_Science/PRD_SCIEN_101_Plants.png"));

        admin.delete();
        // With ADMIN.txt deleted, a fresh first start shows no Admin button.
        assertFalse(Screens.texts(Screens.home("AEN")).contains("Admin"));
    }

    /**
     * The VideoView's shadow records the URI handed to the view and its play state, without
     * playing anything.
     */
    private static ShadowVideoView video(Activity player) {
        return shadowOf((VideoView) player.findViewById(R.id.MyvideoView));
    }
}
