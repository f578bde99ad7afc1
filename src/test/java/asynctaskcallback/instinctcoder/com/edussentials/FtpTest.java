package asynctaskcallback.instinctcoder.com.edussentials;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpReply;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.message.MessageResource;
import org.apache.ftpserver.message.MessageResourceFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 17, 18 and 19 against a real FTP server on 127.0.0.1 port 21. */
@RunWith(RobolectricTestRunner.class)
public class FtpTest {
    /**
     * Created and started in startServer and stopped in stopServer, so each test has its own
     * server on the same fixed port.
     */
    private FtpServer server;
    /**
     * Home of the FTP user, so a remote path such as /Edussentials/Updates maps to root.resolve of
     * that path without its leading slash.
     */
    private Path root;
    /**
     * Written from the server's session threads and read from the test thread, hence the
     * synchronized wrapper; count and retrieved also lock it, because streaming a synchronized
     * list is not itself synchronized.
     */
    private final List<String> commands = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set by the test thread and read by the ftplet on server threads; volatile makes the change
     * visible there without a lock.
     */
    private volatile boolean dropRetr;

    @Before
    public void startServer() throws Exception {
        // A fresh directory per test, so files seeded by one test do not reach another test's
        // server.
        root = Files.createTempDirectory("ftp");
        // Remote folders the tests use: updates are placed in Updates, uploads are checked in
        // IDFiles and LogFiles, and movies go in the Science product folder.
        for (String folder : new String[] {"Updates", "IDFiles", "LogFiles", "Home/BUT_Products/BUT_Science"}) {
            Files.createDirectories(root.resolve("Edussentials/" + folder));
        }
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Fixed port; the ADMIN.txt written below names only the host and gives no port.
        listener.setPort(21);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("teacher");
        user.setPassword("secret");
        user.setHomeDirectory(root.toString());
        // WritePermission allows the app's uploads; TransferRatePermission(10000, 0) caps
        // downloads at 10000 bytes per second with no upload cap, so the 30000-byte movie takes
        // about three seconds and its progress captions can be observed.
        user.setAuthorities(List.of(new WritePermission(), new TransferRatePermission(10000, 0)));
        factory.getUserManager().save(user);
        MessageResource messages = new MessageResourceFactory().createMessageResource();
        factory.setMessageResource(new MessageResource() {
            // A missing file is answered as the app's own server answers it.
            public String getMessage(int code, String subId, String language) {
                // Only the SIZE reply for a missing file gets the text "File not found"; every
                // other code and sub-id falls through to the default resource unchanged.
                return "SIZE.missing".equals(subId) ? "File not found" : messages.getMessage(code, subId, language);
            }
            public java.util.Map<String, String> getMessages(String language) {
                return messages.getMessages(language);
            }
            public List<String> getAvailableLanguages() {
                return messages.getAvailableLanguages();
            }
        });
        // beforeCommand runs before the server handles a command and afterCommand after the reply,
        // so the list holds answered commands in the order they finished.
        factory.getFtplets().put("recorder", new DefaultFtplet() {
            @Override
            public FtpletResult beforeCommand(FtpSession session, FtpRequest request) {
                // Only RETR is cut, and only while dropRetr is set; the attempt is logged under
                // the prefix "dropped", so count("RETR") and retrieved do not see it.
                if (dropRetr && request.getCommand().equals("RETR")) {
                    commands.add("dropped " + request.getArgument());
                    // Closes the client's session instead of running the command, so the client
                    // sees the transfer fail.
                    return FtpletResult.DISCONNECT;
                }
                return FtpletResult.DEFAULT;
            }
            @Override
            public FtpletResult afterCommand(FtpSession session, FtpRequest request, FtpReply reply) {
                // The argument is the path exactly as the client sent it, which is why the tests
                // match full remote paths for RETR but a bare file name for STOR.
                commands.add(request.getCommand() + " " + request.getArgument());
                return FtpletResult.DEFAULT;
            }
        });
        server = factory.createServer();
        // The server is listening before ADMIN.txt exists, so no screen can read the settings
        // before the server is up.
        server.start();
        // The values match the user, password and home folder created above.
        File admin = new File(Environment.getExternalStorageDirectory(), "Edussentials/ADMIN.txt");
        admin.getParentFile().mkdirs();
        Files.writeString(admin.toPath(), "FTPHOST=127.0.0.1\nUSER=teacher\nPW=secret\nPATH=/Edussentials\n");
    }

    @After
    public void stopServer() {
        // Releases port 21; otherwise the next test's listener could not bind it.
        server.stop();
    }

    @Test
    public void laterStartInstallsTheUpdatesOfTheLanguageAndEnglishOnce() throws Exception {
        // Waiting for the first QUIT keeps the install's FTP session from overlapping the files
        // seeded below.
        Screens.install("FRA");
        Screens.until(() -> count("QUIT") == 1);
        File data = Screens.data();
        // French is chosen and ENG_001_Old.zip is recorded as installed, so the test expects
        // ENG_002 and both FRA updates to be fetched, but not ENG_001.
        Files.writeString(new File(data, "MySettings.txt").toPath(), "FRA");
        Files.writeString(new File(data, "MyUpdates.txt").toPath(), data + "/Updates/ENG_001_Old.zip\n");
        Path updates = root.resolve("Edussentials/Updates");
        Files.writeString(updates.resolve("ENG_001_Old.zip"), "installed before");
        // ENG_002 carries the whole current local Home tree plus a new Geography button; the stray
        // ENG_9 picture is written afterwards, so it is not in the update and must be gone once
        // the update is installed.
        zip(updates.resolve("ENG_002_Geography.zip"), new File(data, "Home"), "Home/BUT_Geography/Button_Attributes.txt",
                "XPOS=10\nYPOS=80\nWIDTH=35\nHEIGHT=10\nCOLOR=#0B3861\nACTION=ButtonView\n");
        // FRA updates hold one file each, with no folder entries because home is null.
        zip(updates.resolve("FRA_001_Pages.zip"), null, "Home/BUT_Pictures/FRA_1_Page.txt", "page");
        zip(updates.resolve("FRA_002_Quiz.zip"), null, "Home/BUT_Quiz/FRA_1_Page.txt", "page");
        File stray = new File(data, "Home/BUT_Pictures/ENG_9_Removed.png");
        Files.writeString(stray.toPath(), "not in the update");
        MyFunctions.ComeBackFirstTime = false;

        // laterStart runs MainActivity again and returns the activity it starts next, which the
        // test expects to be the Home screen.
        HomeScreen home = (HomeScreen) Screens.start(laterStart());
        Screens.until(() -> Screens.texts(home).contains("Geography"));
        Screens.until(() -> ProductTest.message().equals("Les mises à jour sont installées"));
        assertTrue(new File(data, "Home/BUT_Pictures/FRA_1_Page.txt").exists());
        assertTrue(new File(data, "Home/BUT_Products/BUT_Science/PRD_SCIEN_101_Plants.png").exists());
        assertFalse(stray.exists());
        // Exactly the three updates not listed in MyUpdates.txt are fetched, in name order.
        assertEquals(List.of("RETR /Edussentials/Updates/ENG_002_Geography.zip", "RETR /Edussentials/Updates/FRA_001_Pages.zip",
                "RETR /Edussentials/Updates/FRA_002_Quiz.zip"), retrieved());

        // The install closed one session; this start closes two more.
        Screens.until(() -> count("QUIT") == 3);
        Screens.start(laterStart());
        // The second later start closes two further sessions and adds exactly one RETR, so there
        // are 4 in all against the 3 before.
        Screens.until(() -> count("QUIT") == 5);
        assertEquals("an update whose folder is missing is fetched again", 4, retrieved().size());
    }

    @Test
    public void downloadThatCannotBeDoneEndsAndSaysSo() throws Exception {
        Screens.install("AEN");
        Screens.until(() -> count("QUIT") == 1);
        File local = new File(Screens.data(), "Home/BUT_Products/BUT_Science/ENG_SMM_101_Plants.mp4");
        String remote = "/Edussentials/Home/BUT_Products/BUT_Science/ENG_SMM_101_Plants.mp4";
        // A 1000-byte movie on the server; the download is tried once without a connection and
        // once with every RETR cut.
        Files.write(root.resolve(remote.substring(1)), new byte[1000]);
        MyFTPMethods ftp = new MyFTPMethods();
        Handler handler = new Handler(Looper.getMainLooper());

        // Runs on its own daemon thread and is joined for at most 10 seconds, so a download that
        // blocks forever fails the assertion instead of hanging the run.
        Thread unconnected = new Thread(() -> ftp.downloadSingleFile(remote, local.toString(), handler, true));
        unconnected.setDaemon(true);
        unconnected.start();
        unconnected.join(10000);
        assertFalse("download without a connection ended", unconnected.isAlive());
        // The failure shows as NothingWentWrong being false.
        assertFalse(ftp.NothingWentWrong);

        dropRetr = true;
        assertTrue(ftp.FTPConnect(handler));
        ftp.downloadSingleFile(remote, local.toString(), handler, true);
        // The one call is cut six times, so the test expects five retries after the first attempt
        // before the download gives up.
        assertEquals(6, commands.stream().filter(command -> command.equals("dropped " + remote)).count());
        assertFalse(ftp.NothingWentWrong);
    }

    @Test
    public void downloadButtonFetchesTheQueuedMovieAndMissingMoviesLeaveTheQueue() throws Exception {
        Screens.install("AEN");
        Screens.until(() -> count("QUIT") == 1);
        byte[] movie = new byte[30000];
        // A non-zero last byte, so a file of the right length whose end was never filled would
        // fail the array comparison.
        movie[29999] = 7;
        Files.write(root.resolve("Edussentials/Home/BUT_Products/BUT_Science/ENG_SMM_101_Plants.mp4"), movie);
        Activity page = ProductTest.productPage("AEN", 0);
        TextView button = page.findViewById(R.id.BTMovie);

        Screens.withText(page, "Download movie").performClick();
        Set<String> shown = new HashSet<>();
        // Records every caption seen while polling, so progress texts shown before "Play movie"
        // are caught.
        Screens.until(() -> {
            shown.add(button.getText().toString());
            return button.getText().toString().equals("Play movie");
        });
        // At least one caption must be a progress from 1% to 99%, such as "33%"; "0%" and "100%"
        // do not match the pattern.
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.matches("[1-9][0-9]?%")));
        File local = new File(page.getIntent().getStringExtra("BaseFolder"), "ENG_SMM_101_Plants.mp4");
        assertArrayEquals(movie, Files.readAllBytes(local.toPath()));
        File queue = new File(Screens.data(), "MySMMSFDFile.txt");
        // The queue of movies to fetch is empty once the download has finished.
        assertEquals("", Files.readString(queue.toPath()));

        // Queues a movie that the server does not have; after a later start it must leave the
        // queue, and no local file may be created.
        Files.writeString(queue.toPath(), local.getParent() + "/ENG_SMM_102_Animals.mp4\n");
        laterStart();
        Screens.until(() -> !MyFunctions.CheckSMMSFDe(Screens.data().toString(), "_102_"));
        assertFalse(new File(local.getParent(), "ENG_SMM_102_Animals.mp4").exists());
    }

    @Test
    public void usageReportsUploadTheIdFileOnceAndTheLogsThenDeleteThem() throws Exception {
        Screens.install("AEN");
        Screens.until(() -> count("QUIT") == 1);
        // The ID file is named after MyID and is expected on the server right after the install.
        Path idFile = root.resolve("Edussentials/IDFiles/" + MyFunctions.MyID + ".txt");
        assertTrue(Files.exists(idFile));
        ProductTest.productPage("AEN", 1);
        File log = new File(Screens.data(), "Log/" + MyFunctions.MyID + "_" + MyFunctions.MySessionID + ".txt");
        // Opening the second product writes a usage line ending in its product id, 102.
        assertTrue(Files.readString(log.toPath()).endsWith(";102\n"));

        int quits = count("QUIT");
        laterStart();
        // Two more sessions close after the later start; by then the log has been uploaded under
        // its own name and the local Log folder is empty.
        Screens.until(() -> count("QUIT") == quits + 2);
        assertTrue(Files.readString(root.resolve("Edussentials/LogFiles/" + log.getName())).endsWith(";102\n"));
        assertEquals(0, new File(Screens.data(), "Log").list().length);
        // Across the install and the later start, the ID file is stored only once.
        assertEquals(1, commands.stream().filter(command -> command.equals("STOR " + idFile.getFileName())).count());
    }

    @Test
    public void englishUpdateOfMoviesOnlyKeepsTheDownloadedMovies() throws Exception {
        Screens.install("AEN");
        Screens.until(() -> count("QUIT") == 1);
        File movie = new File(Screens.data(), "Home/BUT_Products/BUT_Science/ENG_SMM_101_Plants.mp4");
        Files.writeString(movie.toPath(), "movie");
        File update = new File(Screens.data(), "Updates/ENG_003_Movies.zip");
        // A zip built on the device: folder entries from Home down to the Science folder, and one
        // movie, ENG_SMM_103, that is not the one already on the device.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(update))) {
            for (String folder : new String[] {"Home/", "Home/BUT_Products/", "Home/BUT_Products/BUT_Science/"}) {
                entry(out, folder, null);
            }
            entry(out, "Home/BUT_Products/BUT_Science/ENG_SMM_103_Rocks.mp4", "movie".getBytes());
        }

        // The movie 101 on the device is not in the zip, yet it must survive unpacking with the
        // ENG_ prefix.
        MyFunctions.unzip(update.toString(), Screens.data() + "/", "ENG_");
        assertTrue(movie.exists());
    }

    private static android.content.Intent laterStart() throws Exception {
        // setup() takes MainActivity through create, start and resume; the intent it starts next
        // is returned without being launched, so callers start it themselves or ignore it.
        return shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
    }

    private int count(String command) {
        synchronized (commands) {
            // Matches by prefix, so "RETR /path" counts as RETR but "dropped /path" never does.
            return (int) commands.stream().filter(line -> line.startsWith(command)).count();
        }
    }

    private List<String> retrieved() {
        synchronized (commands) {
            // A copy taken under the lock, so commands arriving later from server threads do not
            // change the list being asserted.
            return commands.stream().filter(line -> line.startsWith("RETR")).collect(java.util.stream.Collectors.toList());
        }
    }

    /** An update zip as content-format.md asks: directory entries, STORED entries with size and CRC. */
    private static void zip(Path zip, File home, String extra, String text) throws Exception {
        // With home, every file and folder under it is added in sorted order under the Home/
        // prefix, then the folder entry of extra, then extra itself holding text; without home,
        // only extra is written.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip.toFile()))) {
            if (home != null) {
                try (Stream<Path> files = Files.walk(home.toPath())) {
                    // Sorting puts each folder before its contents, because a parent path sorts
                    // before the paths that extend it.
                    for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                        // home itself relativizes to an empty path and becomes "Home/";
                        // backslashes become slashes, so paths from Windows still give valid zip
                        // names.
                        String name = "Home/" + home.toPath().relativize(file).toString().replace('\\', '/');
                        // Folder names end with a slash, which marks a folder entry in a zip; they
                        // carry no bytes.
                        entry(out, Files.isDirectory(file) ? name.replaceAll("/*$", "/") : name, Files.isDirectory(file) ? null : Files.readAllBytes(file));
                    }
                }
                // The folder part of extra including its slash, e.g. "Home/BUT_Geography/" from
                // "Home/BUT_Geography/Button_Attributes.txt", because that folder does not exist
                // under home yet.
                entry(out, extra.substring(0, extra.lastIndexOf('/') + 1), null);
            }
            entry(out, extra, text.getBytes());
        }
    }

    /**
     * A STORED entry needs its size and CRC set before putNextEntry, or ZipOutputStream throws;
     * null bytes gives a folder entry with size 0 and the CRC of no data, which is 0.
     */
    private static void entry(ZipOutputStream out, String name, byte[] bytes) throws Exception {
        ZipEntry entry = new ZipEntry(name);
        entry.setMethod(ZipEntry.STORED);
        CRC32 crc = new CRC32();
        if (bytes != null) {
            crc.update(bytes);
        }
        entry.setSize(bytes == null ? 0 : bytes.length);
        entry.setCrc(crc.getValue());
        out.putNextEntry(entry);
        if (bytes != null) {
            out.write(bytes);
        }
        out.closeEntry();
    }
}
