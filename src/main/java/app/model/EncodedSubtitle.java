/*
 * Holds the received text unchanged; it does no decoding itself.
 */
package app.model;

/**
 * A downloaded subtitle as the service sends it: Base64 text of gzip bytes.
 */
public class EncodedSubtitle {

    public final String data;

    public EncodedSubtitle(String data) {
        this.data = data;
    }
}
