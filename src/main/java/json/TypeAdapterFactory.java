package json;

import reflect.TypeToken;

/**
 * Returns an adapter for the given type, built with the supplied Gson instance.
 */
public interface TypeAdapterFactory {
    <T> TypeAdapter<T> create(Gson json, TypeToken<T> type);
}
