// Stand-in for Google Play services' ObjectWrapper: wraps an object for a remote call.
package j4;

public class b<T> {
    public final T a;

    public b(T object) {
        this.a = object;
    }
}
