// Stand-in for the DSBridge library's CompletionHandler: how an async bridge method answers the page.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);
}
