// Stand-in for the DSBridge library's OnReturnValue: gets the page handler's answer to callHandler.
package wendu.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
