/*
 * Checks the web, picture, single-picture and e-mail screens. Each screen is started through taps
 * from Home, or from a copy of an existing intent with one extra changed. The results are then
 * read from Robolectric shadows: the WebView's last loaded URL, the next started intent, the image
 * drawable and the list of shown dialogs.
 */
package asynctaskcallback.instinctcoder.com.edussentials;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 12 to 15: web links, picture pages, a single picture and e-mail. */
@RunWith(RobolectricTestRunner.class)
public class PageTest {

    @Test
    public void webLinkLoadsInternalLinksInTheWebViewAndOpensExternalOnesInTheBrowser() throws Exception {
        Activity web = Screens.tap(Screens.home("AEN"), "Website");
        assertEquals("https://example.org/", shadowOf((WebView) web.findViewById(R.id.MyWV)).getLastLoadedUrl());
        // Copying the intent keeps its BaseFolder; only Link changes, and the INT_ prefix is
        // dropped before loading.
        Activity page = Screens.start(new Intent(web.getIntent()).putExtra("Link", "INT_https://example.org/my_page.html"));
        assertEquals("https://example.org/my_page.html", shadowOf((WebView) page.findViewById(R.id.MyWV)).getLastLoadedUrl());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers an activity for the view intent so that Robolectric's package manager can
        // resolve it; an EXT_ link is then expected to leave through ACTION_VIEW with its prefix
        // removed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, browser);
        Intent external = new Intent(web.getIntent()).putExtra("Link", "EXT_https://example.org/");
        Intent started = shadowOf(Screens.start(external)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.org/", started.getDataString());
    }

    @Test
    public void picturePagesShowTheLanguagesImagesInOrderElseEnglishWithANotice() throws Exception {
        HomeScreen home = Screens.home("FRA");
        // A short-named folder and a broken ENG picture lie beside the real pictures, and only two
        // pages are expected, so neither becomes a page.
        new File(Screens.data(), "Home/BUT_Pictures/Ex").mkdirs();
        Files.writeString(new File(Screens.data(), "Home/BUT_Pictures/ENG_0_Broken.png").toPath(), "not a picture");
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on Android: no picture from such a file
        Activity pictures = Screens.tap(home, "Images");

        ViewGroup pages = pictures.findViewById(R.id.imageGallery);
        assertEquals(2, pages.getChildCount());
        // The two pages differ in height, and the first one is the shorter.
        assertTrue(pages.getChildAt(0).getLayoutParams().height < pages.getChildAt(1).getLayoutParams().height);
        // French is chosen but only English pictures exist, so the French notice is the latest
        // dialog.
        assertEquals("Pas disponible dans votre langue : affiché en anglais", ProductTest.message());

        File empty = new File(Screens.data(), "Home/BUT_Pictures/BUT_Nothing");
        empty.mkdirs();
        // The dialog count is taken first, so exactly one more dialog must appear for the empty
        // folder.
        int shown = ShadowDialog.getShownDialogs().size();
        Screens.start(new Intent(pictures.getIntent()).putExtra("BaseFolder", empty.toString()));
        assertEquals("Rien à afficher ici", ProductTest.message());
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void singlePictureShowsTheLanguagesImageElseTheEnglishOne() throws Exception {
        Activity picture = Screens.tap(Screens.home("FRA"), "Une image");

        // A drawable on the view shows that a picture was decoded, either the French file or the
        // English one.
        assertNotNull(((ImageView) picture.findViewById(R.id.MyImageView)).getDrawable());
    }

    @Test
    public void emailSendsToTheLinkAddressThroughAChooser() throws Exception {
        HomeScreen home = Screens.home("AEN");
        assertSendsEmail(home, "Contact us");

        File mail = new File(Screens.data(), "Home/BUT_Lessons/BUT_Mail");
        mail.mkdirs();
        // A sub-menu button with ACTION=Email and a LINK; it must send to the same address as
        // Home's Contact us button.
        Files.writeString(new File(mail, "Button_Attributes.txt").toPath(), "XPOS=10\nYPOS=80\nWIDTH=35\nHEIGHT=10\nCOLOR=#5F04B4\nACTION=Email\nLINK=info@example.org\n");
        assertSendsEmail(Screens.tap(home, "Lessons"), "Mail");
    }

    private static void assertSendsEmail(Activity menu, String caption) {
        Screens.withText(menu, caption).performClick();
        // The send intent is wrapped in a chooser, and its address list must hold exactly that one
        // address.
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[] {"info@example.org"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
