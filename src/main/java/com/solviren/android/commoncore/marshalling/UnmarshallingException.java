package com.solviren.android.commoncore.marshalling;

/**
 * Thrown when input can't be turned into the model it describes.
 */
public class UnmarshallingException extends Exception {

    public UnmarshallingException(String message) {
        super(message);
    }

    public UnmarshallingException(String message, Throwable cause) {
        super(message, cause);
    }
}
