// Stand-in for DSBridge (not served): hands a native method's answer back to the page.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T value);
}
