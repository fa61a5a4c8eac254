package com.solviren.android.commoncore.marshalling;

/**
 * Turns an input of type I into a model of type T.
 */
public interface Unmarshaller<I, T> {
    T unmarshal(I in) throws UnmarshallingException;
}
