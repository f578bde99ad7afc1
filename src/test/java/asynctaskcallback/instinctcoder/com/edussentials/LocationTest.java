/*
 * Starts a local HTTP geo-IP server on port 80 that reads a table file, installs the app, waits
 * until it has a city, and opens the first product page so that one usage line is logged. The
 * server is stopped in finally before the checks, which compare that line and the coordinates with
 * today's date.
 */
package asynctaskcallback.instinctcoder.com.edussentials;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import net.freegeoip.GeoIpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 20: the location of the usage log, from the geo-IP stand-in on port 80. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void usageLogLinesCarryTheDateTheCallersLocationAndTheProduct() throws Exception {
        HttpServer geoIp = GeoIpServer.start(80, new File("stubs/net/freegeoip/table.txt"));
        try {
            Screens.install("AEN");
            Screens.until(() -> !MyFunctions.MyCity.isEmpty());
            ProductTest.productPage("AEN", 0);
        } finally {
            geoIp.stop(0);
        }

        Calendar today = Calendar.getInstance();
        // Calendar months start at 0, hence the +1; there is no zero padding, so the third month
        // gives 3, not 03.
        String date = today.get(Calendar.YEAR) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DAY_OF_MONTH);
        File log = new File(Screens.data(), "Log/" + MyFunctions.MyID + "_" + MyFunctions.MySessionID + ".txt");
        assertEquals(date + ";Belgium;Flanders;Ghent;101\n", Files.readString(log.toPath()));
        assertEquals("51.0500;3.7167", MyFunctions.MyLat + ";" + MyFunctions.MyLong);
    }
}
