/*
 * Checks the Home screen and its sub-menus: which captions appear in the chosen language, where
 * the buttons sit, and which activity and BaseFolder each tap starts. A tap is checked through
 * Robolectric's record of started activities, not by launching the screen: opens clicks a caption,
 * then assertStarted takes the next started intent and checks its class and BaseFolder extra.
 */
package asynctaskcallback.instinctcoder.com.edussentials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 3 and 4: the Home menu and its sub-menus. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void homeMenuPlacesTranslatedButtonsAndEachActionOpensItsScreen() throws Exception {
        Intent intent = Screens.install("FRA");
        String home = MyFunctions.MyDataPath + "/Edussentials/Home";
        // A Lessons attributes file specific to aspect ratio and language, with XPOS=60; the
        // position check below expects it to win over the default file.
        Files.writeString(new File(home + "/BUT_Lessons/" + MyFunctions.MyAspectRatio + "FRA_Button_Attributes.txt").toPath(),
                "XPOS=60\nYPOS=20\nWIDTH=35\nHEIGHT=10\nCOLOR=#0B3861\nACTION=ButtonView\n");
        HomeScreen screen = (HomeScreen) Screens.start(intent);

        List<String> texts = Screens.texts(screen);
        assertTrue(texts.containsAll(List.of("Leçons", "Produits", "Favoris", "Recherche", "Images", "Une image", "Site web", "Contactez-nous")));
        assertFalse(texts.contains("Archive"));
        // XPOS is a percentage of display width: with a width of 1080, 60 gives (int)(10.8 * 60) =
        // 648, while Products keeps its default of 55.
        assertEquals((int) (MyFunctions.DisplayWidth / 100.0 * 60), (int) Screens.withText(screen, "Leçons").getX());
        assertEquals((int) (MyFunctions.DisplayWidth / 100.0 * 55), (int) Screens.withText(screen, "Produits").getX());

        opens(screen, "Leçons", ButtonView.class, home + "/BUT_Lessons");
        opens(screen, "Produits", ProductView.class, home + "/BUT_Products");
        assertEquals("Favorites.txt", opens(screen, "Favoris", ProductView.class, home + "/BUT_Favorites").getStringExtra("ReadFromFile"));
        opens(screen, "Recherche", MySearch.class, home + "/BUT_Search");
        opens(screen, "Images", ScrollImage.class, home + "/BUT_Pictures");
        opens(screen, "Une image", SingleImage.class, home + "/BUT_OnePicture");
        assertEquals("INT_https://example.org/", opens(screen, "Site web", MyWebView.class, home + "/BUT_Website").getStringExtra("Link"));
        // IBT_ buttons have no caption to find, so the one named Welcome is found by its index in
        // MyButons_Name, and the test uses that index, 1 to 15, as its view id.
        for (int i = 1; i <= 15; i++) {
            if ("Welcome".equals(screen.MyButons_Name[i])) {
                screen.findViewById(i).performClick();
            }
        }
        // The Welcome image button opens a SingleImage on its own IBT_ folder.
        assertStarted(screen, SingleImage.class, home + "/IBT_Welcome");
    }

    @Test
    public void subMenuShowsBreadcrumbsAndItsButtonsOpenTheirScreens() throws Exception {
        Activity menu = Screens.tap(Screens.home("AEN"), "Lessons");
        String lessons = MyFunctions.MyDataPath + "/Edussentials/Home/BUT_Lessons";

        assertTrue(menu instanceof ButtonView);
        assertTrue(Screens.texts(menu).containsAll(List.of("Lessons", "Language", "Downloads")));
        opens(menu, "Language", MySetting.class, lessons + "/BUT_Language");
        opens(menu, "Downloads", MySetting2.class, lessons + "/BUT_Downloads");
        ButtonView view = (ButtonView) menu;
        for (int i = 1; i <= 15; i++) {
            // The same index lookup for the MyFavorites image button, which opens the favourites
            // grid reading Favorites.txt.
            if ("MyFavorites".equals(view.MyButons_Name[i])) {
                view.findViewById(i).performClick();
            }
        }
        assertEquals("Favorites.txt", assertStarted(menu, ProductView.class, lessons + "/IBT_MyFavorites").getStringExtra("ReadFromFile"));
    }

    @Test
    public void menusDrawEveryUsableButtonPastAShortFolderABlankLineAndMissingAttributes() throws Exception {
        Screens.install("AEN");
        // BUT_Odd holds a short-named folder with an empty file, one with a blank line, one
        // without COLOR, an image button without ACTION, and a normal one; the three BUT_ buttons
        // with an ACTION must still open their screens.
        File odd = new File(Screens.data(), "Home/BUT_Lessons/BUT_Odd");
        String place = "XPOS=10\nYPOS=20\nWIDTH=35\nHEIGHT=10\n";
        Map<String, String> buttons = Map.of("Ex", "", "BUT_Alpha", place + "COLOR=#0B3861\n\nACTION=ScrollImage\n",
                "BUT_Plain", place + "ACTION=ScrollImage\n", "IBT_Deco", place, "BUT_Omega", place + "COLOR=#0B3861\nACTION=ScrollImage\n");
        for (Map.Entry<String, String> button : buttons.entrySet()) {
            new File(odd, button.getKey()).mkdirs();
            Files.writeString(new File(odd, button.getKey() + "/Button_Attributes.txt").toPath(), button.getValue());
        }

        for (Class<? extends Activity> menu : List.of(HomeScreen.class, ButtonView.class, ProductView.class)) {
            // Each menu class is started directly on BUT_Odd instead of being reached by taps.
            Activity screen = Screens.start(new Intent(RuntimeEnvironment.getApplication(), menu).putExtra("BaseFolder", odd.toString()));
            for (String caption : List.of("Alpha", "Plain", "Omega")) {
                opens(screen, caption, ScrollImage.class, odd + "/BUT_" + caption);
            }
        }
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each tap is checked once; if a tap
     * starts nothing, it returns null and the getComponent call fails.
     */
    static Intent opens(Activity screen, String caption, Class<?> activity, String folder) {
        Screens.withText(screen, caption).performClick();
        return assertStarted(screen, activity, folder);
    }

    static Intent assertStarted(Activity screen, Class<?> activity, String folder) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        assertEquals(folder, intent.getStringExtra("BaseFolder"));
        return intent;
    }
}
