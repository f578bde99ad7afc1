/*
 * Replacement for ftp4j's FTPClient (it.sauronsoftware.ftp4j, served by no registry here), with only
 * the members the app calls. The protocol is handed on to Apache Commons Net. As ftp4j does,
 * connect(host) uses port 21; the client works in passive mode with binary transfers, and a refused
 * command throws an FTPException carrying the server's reply text.
 */
package it.sauronsoftware.ftp4j;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

public class FTPClient {
    private final org.apache.commons.net.ftp.FTPClient client = new org.apache.commons.net.ftp.FTPClient();

    /**
     * In ftp4j, connect returns the server's welcome lines; this stub returns nothing.
     */
    public void connect(String host) throws IOException, FTPException {
        client.connect(host, 21);
        if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
            FTPException refused = refused();
            client.disconnect();
            throw refused;
        }
    }

    public void login(String user, String password) throws IOException, FTPException {
        if (!client.login(user, password)) {
            throw refused();
        }
        client.enterLocalPassiveMode();
        client.setFileType(FTP.BINARY_FILE_TYPE);
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public void setAutoNoopTimeout(long millis) {
        client.setControlKeepAliveTimeout(Duration.ofMillis(millis));
    }

    public void changeDirectory(String path) throws IOException, FTPException {
        if (!client.changeWorkingDirectory(path)) {
            throw refused();
        }
    }

    /**
     * Each entry here has only a name, taken from a name listing with any path removed. ftp4j's
     * list() also gives each entry's type, size and date.
     */
    public FTPFile[] list() throws IOException, FTPException {
        String[] names = client.listNames();
        if (names == null) {
            throw refused();
        }
        FTPFile[] files = new FTPFile[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = new FTPFile(names[i].substring(names[i].lastIndexOf('/') + 1));
        }
        return files;
    }

    public long fileSize(String path) throws IOException, FTPException {
        String size = client.getSize(path);
        if (size == null) {
            throw refused();
        }
        return Long.parseLong(size.trim());
    }

    public void download(String remotePath, File localFile) throws IOException, FTPException, FTPDataTransferException {
        boolean done;
        try (OutputStream out = new FileOutputStream(localFile)) {
            done = client.retrieveFile(remotePath, out);
        } catch (IOException e) {
            throw new FTPDataTransferException(e.getMessage(), e);
        }
        if (!done) {
            throw refused();
        }
    }

    public void upload(File file) throws IOException, FTPException, FTPDataTransferException {
        boolean done;
        try (InputStream in = new FileInputStream(file)) {
            done = client.storeFile(file.getName(), in);
        } catch (IOException e) {
            throw new FTPDataTransferException(e.getMessage(), e);
        }
        if (!done) {
            throw refused();
        }
    }

    public void disconnect(boolean sendQuitCommand) throws IOException {
        if (sendQuitCommand) {
            client.logout();
        }
        client.disconnect();
    }

    public void abruptlyCloseCommunication() throws IOException {
        client.disconnect();
    }

    /**
     * Only the reply text is kept. ftp4j's FTPException also carries the reply code, through
     * getCode().
     */
    private FTPException refused() {
        String reply = client.getReplyString();
        return new FTPException(reply == null ? "" : reply.replaceFirst("^\\d{3}[ -]", "").trim());
    }
}
