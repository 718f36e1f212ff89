package json;

import stream.JsonReader;
import stream.JsonWriter;

/**
 * Converts values of T to and from JSON through the stream reader and writer.
 */
public abstract class TypeAdapter<T> {

    public abstract void write(JsonWriter writer, T value);

    public abstract T read(JsonReader reader);
}
