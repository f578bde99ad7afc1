/*
 * Moves content between the device and an FTP server and reports progress to the UI through an
 * Android Handler, using one shared ftp4j client and static state in MyFunctions. StartFTP can
 * first unpack the bundled home archive. It then connects via FTPConnect and pulls
 * language-prefixed update archives through GetUpdates and downloadSingleFile. Afterwards it
 * reconnects to upload the ID file and log files, then disconnects. StartFTPSMM works through a
 * queue of pending files, downloading each one and removing it from the queue on success.
 * NothingWentWrong carries the outcome of the latest connect or download to whichever method reads
 * it next.
 */
package asynctaskcallback.instinctcoder.com.edussentials;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferException;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

public class MyFTPMethods {
    /**
     * Written out one entry per line by WriteSMMFile.
     */
    public ArrayList<String> MyFiles_SMM = new ArrayList<String>();
    /**
     * Reset to true at the start of each download attempt and set false by any connect or transfer
     * failure. Callers read it right after downloadSingleFile returns to decide whether to unzip
     * or dequeue.
     */
    public boolean NothingWentWrong = true;
    /**
     * Reused by every method here. FTPConnect drops any earlier session on it before reconnecting.
     */
    public FTPClient ftpClient = new FTPClient();
    public boolean MyInitialDownLoadDone = false;
    public boolean MyUnZipDone = false;

    public MyFTPMethods(){
    }

    /**
     * MyInitialDownLoad false means the bundled archive is not yet installed. The two separate try
     * blocks let the upload phase run even when unpacking or updating throws.
     */
    public void StartFTP(String MyLocalHomePath, Handler MyHandler, boolean MyInitialDownLoad)  {

        String MyRemoteHomePath;

        try {
            if(!MyInitialDownLoad) {
                //InitialDownload
                File dstFile = new File(MyLocalHomePath + "/Home.zip");
                // Copies MyHomeZipIN to Home.zip in 1 KB chunks; the finally block closes both
                // streams even if a read or write fails.
                FileOutputStream out = new FileOutputStream(dstFile);
                byte[] buff = new byte[1024];
                int read;
                try {
                    while ((read = MyFunctions.MyHomeZipIN.read(buff)) > 0) {
                        out.write(buff, 0, read);
                    }
                } finally {
                    MyFunctions.MyHomeZipIN.close();
                    out.close();
                }

                // Extraction is called with the "ENG_" prefix argument; the marker file and the
                // MyInitDone message follow only if it returns without throwing.
                MyFunctions.unzip(MyLocalHomePath + "/Home.zip",MyLocalHomePath + "/", "ENG_");
                MyUnZipDone = true;

                FileWriter fileWriter = new FileWriter(MyLocalHomePath + "/InitialDownload.txt");
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.write("Initial_download_completed");
                bufferedWriter.close();
                MyInitialDownLoadDone = true;
                Message msg = MyHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("MyInitDone", "Initial Download completed");
                msg.setData(bundle);
                MyHandler.sendMessage(msg);
            }

            //Updates first
            if(!MyFunctions.ComeBackFirstTime && !MyFunctions.UpDateIsRunning) {
                // Updates run only when neither ComeBackFirstTime nor UpDateIsRunning is set. The
                // two-second wait happens before the connect.
                Thread.sleep(2000);
                // A non-empty FTPHOST selects the configured FTPPATH as remote root; otherwise
                // "/Edussentials" is used.
                if( MyFunctions.FTPHOST != "") {
                    MyRemoteHomePath = MyFunctions.FTPPATH;
                }else{
                    MyRemoteHomePath = "/Edussentials";
                }

                if(FTPConnect(MyHandler)) {

                    GetUpdates(MyLocalHomePath, MyHandler, MyRemoteHomePath);
                    // GetUpdates sets UpDateIsRunning when it finds a new archive; it is cleared
                    // here once GetUpdates returns.
                    MyFunctions.UpDateIsRunning = false;
                }
            }
        }catch(Exception e){
            System.out.println(e.getMessage());
        }

        try {
            //IDFiles
            if( MyFunctions.FTPHOST != "") {
                MyRemoteHomePath = MyFunctions.FTPPATH;
            }else{
                MyRemoteHomePath = "/Edussentials";
            }

            Thread.sleep(2000);
            // This second connect starts by abruptly closing whatever session the update phase
            // left open.
            if(FTPConnect(MyHandler)) {
                // The 10000 ms auto-NOOP keeps the control connection alive during the uploads
                // that follow.
                ftpClient.setAutoNoopTimeout(10000);
                SendIDFile(MyRemoteHomePath + "/IDFiles", MyLocalHomePath + "/MyID");
                SendLogFiles(MyRemoteHomePath + "/LogFiles", MyLocalHomePath + "/Log");
                // The true argument asks ftp4j to send QUIT before closing.
                ftpClient.disconnect(true);
            }

        }catch(Exception e){
            System.out.println(e.getMessage());
        }
    }

    /**
     * SMMDownloadIsRunning makes a second concurrent call return at once. The flag is cleared both
     * on normal exit and in the catch.
     */
    public void StartFTPSMM(Handler MyHandler){

        String MyRemoteHomePath;

        if( MyFunctions.FTPHOST != "") {
            MyRemoteHomePath = MyFunctions.FTPPATH;
        }else{
            MyRemoteHomePath = "/Edussentials";
        }

        try {
            if(!MyFunctions.SMMDownloadIsRunning) {
                MyFunctions.SMMDownloadIsRunning = true;

                if(FTPConnect(MyHandler)) {
                    String MySMMFile = "DUMMY";
                    String MySMMFileTry = "DUMMY";
                    // The loop ends when CheckSMMSFD returns an empty name.
                    while (MySMMFile != "") {
                        MySMMFile = MyFunctions.CheckSMMSFD(MyFunctions.MyDataPath + "/Edussentials");
                        // The same name twice in a row means the previous download failed and the
                        // entry was not dequeued. The entry is then removed and added again
                        // through RemoveSMM and AddSMMSFD.
                        if (MySMMFile.equals(MySMMFileTry)) {
                            MyFunctions.RemoveSMM( MyFunctions.MyDataPath + "/Edussentials", MySMMFile);
                            MyFunctions.AddSMMSFD( MyFunctions.MyDataPath + "/Edussentials", MySMMFile);
                        }
                        MySMMFileTry = MySMMFile;

                        if (MySMMFile != "") {
                            // The remote path is the remote root plus the text after the first
                            // "Edussentials" in the local path. For example,
                            // "/data/Edussentials/Home/a.mp4" with root "/Edussentials" becomes
                            // "/Edussentials/Home/a.mp4".
                            String[] split = MySMMFile.split("Edussentials");
                            String MyRemoteFile = MyRemoteHomePath + split[1];
                            downloadSingleFile(MyRemoteFile, MySMMFile, MyHandler, true);
                            // A failed download leaves the entry queued, so the next pass sees the
                            // same name.
                            if (NothingWentWrong == true) {
                                MyFunctions.RemoveSMM( MyFunctions.MyDataPath + "/Edussentials", MySMMFile);
                            }
                            Thread.sleep(3000);
                        }
                    }
                    ftpClient.disconnect(true);
                }
                MyFunctions.SMMDownloadIsRunning = false;
            }
        }catch(Exception e){
            System.out.println(e.getMessage());
            MyFunctions.SMMDownloadIsRunning = false;
        }
    }

    /**
     * Makes up to 51 attempts (MyRetry 0 to 50) and returns whether the client reports a
     * connection. Each failure sleeps 100 seconds, so total failure blocks for about 85 minutes,
     * and this must not run on the UI thread.
     */
    public Boolean FTPConnect(Handler MyHandler){
        int MyRetry = 0;
        boolean MyIsConnected = false;

        try {
            while (MyRetry <= 50) {
                try {
                    if (MyRetry > 0) SendErrorMessage(MyHandler, true);
                    try {
                        // Throws when no session exists yet; that is logged and ignored, so a
                        // fresh connect can follow.
                        ftpClient.abruptlyCloseCommunication();
                    }catch(Exception e){
                        System.out.println("FTPConnect " + e.getMessage());
                    }
                    if( MyFunctions.FTPHOST != "") {
                        ftpClient.connect(MyFunctions.FTPHOST);
                        ftpClient.login(MyFunctions.FTPUSER, MyFunctions.FTPPW);
                    }else{
                        ftpClient.connect("ftp.example");
                        ftpClient.login("ftpuser", "YOUR_FTP_PASSWORD");
                    }
                    if(ftpClient.isConnected()) {
                        MyIsConnected = true;
                        // Setting the counter to 51 ends the loop after a successful login.
                        MyRetry = 51;
                    }
                } catch (SocketException | FTPException | SocketTimeoutException e) {
                    System.out.println(e.getMessage());
                    NothingWentWrong = false;
                    MyRetry++;
                    SendErrorMessage(MyHandler, true);
                    // Any failure clears UpDateIsRunning, which lets a later StartFTP call attempt
                    // updates again.
                    MyFunctions.UpDateIsRunning = false;
                    Thread.sleep(100000);
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    NothingWentWrong = false;
                    MyRetry++;
                    SendErrorMessage(MyHandler, true);
                    MyFunctions.UpDateIsRunning = false;
                    Thread.sleep(100000);
                }
            }
        }catch(Exception e){
            System.out.println("FTPConnect " + e.getMessage());
        }
        //End connect FTP
        return MyIsConnected;
    };


    /**
     * Lists the remote Updates folder and keeps names for the current language or "ENG_". It
     * downloads and extracts, in sorted order, each one CheckForUpdate does not report as
     * installed. Any exception abandons the rest of the pass.
     */
    public void GetUpdates(String MyLocalHomePath, Handler MyHandler, String MyRemotePath){

        boolean MyFirstUDCheck = true;
        boolean MyHaveUpdates = false;

        try {

            ftpClient.changeDirectory(MyRemotePath + "/Updates/");
            FTPFile[] remoteFiles = ftpClient.list();
            ArrayList<String> MyUpdateFiles = new ArrayList<>();

            for(int i = 0; i < remoteFiles.length; i++) {
                // With MySetLang "FRA", both "FRA_01.zip" and "ENG_02.zip" pass and "DEU_03.zip"
                // does not. A name shorter than four characters throws here and ends the pass
                // through the outer catch.
                if(remoteFiles[i].getName().substring(0 ,4).equals(MyFunctions.MySetLang + "_") || remoteFiles[i].getName().substring(0 ,4).equals("ENG_")){
                    MyUpdateFiles.add(remoteFiles[i].getName());
                }
            }

            // The sort is lexicographic, so every "ENG_" archive installs before every "FRA_"
            // archive, and within a prefix archives install in name order.
            Collections.sort(MyUpdateFiles);

            for(int i = 0; i < MyUpdateFiles.size(); i++) {
                if ( MyFunctions.CheckForUpdate( MyLocalHomePath, MyUpdateFiles.get(i)) != true) {

                    // The "downloading" notice and UpDateIsRunning are set once, on the first
                    // missing archive only.
                    if(MyFirstUDCheck){
                        MyFirstUDCheck = false;
                        MyHaveUpdates = true;
                        Message msg = MyHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("MyUpdates", MyFunctions.SetMyText("Updatesaredownloading"));
                        msg.setData(bundle);
                        MyHandler.sendMessage(msg);
                        MyFunctions.UpDateIsRunning = true;
                    }

                    downloadSingleFile(MyRemotePath + "/Updates/" + MyUpdateFiles.get(i), MyLocalHomePath + "/Updates/" + MyUpdateFiles.get(i), MyHandler, true);

                    // Only a successful download is extracted. The archive's own four-character
                    // prefix is passed to unzip.
                    if (NothingWentWrong == true) {
                        //unzip
                        MyFunctions.unzip(MyLocalHomePath + "/Updates/" + MyUpdateFiles.get(i),MyLocalHomePath + "/",MyUpdateFiles.get(i).substring(0 ,4));


                        Message msg = MyHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("MyUpdatesDone", MyFunctions.SetMyText("MyUpdatesDone"));
                        msg.setData(bundle);
                        MyHandler.sendMessage(msg);

                    }
                }
            }

            // After any new archive, the structure is reloaded, and the installed and done notices
            // are posted.
            if(MyHaveUpdates){
                MyLoadStructure();

                Message msg = MyHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("MyUpdates", MyFunctions.SetMyText("UpdatesareInstalled"));
                msg.setData(bundle);
                MyHandler.sendMessage(msg);

                Message msg2 = MyHandler.obtainMessage();
                Bundle bundle2 = new Bundle();
                bundle2.putString("MyUpdatesDone", MyFunctions.SetMyText("MyUpdatesDone"));
                msg2.setData(bundle2);
                MyHandler.sendMessage(msg2);
            }

        }catch(Exception e){
            System.out.println(e.getMessage());
        }

    };

    /**
     * Empties MyStructure synchronously, then rebuilds it on a new thread. Code reading
     * MyStructure right after this call can see it empty or partly filled.
     */
    public void MyLoadStructure(){

        try {
            MyFunctions.MyStructure.clear();
            Runnable LSrunnable = new Runnable() {
                @Override
                public void run() {

                    MyFunctions.LoadStructure(MyFunctions.MyDataPath + "/Edussentials/Home");

                }
            };

            Thread mythread = new Thread(LSrunnable);
            mythread.start();

        }catch(Exception e){
            System.out.println(e.getMessage());
        }

    };

    /**
     * Uses an outer retry loop for setup failures and an inner loop for the transfer itself, each
     * allowing six attempts. MyRetry2 is not reset between outer attempts. A completed inner loop
     * always ends the outer loop, so outer retries happen only when the size lookup or file
     * handling throws.
     */
    public void downloadSingleFile(String MyRemotePath, String MyLocalPath, Handler MyHandler, Boolean ForSMMOnly) {
        Boolean SomeThingWentWrongHere = false;
        int MyRetry1 = 0;
        int MyRetry2 = 0;

        while (MyRetry1 <= 5) {
            SendErrorMessage(MyHandler, false);
            try {
                File MyFile = new File(MyLocalPath);
                // The stale local copy is removed before downloading.
                if(MyFile.exists())  MyFile.delete();
                if(ForSMMOnly){
                    // For queued downloads, the remote size and path are published in
                    // MyCurDLFileSize and MyCurDLFileName before the transfer.
                    MyFunctions.MyCurDLFileSize = ftpClient.fileSize(MyRemotePath);
                    MyFunctions.MyCurDLFileName = MyRemotePath;
                }

                NothingWentWrong = true;
                SendErrorMessage(MyHandler, false);
                System.out.println("Checking file : " + MyLocalPath );
                File MyRemFile = new File(MyLocalPath);

                while (MyRetry2 <= 5) {
                    SomeThingWentWrongHere = false;
                    // An empty-text message clears the error banner before each retry.
                    if (MyRetry2 > 0) SendErrorMessage(MyHandler, false);
                    try {
                        ftpClient.download(MyRemotePath, MyRemFile);
                        MyRetry2 = 6;
                    } catch (SocketException | FTPException | FTPDataTransferException | SocketTimeoutException e) {
                        System.out.println(e.getMessage());
                        SomeThingWentWrongHere = true;
                        MyRetry2++;
                        SendErrorMessage(MyHandler, true);
                        // Transfer errors wait 10 seconds and reconnect before the next try. Other
                        // exceptions retry immediately without reconnecting.
                        Thread.sleep(10000);
                        FTPConnect(MyHandler);
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                        SomeThingWentWrongHere = true;
                        MyRetry2++;
                    }
                }
                // The flag is reset on every inner attempt, so only the last attempt's outcome
                // reaches NothingWentWrong.
                if (SomeThingWentWrongHere) NothingWentWrong = false;
                MyRetry1 = 6;

            } catch (SocketException | FTPException | SocketTimeoutException e) {
                System.out.println(e.getMessage());
                NothingWentWrong = false;
                MyRetry1++;

                SendErrorMessage(MyHandler, true);
                FTPConnect(MyHandler);
                // For queued files, a "File not found" reply counts as success, so StartFTPSMM
                // dequeues the missing entry instead of retrying it forever.
                if(ForSMMOnly && e.getMessage().equals("File not found")){
                    NothingWentWrong = true;
                    MyRetry1 = 6;
                }
            } catch (Exception e) {
                System.out.println(e.getMessage());
                NothingWentWrong = false;
                MyRetry1++;
            }
        }
    }

    /**
     * Posts under the key MyProgressError; an empty string is posted when HasError is false.
     */
    public void SendErrorMessage(Handler MyHandler, boolean HasError){
        Message msg = MyHandler.obtainMessage();
        Bundle bundle = new Bundle();
        String MyProgress;
        if(HasError){
            // SetMyText returning its key unchanged selects the built-in English text instead.
            if(MyFunctions.SetMyText("A Download error").equals("A Download error")) {
                MyProgress = "A Download error occurred, Please check your internet connection. Edussentials is trying to recover…";
            }else {
                MyProgress = MyFunctions.SetMyText("A Download error");
            }
        }else{
            MyProgress = "";
        }
        bundle.putString("MyProgressError", MyProgress);
        msg.setData(bundle);
        MyHandler.sendMessage(msg);
    }

    /**
     * Takes the last name listFiles returns, and listFiles order is unspecified. It uploads that
     * file only if no remote file in the folder has the same name. A missing local folder makes
     * listFiles return null, and the catch then skips the upload.
     */
    private void SendIDFile(String MyRemoteIDFiles, String MyLocalHomeIDFilesPath) {

        try {
            String MyIDFile = "";
            File MyIDFolder = new File(MyLocalHomeIDFilesPath);
            //get that one file from the directory
            Boolean FileExist = false;
            File[] files = MyIDFolder.listFiles();
            for (File file : files) {
                MyIDFile = file.getName();
            }

            if(!MyIDFile.isEmpty()){
              //Set the dir
              ftpClient.changeDirectory(MyRemoteIDFiles);
              //Check whether the file is already on the server
              FTPFile[] remoteFiles = ftpClient.list();
              for (FTPFile remoteFile : remoteFiles) {
                    if(remoteFile.getName().equals(MyIDFile)){
                        FileExist = true; // file already exist
                    }
              }

              if(!FileExist){
                  //Create a file to upload
                  File MyFile = new File(MyLocalHomeIDFilesPath + "/" + MyIDFile);
                  //upload the file
                  ftpClient.upload(MyFile);
              };
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

    }

    /**
     * Uploads every file in the local log folder and deletes each one only after its upload
     * returns. A failed upload stops the loop and leaves that file and the rest for a later run.
     */
    private void SendLogFiles(String MyRemoteLogFiles, String MyLocalHomeLogFilesPath) {

        try {
            //Set the dir
            ftpClient.changeDirectory(MyRemoteLogFiles);

            String MyLogFile = "";
            File MyLogFolder = new File(MyLocalHomeLogFilesPath);
            File[] files = MyLogFolder.listFiles();
            for (File file : files) {
                MyLogFile = file.getName();
                //Create a file to upload
                File MyFile = new File(MyLocalHomeLogFilesPath + "/" + MyLogFile);
                //upload the file
                ftpClient.upload(MyFile);

                MyFile.delete();
            }

        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

    }

    /**
     * Overwrites MySMMFile.txt on each call.
     */
    public void WriteSMMFile(String BaseDir){
        try {

            String fileName = BaseDir + "/MySMMFile.txt";
            FileWriter fileWriter = new FileWriter(fileName);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            for(int i = 0; i < MyFiles_SMM.size(); i++) {
                bufferedWriter.write(MyFiles_SMM.get(i));
                bufferedWriter.newLine();
            }
            bufferedWriter.close();
            fileWriter.close();
        }catch(Exception e){System.out.println(e.getMessage());}
    }

    /**
     * Reads the JSON response as text and extracts fields by splitting on the first occurrence of
     * each key name. Any parse or network failure is printed and leaves the rest of the fields
     * unchanged.
     */
    public void getCurrentLoc() {
        try {
            URL url = new URL("http://freegeoip.net/json/");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            StringBuffer response = new StringBuffer();
            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();
            // For `"country_name":"Spain",` the text after the key is `":"Spain",…`; substring(3)
            // drops `":"` and split(",")[0] leaves `Spain"`. The last character is then cut,
            // giving Spain.
            String value = response.toString().split("country_name")[1].substring(3).split(",")[0];
            MyFunctions.MyCountry = value.substring(0, value.length()-1);
            value = response.toString().split("region_name")[1].substring(3).split(",")[0];
            MyFunctions.MyRegion = value.substring(0, value.length()-1);
            value = response.toString().split("city")[1].substring(3).split(",")[0];
            MyFunctions.MyCity = value.substring(0, value.length()-1);
            // Numbers are unquoted, so substring(2) drops only `":`, and `"latitude":40.4,` yields
            // 40.4.
            value = response.toString().split("latitude")[1].substring(2).split(",")[0];
            MyFunctions.MyLat = value;
            value = response.toString().split("longitude")[1].substring(2).split(",")[0];
            MyFunctions.MyLong = value;
        } catch ( Exception e) {
            System.out.println(e.getMessage());
        }
    }

}
