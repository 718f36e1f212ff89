/*
 * Gson's TypeAdapter base, with write and read redeclared abstract so every subclass here must
 * supply both.
 */
package json;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public abstract class TypeAdapter<T> extends com.google.gson.TypeAdapter<T> {

    public abstract void write(JsonWriter writer, T value) throws IOException;

    public abstract T read(JsonReader reader) throws IOException;
}
