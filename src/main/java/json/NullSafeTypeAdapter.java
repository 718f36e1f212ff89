package json;

import stream.JsonReader;
import stream.JsonToken;
import stream.JsonWriter;

public class NullSafeTypeAdapter extends TypeAdapter {

    public final TypeAdapter delegate;

    public NullSafeTypeAdapter(TypeAdapter delegate) {
        this.delegate = delegate;
    }

    /**
     * When the next token is NULL, null is returned and the delegate is never called.
     */
    @Override
    public Object read(JsonReader reader) {
        if (reader.c0() == JsonToken.NULL) {
            reader.Y();
            return null;
        }
        return delegate.read(reader);
    }

    @Override
    public void write(JsonWriter writer, Object value) {
        // Null values likewise never reach the delegate on write.
        if (value == null) {
            writer.P();
        } else {
            delegate.write(writer, value);
        }
    }
}
