// Stand-in for the D180 reader SDK's error (com.pos.reader.ReaderException).
package com.pos.reader;

public class ReaderException extends Exception {
    public ReaderException(String message) {
        super(message);
    }
}
