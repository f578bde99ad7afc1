/*
 * Reaches the Science product grid, product pages, the favourites grid and search through taps
 * from Home. It then checks gallery child counts, extras of the next started intent, dialog
 * messages, button captions, and the files Favorites.txt, MySMMSFDFile.txt and SearchResults.txt.
 * productPage and message are package-level helpers that FtpTest, PageTest and LocationTest also
 * use.
 */
package asynctaskcallback.instinctcoder.com.edussentials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

/** Jobs 5 to 8: product grids, the product page, favourites and search. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    @Test
    public void productGridOfAFolderShowsBannerSubButtonsAndProducts() throws Exception {
        Activity grid = Screens.tap(Screens.home("AEN"), "Products");

        assertEquals(2, ((ViewGroup) grid.findViewById(R.id.BannerRL)).getChildCount());
        assertTrue(Screens.texts(grid).contains("Products"));
        assertTrue(Screens.texts(grid).contains("Science"));
        ViewGroup products = grid.findViewById(R.id.imageGallery);
        // Two products in the gallery; tapping the first opens ScrollImageWB with ProdID 101 and
        // the Science folder as BaseFolder.
        assertEquals(2, products.getChildCount());
        products.getChildAt(0).performClick();
        Intent page = shadowOf(grid).getNextStartedActivity();
        assertEquals(ScrollImageWB.class.getName(), page.getComponent().getClassName());
        assertEquals("101", page.getStringExtra("ProdID"));
        assertEquals(MyFunctions.MyDataPath + "/Edussentials/Home/BUT_Products/BUT_Science", page.getStringExtra("BaseFolder"));
        // Tapping Science shows the breadcrumb "Products - Science".
        assertTrue(Screens.texts(Screens.tap(grid, "Science")).contains("Products - Science"));

        // The pause, stop and restart cycle runs the restart path; the banner still has two
        // children and the button area one, so nothing is drawn twice.
        ProductView again = Robolectric.buildActivity(ProductView.class, grid.getIntent()).setup().pause().stop().restart().get();
        assertEquals(2, ((ViewGroup) again.findViewById(R.id.BannerRL)).getChildCount());
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.ButtonRL)).getChildCount());
    }

    @Test
    public void productPageShowsItsPagesInOrderAndTogglesTheFavourite() throws Exception {
        Intent intent = productPage("AEN", 0).getIntent();
        String folder = intent.getStringExtra("BaseFolder");
        // A broken page picture, plus attributes with a blank line and a COLOR, are added before
        // the page is started again from the same intent.
        Files.writeString(new File(folder, "ENG_TGD_101_0_Broken.png").toPath(), "not a picture");
        Files.writeString(new File(folder, "Button_Attributes.txt").toPath(), "XPOS=5\n\nCOLOR=#088A08\n");
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on Android: no picture from such a file
        Activity page = Screens.start(intent);
        File favorites = new File(Screens.data(), "Favorites.txt");

        ViewGroup pages = page.findViewById(R.id.imageGallery);
        assertEquals(2, pages.getChildCount());
        assertTrue(pages.getChildAt(0).getLayoutParams().height < pages.getChildAt(1).getLayoutParams().height);
        // The COLOR from the product folder's attributes is the background colour of the
        // favourites button.
        assertEquals(Color.parseColor("#088A08"), ((GradientDrawable) Screens.withText(page, "Add to favourites").getBackground()).getColor().getDefaultColor());
        Screens.withText(page, "Add to favourites").performClick();
        // Adding writes the product's picture path into Favorites.txt; removing takes it out again
        // and restores the caption "Add to favourites".
        assertTrue(Files.readString(favorites.toPath()).contains("PRD_SCIEN_101_Plants.png"));
        Screens.withText(page, "Remove from favourites").performClick();
        assertFalse(Files.readString(favorites.toPath()).contains("PRD_SCIEN_101_Plants.png"));
        assertTrue(Screens.texts(page).contains("Add to favourites"));
    }

    @Test
    public void productPageFallsBackToEnglishAndOffersTheMovieByItsState() throws Exception {
        Activity page = productPage("FRA", 0);

        assertEquals(2, ((ViewGroup) page.findViewById(R.id.imageGallery)).getChildCount());
        assertEquals("Pas disponible dans votre langue : affiché en anglais", message());
        assertEquals("Télécharger le film", movieButton(page));
        Intent intent = page.getIntent();
        // Queues the movie that CheckSMM finds for ENG_SMM_101_; the restarted page shows it as
        // pending.
        MyFunctions.AddSMMSFD(Screens.data().toString(), MyFunctions.CheckSMM(Screens.data().toString(), "ENG_SMM_101_"));
        assertEquals("Téléchargement en attente", movieButton(Screens.start(intent)));
        // Each caption comes from a fresh start of the same intent, in this order: queue deleted,
        // update flag set, then flag cleared and the movie file written.
        new File(Screens.data(), "MySMMSFDFile.txt").delete();
        // UpDateIsRunning is a static flag, so it is reset straight after the check to keep it
        // from reaching later pages.
        MyFunctions.UpDateIsRunning = true;
        assertEquals("Pas de téléchargement pendant une mise à jour", movieButton(Screens.start(intent)));
        MyFunctions.UpDateIsRunning = false;
        Files.writeString(new File(intent.getStringExtra("BaseFolder"), "ENG_SMM_101_Plants.mp4").toPath(), "movie");
        assertEquals("Voir le film", movieButton(Screens.start(intent)));
        // The second product's movie button is invisible.
        assertEquals(View.INVISIBLE, productPage("FRA", 1).findViewById(R.id.BTMovie).getVisibility());
    }

    @Test
    public void favouritesShowTheProductsOfFavoritesTxt() throws Exception {
        HomeScreen home = Screens.home("AEN");
        String product = MyFunctions.MyDataPath + "/Edussentials/Home/BUT_Products/BUT_Science/PRD_SCIEN_102_Animals.png";
        // Favorites.txt lists full picture paths, one per line; this single line gives a grid of
        // one product.
        Files.writeString(new File(Screens.data(), "Favorites.txt").toPath(), product + "\n");

        Activity grid = Screens.tap(home, "Favorites");
        ViewGroup products = grid.findViewById(R.id.imageGallery);
        assertEquals(1, products.getChildCount());
        products.getChildAt(0).performClick();
        // The product page receives the full path as ProdIDFull.
        assertEquals(product, shadowOf(grid).getNextStartedActivity().getStringExtra("ProdIDFull"));
    }

    @Test
    public void searchMatchesProductPathsAndTranslatedSearchWords() throws Exception {
        HomeScreen home = Screens.home("FRA");
        // Searching waits until MyStructure holds two entries.
        Screens.until(() -> MyFunctions.MyStructure.size() == 2);
        Activity search = Screens.tap(home, "Recherche");

        // "plants" finds 101 and upper-case "ANIMAUX" finds 102, so matching ignores case and
        // covers translated words; empty text finds both products, and an unknown word finds none.
        assertEquals(List.of("PRD_SCIEN_101_Plants.png"), search(search, "plants"));
        assertEquals(List.of("PRD_SCIEN_102_Animals.png"), search(search, "ANIMAUX"));
        assertEquals(2, new HashSet<>(search(search, "")).size());
        assertEquals(List.of(), search(search, "volcano"));
    }

    private static List<String> search(Activity search, String text) throws Exception {
        ((EditText) search.findViewById(R.id.txtSearch)).setText(text);
        // The results are read back from SearchResults.txt, and their count must equal the grid's
        // child count.
        search.findViewById(R.id.your_button_id).performClick();
        Activity grid = Screens.start(shadowOf(search).getNextStartedActivity());
        ViewGroup products = grid.findViewById(R.id.imageGallery);
        List<String> found = new java.util.ArrayList<>();
        for (String line : Files.readAllLines(new File(Screens.data(), "SearchResults.txt").toPath())) {
            found.add(new File(line).getName());
        }
        assertEquals(found.size(), products.getChildCount());
        return found;
    }

    /** The product page of the first (0) or second (1) product of the Science grid. */
    static Activity productPage(String language, int product) throws Exception {
        // Captions go through SetMyText, so the same taps work in every language.
        Activity grid = Screens.tap(Screens.tap(Screens.home(language), MyFunctions.SetMyText("Products")), MyFunctions.SetMyText("Science"));
        ((ViewGroup) grid.findViewById(R.id.imageGallery)).getChildAt(product).performClick();
        // Starts the product page that the grid's tap queued.
        return Screens.start(shadowOf(grid).getNextStartedActivity());
    }

    static String movieButton(Activity page) {
        return ((TextView) page.findViewById(R.id.BTMovie)).getText().toString();
    }

    static String message() {
        // The most recent AlertDialog, so callers must read it right after the screen that should
        // show it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }
}
