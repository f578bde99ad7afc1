/*
 * Replacement for ftp4j's FTPDataTransferException (it.sauronsoftware.ftp4j, served by no registry
 * here): a file transfer broke off on the data connection.
 */
package it.sauronsoftware.ftp4j;

public class FTPDataTransferException extends Exception {
    public FTPDataTransferException(String message, Throwable cause) {
        super(message, cause);
    }
}
