/*
 * Replacement for ftp4j's FTPException (it.sauronsoftware.ftp4j, served by no registry here):
 * the server refused a command. The message is the text of the server's reply, without its code.
 */
package it.sauronsoftware.ftp4j;

/**
 * No reply code, unlike ftp4j's, which has getCode.
 */
public class FTPException extends Exception {
    public FTPException(String message) {
        super(message);
    }
}
