/*
 * Replacement for ftp4j's FTPFile (it.sauronsoftware.ftp4j, served by no registry here):
 * an entry of a remote directory listing, with the one member the app calls.
 */
package it.sauronsoftware.ftp4j;

public class FTPFile {
    private final String name;

    public FTPFile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
