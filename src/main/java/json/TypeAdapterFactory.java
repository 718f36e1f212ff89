/*
 * Narrows Gson's factory so create returns this package's TypeAdapter type.
 */
package json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public interface TypeAdapterFactory extends com.google.gson.TypeAdapterFactory {
    @Override
    <T> TypeAdapter<T> create(Gson json, TypeToken<T> type);
}
