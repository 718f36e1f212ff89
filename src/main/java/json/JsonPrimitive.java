/*
 * Immutable JSON scalar holding a non-null Boolean, Number or String, with conversions between
 * those forms and value-based equality. Numbers compare by value across boxed types, and strings
 * convert to numbers lazily.
 */
package json;

import java.math.BigInteger;
import java.util.Objects;

import com.google.gson.JsonElement;
import com.google.gson.internal.LazilyParsedNumber;

public final class JsonPrimitive extends JsonElement {
    public final Object value;

    public JsonPrimitive(Boolean bool) {
        this.value = Objects.requireNonNull(bool);
    }

    /** Immutable, so the copy is itself. */
    @Override
    public JsonPrimitive deepCopy() {
        return this;
    }

    public boolean asBoolean() {
        // Non-Boolean values go through their string form, so only text equal to true ignoring
        // case gives true; the number 1 gives false.
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(asString());
    }

    public String asString() {
        if (value instanceof Number) {
            // Numbers print through their own toString, for example Integer 5 as 5 and Double 5.0
            // as 5.0.
            return asNumber().toString();
        } else if (value instanceof Boolean) {
            return ((Boolean) value).toString();
        } else {
            return (String) value;
        }
    }

    public JsonPrimitive(Number number) {
        this.value = Objects.requireNonNull(number);
    }

    public JsonPrimitive(String string) {
        this.value = Objects.requireNonNull(string);
    }

    public static boolean isIntegral(JsonPrimitive primitive) {
        if (primitive.value instanceof Number) {
            Number number = (Number) primitive.value;
            // Any other Number, such as Double, Float or BigDecimal, is not integral, and neither
            // is a String holding digits.
            return number instanceof BigInteger || number instanceof Long || number instanceof Integer
                    || number instanceof Short || number instanceof Byte;
        }
        return false;
    }

    public Number asNumber() {
        // A String is wrapped in a LazilyParsedNumber, which parses only when a numeric value is
        // asked for.
        return value instanceof String ? new LazilyParsedNumber((String) this.value) : (Number) value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        JsonPrimitive other = (JsonPrimitive) obj;
        if (value == null) {
            return other.value == null;
        }
        // Integer 1 and Long 1 are equal here because both reduce to the long 1.
        if (isIntegral(this) && isIntegral(other)) {
            return asNumber().longValue() == other.asNumber().longValue();
        }
        // A String never equals a Number: the string "5" and the integer 5 compare with
        // String.equals and give false.
        if (!(value instanceof Number && other.value instanceof Number)) {
            return value.equals(other.value);
        }
        // Other number pairs compare as doubles, so Double 1.0 equals Integer 1.
        double v1 = asNumber().doubleValue();
        double v2 = other.asNumber().doubleValue();
        // Two NaN values count as equal
        return v1 == v2 || (Double.isNaN(v1) && Double.isNaN(v2));
    }

    @Override
    public int hashCode() {
        if (value == null) {
            return 31;
        }
        if (isIntegral(this)) {
            long bits = asNumber().longValue();
            return (int) (bits ^ (bits >>> 32));
        }
        if (value instanceof Number) {
            long bits = Double.doubleToLongBits(asNumber().doubleValue());
            return (int) (bits ^ (bits >>> 32));
        }
        return value.hashCode();
    }
}
