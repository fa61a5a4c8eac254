/*
 * Narrows Unmarshaller to JSONObject input, leaving only the model type open.
 */
package com.solviren.android.commoncore.marshalling;

import org.json.JSONObject;

public interface JsonObjectUnmarshaller<T> extends Unmarshaller<JSONObject, T> {
}
