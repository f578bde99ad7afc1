/*
 * Static helpers and process-wide state for the app: translation tables loaded from text files,
 * lists of product and _SMM_ paths gathered by walking folders, and small line-based text files
 * (favorites, download queue, installed updates, usage log) under a base folder. Most methods open
 * one file, scan or rewrite it line by line, and catch every exception by printing it, so a
 * missing file gives the default result (false, "" or no change). GetMyLang must run before
 * ReadMyFiles, because the language code picks the translation files, and LoadStructure must fill
 * MyStructure before SearchString. unzip extracts an update, lists its _SMM_ entries through
 * WriteSMMFile for CheckSMM, prunes Home by the entry lists, and records the zip in MyUpdates.txt
 * for CheckForUpdate.
 */
package asynctaskcallback.instinctcoder.com.edussentials;

import android.app.Application;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Useful functions for the application
 */

public class MyFunctions extends Application {
    public static InputStream MyHomeZipIN;
    /**
     * Lines of Translations/DEF.txt; index i pairs with MyTRA index i, so both lists must come
     * from files with matching line order.
     */
    public static ArrayList<String> MyCOD = new ArrayList<String>();
    /**
     * Lines of the language file for MySetLang, looked up by the index of the matching MyCOD line
     * in SetMyText.
     */
    public static ArrayList<String> MyTRA = new ArrayList<String>();
    /**
     * Language code used to pick Translations/<code>.txt and SearchTranslations/<code>.txt; for
     * "AEN" no search translation file is read.
     */
    public static String MySetLang = "AEN";
    /**
     * Full paths of every PRD_ file found by LoadStructure; SearchString matches the query against
     * these paths.
     */
    public static ArrayList<String> MyStructure = new ArrayList<String>();
    /**
     * Default search terms from SearchTranslations/DEF.txt, index-aligned with MyStructureLS.
     */
    public static ArrayList<String> MyStructureOL = new ArrayList<String>();
    /**
     * Search terms in the chosen language, kept empty when MySetLang is "AEN" so the translated
     * search pass finds nothing.
     */
    public static ArrayList<String> MyStructureLS = new ArrayList<String>();
    /**
     * File names of _SMM_ files; MySMMStructureFullPath holds the full path at the same index.
     */
    public static ArrayList<String> MySMMStructure = new ArrayList<String>();
    public static ArrayList<String> MySMMStructureFullPath = new ArrayList<String>();
    /**
     * Target paths of _SMM_ zip entries that unzip skipped; WriteSMMFile writes them to
     * MySMMFile.txt.
     */
    public static ArrayList<String> MyFiles_SMM = new ArrayList<String>();
    /**
     * Target paths of directory entries from the last "ENG_" unzip, each ending in "/";
     * FolderIsUsed checks against them.
     */
    public static ArrayList<String> MyFolders = new ArrayList<String>();
    /**
     * Target paths of non-_SMM_ file entries from the last unzip; FileIsUsed keeps only files
     * listed here.
     */
    public static ArrayList<String> MyFiles = new ArrayList<String>();
    public static int DisplayHeight;
    public static int DisplayWidth;
    /**
     * Ten times width/height rounded, plus "_", as set by CalcAspectRatio.
     */
    public static String MyAspectRatio = "16_";
    /**
     * Root that the helpers prefix to "/Edussentials" for the download queue, update cleanup and
     * log paths.
     */
    public static String MyDataPath = "";
    public static boolean AdminMode = false;
    public static String FTPHOST = "";
    public static String FTPUSER = "";
    public static String FTPPW = "";
    public static String FTPPATH = "";
    public static Boolean SMMDownloadIsRunning = false;
    /**
     * Expected byte size of the file CallDLProgress watches; it is the divisor of the percentage.
     */
    public static long MyCurDLFileSize = 100000000;
    public static String MyCurDLFileName = "";
    public static int MyProductsPerRow = 4;
    public static String MyCountry = "";
    public static String MyRegion = "";
    public static String MyCity = "";
    public static String MyLat = "";
    public static String MyLong = "";
    public static String MyID = "";
    public static String MySessionID = "";
    public static int MyBGCount = 1;
    public static int logoX = 68;
    public static int logoY = 5;
    public static int BreadCrumbsX = 10;
    public static int BreadCrumbsY = 9;
    public static boolean ComeBackFirstTime = false;
    public static boolean UpDateIsRunning = false;
    public static boolean StartUpdateAgain = false;

    long BeforeTime = System.currentTimeMillis();

    /// <summary>
    /// Get Local Settings
    /// </summary>
    public static void GetMyLang(String MyBaseDir) {
        try {
            String MyFileName = MyBaseDir + "/MySettings.txt";
            FileReader fileReader = new FileReader(MyFileName);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            // Only the first line is used; an empty file makes readLine return null, so MySetLang
            // becomes null. If the file is missing, the old value stays.
            MySetLang = bufferedReader.readLine();
            bufferedReader.close();
            fileReader.close();
        } catch (Exception e) {
            System.out.println("GetMyLang " + e.getMessage());
        }
    }

    /// <summary>
    /// Calculates the aspect ratio for the current display
    /// </summary>
    public static void CalcAspectRatio() {
        // Adding 0.5 before the int cast rounds to the nearest integer; for 1920x1080,
        // 1920/1080*10 = 17.78, plus 0.5 is 18.28, so the result is "18_". A zero height gives an
        // infinite double, which the cast turns into Integer.MAX_VALUE.
        int MyAR = (int) (((double) DisplayWidth / DisplayHeight * 10) + 0.5);
        MyAspectRatio = MyAR + "_";
    }
    /// <summary>
    /// Set text in appropriate language
    /// </summary>
    public static String SetMyText(String MyOString) {
        String MyReturn = MyOString;
        try {
            // Linear search for the first exact match in MyCOD; its index picks the translation.
            // If MyTRA is shorter, get(i) throws, the catch runs and the untranslated text is
            // returned, as it is when no code matches.
            for (int i = 0; i < MyCOD.size(); i++) {
                if (MyCOD.get(i).equals(MyOString)) {
                    MyReturn = MyTRA.get(i);
                    break;
                }
            }
        } catch (Exception e) {
            System.out.println("SetMyText" + e.getMessage());
        }
        return MyReturn;
    }

    /// <summary>
    /// Reads necessary text files from the Data Folder
    /// </summary>
    public static void ReadMyFiles(String MyBaseDir) {
        try {
            MyCOD.clear();
            MyTRA.clear();
            String MyFileName = MyBaseDir + "/Translations/DEF.txt";
            String MyLine;
            FileReader fileReader = new FileReader(MyFileName);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            // Every line of DEF.txt goes into MyCOD, including empty lines, so line positions stay
            // aligned with the language file.
            while ((MyLine = bufferedReader.readLine()) != null) {
                MyCOD.add(MyLine);
            }
            bufferedReader.close();
            fileReader.close();

            // All reads share one try block, so a missing file stops the later reads: for example,
            // a missing language file leaves MyTRA partly filled and the search lists cleared but
            // not reloaded.
            MyFileName = MyBaseDir + "/Translations/" + MySetLang + ".txt";
            fileReader = new FileReader(MyFileName);
            bufferedReader = new BufferedReader(fileReader);
            while ((MyLine = bufferedReader.readLine()) != null) {
                MyTRA.add(MyLine);
            }
            bufferedReader.close();
            fileReader.close();

            MyStructureOL.clear();
            MyStructureLS.clear();
            MyFileName = MyBaseDir + "/SearchTranslations/DEF.txt";
            fileReader = new FileReader(MyFileName);
            bufferedReader = new BufferedReader(fileReader);
            while ((MyLine = bufferedReader.readLine()) != null) {
                MyStructureOL.add(MyLine);
            }
            bufferedReader.close();
            fileReader.close();

            // For the default language the search terms are already in MyStructureOL, so
            // MyStructureLS stays empty.
            if (!MySetLang.equals("AEN")) {
                MyFileName = MyBaseDir + "/SearchTranslations/" + MySetLang + ".txt";
                fileReader = new FileReader(MyFileName);
                bufferedReader = new BufferedReader(fileReader);
                while ((MyLine = bufferedReader.readLine()) != null) {
                    MyStructureLS.add(MyLine);
                }
                bufferedReader.close();
                fileReader.close();
            }
        } catch (Exception e) {
            System.out.println("ReadMyFiles" + e.getMessage());
        }
    }

    /// <summary>
    /// Add a product to the favorites
    /// </summary>
    public static void AddToFavorites(String MyBaseDir, String MyFavorite) {
        try {
            String fileName = MyBaseDir + "/Favorites.txt";
            // The true flag opens in append mode; no duplicate check is made, so adding the same
            // favorite twice writes two lines.
            FileWriter fileWriter = new FileWriter(fileName, true);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

            bufferedWriter.write(MyFavorite);
            bufferedWriter.newLine();
            bufferedWriter.close();
            fileWriter.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /// <summary>
    /// Checks if a product is in favorites
    /// </summary>
    public static boolean CheckFavorites(String MyBaseDir, String MyFavorite) {
        boolean IsIn = false;
        try {
            String MyFileName = MyBaseDir + "/Favorites.txt";
            String MyLine;

            FileReader fileReader = new FileReader(MyFileName);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            while ((MyLine = bufferedReader.readLine()) != null) {
                // Whole-line exact match, case sensitive; a missing Favorites.txt lands in the
                // catch and returns false.
                if (MyLine.equals(MyFavorite)) {
                    IsIn = true;
                    break;
                }
            }
            bufferedReader.close();
            fileReader.close();
        } catch (Exception e) {
            System.out.println("ReadMyFiles" + e.getMessage());
        }
        return IsIn;
    }
    /// <summary>
    /// Remove a product from the favorites
    /// </summary>
    public static void RemoveFromFavorites(String MyBaseDir, String MyFavorite) {
        try {
            String MyLine;
            ArrayList<String> MyPRDFiles = new ArrayList<String>();

            String MyFileName = MyBaseDir + "/Favorites.txt";
            FileReader fileReader = new FileReader(MyFileName);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            while ((MyLine = bufferedReader.readLine()) != null) {
                // Every line equal to MyFavorite is dropped, so duplicates are all removed; the
                // rest are kept in their order.
                if (!MyLine.equals(MyFavorite)) {
                    MyPRDFiles.add(MyLine);
                }
            }
            bufferedReader.close();
            fileReader.close();

            // Without the append flag the file is truncated and rewritten from the kept lines, so
            // a failure during the write can leave it partly written.
            FileWriter fileWriter = new FileWriter(MyFileName);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

            for (int i = 0; i < MyPRDFiles.size(); i++) {
                bufferedWriter.write(MyPRDFiles.get(i));
                bufferedWriter.newLine();
            }
            bufferedWriter.close();
            fileWriter.close();
        } catch (Exception e) {
            System.out.println("ReadMyFiles" + e.getMessage());
        }
    }

    /// <summary>
    /// Loads the structure info
    /// </summary>
    public static void LoadStructure(String MyFolder) {
        try {
            File MyFolderFiles = new File(MyFolder);
            File[] files = MyFolderFiles.listFiles();
            // listFiles returns null for a path that is not a readable directory, which throws
            // here and is caught; each recursive call has its own catch, so a bad subfolder does
            // not stop its parent's loop.
            for (File file : files) {
                if (file.isDirectory()) {
                    LoadStructure(MyFolder + "/" + file.getName());
                } else {
                    // Only files whose names start with "PRD_" are collected. Results are appended
                    // to MyStructure, which this method never clears.
                    if (file.getName().startsWith("PRD_")) {
                        MyStructure.add(file.getPath());
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /// <summary>
    /// Loads the _SMM_ info
    /// </summary>
    public static void LoadSMMStructure(String MyFolder) {
        try {
            File MyFolderFiles = new File(MyFolder);
            File[] files = MyFolderFiles.listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    LoadSMMStructure(MyFolder + "/" + file.getName());
                } else {
                    if (file.getName().contains("_SMM_")) {
                        // Name and full path are added together, keeping the two lists
                        // index-aligned; like LoadStructure, it appends without clearing.
                        MySMMStructure.add(file.getName());
                        MySMMStructureFullPath.add(file.getPath());
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /// <summary>
    /// Method to search for a Product
    /// </summary>
    public static void SearchString(String MyBaseDir, String MyToSearchString) {
        try {
            String fileName = MyBaseDir + "/SearchResults.txt";
            FileWriter fileWriter = new FileWriter(fileName);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

            for (int i = 0; i < MyStructure.size(); i++) {
                // First pass: case-insensitive substring match of the query on each product path.
                // The output file is overwritten on each search.
                if (MyStructure.get(i).toLowerCase().contains(MyToSearchString.toLowerCase())) {
                    bufferedWriter.write(MyStructure.get(i));
                    bufferedWriter.newLine();
                }
            }
            // Second pass: when a term in the chosen language contains the query, the default term
            // at the same index is matched against the paths. For example, a query matching
            // MyStructureLS[3] writes every path containing MyStructureOL[3]. A path can be
            // written more than once across both passes.
            for (int i = 0; i < MyStructureLS.size(); i++) {
                if (MyStructureLS.get(i).toLowerCase().contains(MyToSearchString.toLowerCase())) {
                    for (int j = 0; j < MyStructure.size(); j++) {
                        // Needs MyStructureOL to be at least as long as MyStructureLS; otherwise
                        // get(i) throws, the catch runs and the rest of the search is lost.
                        if (MyStructure.get(j).toLowerCase().contains(MyStructureOL.get(i).toLowerCase())) {
                            bufferedWriter.write(MyStructure.get(j));
                            bufferedWriter.newLine();
                        }
                    }
                }
            }

            bufferedWriter.close();
            fileWriter.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /// <summary>
    /// Returns the _SMM_ file entry that matches the given name
    /// </summary>
    public static String CheckSMM(String MyBaseDir, String MySMM) {
        String MyFile = "";
        try {
            String MyFileName = MyBaseDir + "/MySMMFile.txt";
            String MyLine;

            FileReader fileReader = new FileReader(MyFileName);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            while ((MyLine = bufferedReader.readLine()) != null) {
                // Substring match, not equality: the first line of MySMMFile.txt containing MySMM
                // is returned, and "" when none matches or the file is missing.
                if (MyLine.contains(MySMM)) {
                    MyFile = MyLine;
                    break;
                }
            }
            bufferedReader.close();
            fileReader.close();
        } catch (Exception e) {
            System.out.println("ReadMyFiles" + e.getMessage());
        }
        return MyFile;
    }

    /// <summary>
    /// Checks if a _SMM_ file is listed in the _SMM_ download list
    /// </summary>
    public static boolean CheckSMMSFDe(String MyBaseDir, String MyProdID) {
        boolean HasMyFile = false;
        try {
            String MyFileName = MyBaseDir + "/MySMMSFDFile.txt";
            String MyLine;

            FileReader fileReader = new FileReader(MyFileName);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            while ((MyLine = bufferedReader.readLine()) != null) {
                // Substring match against each line of the queue file; CallDLProgress uses it to
                // see whether a path is still queued.
                if (MyLine.contains(MyProdID)) {
                    HasMyFile = true;
                    break;
                }
            }
            bufferedReader.close();
            fileReader.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return HasMyFile;
    }

    public static String CheckSMMSFD(String MyBaseDir) {
        String MyLine = "";
        try {
            String MyFileName = MyBaseDir + "/MySMMSFDFile.txt";

            FileReader fileReader = new FileReader(MyFileName);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            // Returns the first queued line; for an empty file readLine gives null, toString
            // throws, and the catch leaves "" as the result.
            MyLine = bufferedReader.readLine().toString();
            bufferedReader.close();
            fileReader.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return MyLine;
    }

    public static void RemoveSMM(String MyBaseDir, String MySMM) {
        try {
            String MyLine;
            ArrayList<String> MyPRDFiles = new ArrayList<String>();

            String MyFileName = MyBaseDir + "/MySMMSFDFile.txt";
            FileReader fileReader = new FileReader(MyFileName);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            while ((MyLine = bufferedReader.readLine()) != null) {
                // Drops every line exactly equal to MySMM, then rewrites the queue with the rest,
                // the same way RemoveFromFavorites does.
                if (!MyLine.equals(MySMM)) {
                    MyPRDFiles.add(MyLine);
                }
            }
            bufferedReader.close();
            fileReader.close();

            FileWriter fileWriter = new FileWriter(MyFileName);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

            for (int i = 0; i < MyPRDFiles.size(); i++) {
                bufferedWriter.write(MyPRDFiles.get(i));
                bufferedWriter.newLine();
            }
            bufferedWriter.close();
            fileWriter.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    public static void AddSMMSFD(String MyBaseDir, String MySMM) {
        try {
            String fileName = MyBaseDir + "/MySMMSFDFile.txt";
            // Appends one entry to the end of the queue, so CheckSMMSFD, which reads the first
            // line, returns the oldest entry still queued.
            FileWriter fileWriter = new FileWriter(fileName, true);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

            bufferedWriter.write(MySMM);
            bufferedWriter.newLine();
            bufferedWriter.close();
            fileWriter.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    public static void AddUpdate(String MyBaseDir, String MyUpdate) {
        try {
            String fileName = MyBaseDir + "/MyUpdates.txt";
            FileWriter fileWriter = new FileWriter(fileName, true);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

            bufferedWriter.write(MyUpdate);
            bufferedWriter.newLine();
            bufferedWriter.close();
            fileWriter.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    public static boolean CheckForUpdate(String MyBaseDir, String MyUpdate) {
        boolean HasMyFile = false;
        try {
            String MyFileName = MyBaseDir + "/MyUpdates.txt";
            String MyLine;

            FileReader fileReader = new FileReader(MyFileName);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            while ((MyLine = bufferedReader.readLine()) != null) {
                // Substring match, so any line containing MyUpdate counts; unzip stores the full
                // zip path here after a successful extraction.
                if (MyLine.contains(MyUpdate)) {
                    HasMyFile = true;
                    break;
                }
            }
            bufferedReader.close();
            fileReader.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return HasMyFile;
    }

    public static void CheckAdmin() {
        try {
            String MyLocPath = Environment.getExternalStorageDirectory().toString();
            File Myfolder = new File(MyLocPath + "/" + "Edussentials" + "/ADMIN.txt");
            // The presence of ADMIN.txt switches AdminMode on; nothing here sets it back to false.
            if (Myfolder.exists()) {
                AdminMode = true;
                //=== Open the file to Read ==========================================================
                String MyFileName = MyLocPath + "/Edussentials/ADMIN.txt";
                String MyLine;

                FileReader fileReader = new FileReader(MyFileName);
                BufferedReader bufferedReader = new BufferedReader(fileReader);
                while ((MyLine = bufferedReader.readLine()) != null) {
                    // Each line is read as key=value and unknown keys are ignored. A value
                    // containing "=" keeps only the part before its first "="; a known key with no
                    // "=" throws and ends reading the remaining lines.
                    String[] separated = MyLine.split("=");
                    switch (separated[0]) {
                        case "FTPHOST":
                            FTPHOST = separated[1];
                            break;
                        case "USER":
                            FTPUSER = separated[1];
                            break;
                        case "PW":
                            FTPPW = separated[1];
                            break;
                        case "PATH":
                            FTPPATH = separated[1];
                            break;
                    }
                }
                bufferedReader.close();
                fileReader.close();
                //====================================================================================
            } else {
                // Without ADMIN.txt, the four FTP fields get fixed built-in values.
                FTPHOST = "files.example";
                FTPUSER = "server\\ftpuser";
                FTPPW = "FTP_PASSWORD_PLACEHOLDER";
                FTPPATH = "/Edussentials";
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Polls MyFile once a second and sends its percentage to MyHandler under the key "MyProgress"
     * as a string; it sleeps between polls, so it blocks the calling thread until it finishes.
     */
    public static void CallDLProgress(String MyFile, final Handler MyHandler) {
        File Myf = new File(MyFile);
        int MyProgress = 0;
        boolean MyFirstLook = true;
        while (MyProgress < 100) {
            try {
                if (Myf.exists()) {
                    // Float division keeps the fraction: 25,000,000 bytes of 100,000,000 gives 25.
                    // A file larger than MyCurDLFileSize would pass 100, so the value is capped.
                    MyProgress = (int) ((float) Myf.length() / MyCurDLFileSize * 100);
                    if (MyProgress > 100) {
                        MyProgress = 100;
                    }
                    // At 100 the extra 2-second wait comes before the final message; the loop then
                    // ends because MyProgress is no longer below 100.
                    if (MyProgress == 100) {
                        Thread.sleep(2000);
                    }
                    //=== Bundle and pass progress update message to handler ===
                    final Message msg = MyHandler.obtainMessage();
                    final Bundle bundle = new Bundle();
                    bundle.putString("MyProgress", String.valueOf(MyProgress));
                    msg.setData(bundle);
                    MyHandler.sendMessage(msg);
                } else if (!MyFirstLook && !CheckSMMSFDe(MyDataPath + "/Edussentials", MyFile)) {
                    break; // the zip is unzipped and gone, or the movie left the queue: nothing more to follow
                }
                MyFirstLook = false;
                Thread.sleep(1000);
            } catch (Exception e) {
                System.out.println(e.getMessage());
                // Any exception, including an interrupted sleep, ends the polling.
                break;
            }
        }
    }

    public static void unzip(String _zipFile, String _targetLocation, String _MyUPDLANG) {
        Boolean AllWentGood = true;
        ZipInputStream zin = null;
        try {
            // Unzip the file
            System.out.println(_MyUPDLANG);
            // The three lists are reset here and describe only this zip; RemoveFolders,
            // RemoveFiles and WriteSMMFile rely on them after extraction.
            MyFiles.clear();
            MyFolders.clear();
            MyFiles_SMM.clear();
            FileInputStream fin = new FileInputStream(_zipFile);
            zin = new ZipInputStream(fin);
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {

                if (ze.isDirectory()) {
                    // Directories are created and recorded only for "ENG_"; for other codes the
                    // target folders must already exist, or writing the files fails.
                    if (_MyUPDLANG.equals("ENG_")) {
                        dirChecker(_targetLocation + ze.getName());

                        MyFolders.add(_targetLocation + ze.getName());
                    }
                } else {
                    BufferedOutputStream bufout = null;
                    try {
                        // _SMM_ entries are never extracted; their target paths are only collected
                        // for MySMMFile.txt.
                        if (!ze.getName().contains("_SMM_")) {
                            // getSize is -1 when the size is not stored in the entry header and 0
                            // for empty files; in both cases nothing is written, but the path is
                            // still recorded as used so cleanup keeps it.
                            if (ze.getSize() > 0) {
                                FileOutputStream fout = new FileOutputStream(_targetLocation + ze.getName());
                                bufout = new BufferedOutputStream(fout);
                                byte[] buffer = new byte[1024];
                                int read = 0;
                                while ((read = zin.read(buffer)) != -1) {
                                    bufout.write(buffer, 0, read);
                                }

                                zin.closeEntry();
                                bufout.close();
                                fout.close();
                                MyFiles.add(_targetLocation + ze.getName());
                            } else {
                                MyFiles.add(_targetLocation + ze.getName());
                            }
                        } else {
                            MyFiles_SMM.add(_targetLocation + ze.getName());

                        }
                    } catch (Exception e) {
                        System.out.println("Unzipper " + e.getMessage());
                        // A failed entry marks the whole unzip as failed, but later entries are
                        // still extracted.
                        AllWentGood = false;
                    } finally {
                        try { if (bufout != null) bufout.close(); } catch (Exception e) { System.out.println("Unzipper " + e.getMessage()); }
                    }
                }
            }
            zin.close();
            // Only a fully successful unzip deletes the zip and records it; after a failure the
            // zip stays for another try and CheckForUpdate still reports it as not installed.
            if (AllWentGood) {
                File MyFile = new File(_zipFile);
                MyFile.delete();
                if (_MyUPDLANG.equals("ENG_")) {
                    // For "ENG_" the _SMM_ list is written before pruning, then Home is pruned:
                    // first folders, then files, each judged against the entry lists of this zip.
                    WriteSMMFile(MyDataPath + "/" + "Edussentials");
                    RemoveFolders(MyDataPath + "/" + "Edussentials" + "/Home");
                    RemoveFiles(MyDataPath + "/" + "Edussentials" + "/Home");
                }
                // The update record goes under _targetLocation, which must be the folder that
                // CheckForUpdate is later given.
                AddUpdate(_targetLocation, _zipFile);
            }
        } catch (Exception e) {
            System.out.println(e);
        } finally {
            try { if (zin != null) zin.close(); } catch (Exception e) { System.out.println(e); }
        }
    }

    public static void dirChecker(String TheFolder) {
        try {
            File Myfolder = new File(TheFolder);
            // An existing folder is left as is; mkdirs also creates any missing parent folders.
            if (!Myfolder.exists()) {
                boolean success = Myfolder.mkdirs();
                if (success) {
                    System.out.println("Folder Created");
                } else {
                    System.out.println("Failed to create base folder");
                }
            }
        } catch (Exception e) {
            System.out.println("DoThisFirst" + e.getMessage());
        }
    }

    public static void AddToLog(String MyProdID) {
        try {
            final Calendar cc = Calendar.getInstance();
            int year = cc.get(Calendar.YEAR);
            int month = cc.get(Calendar.MONTH);
            // Calendar.MONTH counts from 0, so one is added to get the calendar month.
            month++;
            int mDay = cc.get(Calendar.DAY_OF_MONTH);

            // One log file per ID and session; FileWriter does not create the Log folder, so a
            // missing folder makes the write fail and print its message.
            String fileName = MyDataPath + "/Edussentials/Log/" + MyID +"_" + MySessionID +".txt";
            FileWriter fileWriter = new FileWriter(fileName, true);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

            // Each entry is one semicolon-separated line: year/month/day (month and day not
            // zero-padded), then country, region, city and product ID.
            bufferedWriter.write(Integer.toString(year) + "/" + Integer.toString(month) + "/" + Integer.toString(mDay) + ";" + MyCountry + ";" + MyRegion + ";" + MyCity + ";" + MyProdID);
            bufferedWriter.newLine();
            bufferedWriter.close();
            fileWriter.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    public static void WriteSMMFile(String BaseDir) {
        try {
            String fileName = BaseDir + "/MySMMFile.txt";
            // Overwrites MySMMFile.txt with the _SMM_ paths from the last unzip, one per line, for
            // CheckSMM to search.
            FileWriter fileWriter = new FileWriter(fileName);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

            for (int i = 0; i < MyFiles_SMM.size(); i++) {
                bufferedWriter.write(MyFiles_SMM.get(i));
                bufferedWriter.newLine();
            }

            bufferedWriter.close();
            fileWriter.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    private static void RemoveFolders(String MyFolder)
    {
        try
        {
            File MyFolderList = new File(MyFolder);
            File[] list = MyFolderList.listFiles();
            for (int i = 0; i < list.length; i++)
            {
                // Depth-first: subfolders are pruned before their parent is tested, so a folder
                // emptied of unused children can itself be removed.
                if (list[i].isDirectory())
                {
                    RemoveFolders(MyFolder + "/" + list[i].getName());
                    // A folder is kept if the last unzip listed it; paths built here must match
                    // the unzip target paths exactly, apart from the trailing "/" that
                    // FolderIsUsed adds.
                    if (!FolderIsUsed(MyFolder + "/" + list[i].getName()))
                    {
                        DeleteFolder(MyFolder + "/" + list[i].getName());
                    }
                }
            }
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
    }

    private static void DeleteFolder(String MyFolder)
    {
        try
        {
            File MyFolderDel = new File(MyFolder);
            // Deletes only the direct children, and File.delete fails on a non-empty directory, so
            // the folder itself is removed only when everything inside could be deleted.
            File[] list = MyFolderDel.listFiles();
            for (int i = 0; i < list.length; i++)
            {
                if (list[i].exists())
                {
                    boolean success = list[i].delete();
                    if (success)
                    {
                        System.out.println(MyFolder + " Deleted");
                    }
                }
            }
            boolean success = MyFolderDel.delete();
            if (success)
            {
                System.out.println(MyFolder + " Deleted");
            }
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
    }

    private static boolean FolderIsUsed(String MyFolder)
    {
        boolean MyIsUsed = false;
        // The trailing "/" matches the form of directory entry names, which end in "/" in
        // MyFolders.
        String s = MyFolder + "/";
        try
        {
            for (int i = 0; i < MyFolders.size(); i++)
            {
                if (s.equals(MyFolders.get(i)))
                {
                    MyIsUsed = true;
                    break;
                }
            }
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
        return MyIsUsed;
    }

    private static void RemoveFiles(String MyFolder)
    {
        try
        {
            File MyFolderList = new File(MyFolder);
            File[] list = MyFolderList.listFiles();
            for (int i = 0; i < list.length; i++)
            {
                if (list[i].isDirectory())
                {
                    RemoveFiles(MyFolder + "/" + list[i].getName());
                }
                else
                {
                    // Files not listed by the last unzip are deleted, except paths containing
                    // "_SMM_", which FileIsUsed always treats as used.
                    if (!FileIsUsed(MyFolder + "/" + list[i].getName()))
                    {
                        if (list[i].exists())
                        {
                            boolean success = list[i].delete();
                            if (success)
                            {
                                System.out.println(list[i].getName() + " Deleted");
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
    }

    private static boolean FileIsUsed(String MyFile)
    {
        // A path containing "_SMM_" counts as used even when MyFiles is empty; any other path
        // counts only when it equals an entry in MyFiles exactly.
        boolean MyIsUsed = MyFile.contains("_SMM_");
        try
        {
            for (int i = 0; i < MyFiles.size(); i++)
            {
                if (MyFile.contains("_SMM_"))
                {
                    MyIsUsed = true;
                    break;
                }
                if (MyFiles.get(i).equals(MyFile))
                {
                    MyIsUsed = true;
                    break;
                }
            }
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
        return MyIsUsed;
    }

    public static void copyFile(File sourceFile, File  destFile) throws IOException {
        // Missing parent folders of the destination are created first, so the file can be opened.
        if(!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if(!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            // FileOutputStream truncates an existing destination, so the copy replaces its old
            // content.
            destination = new FileOutputStream(destFile).getChannel();
            // Copies source.size() bytes into the destination, starting at position 0; both
            // channels are closed in the finally block, even when the copy throws.
            destination.transferFrom(source, 0, source.size());
        }
        finally {
            if(source != null) {
                source.close();
            }
            if(destination != null) {
                destination.close();
            }
        }
    }

}
