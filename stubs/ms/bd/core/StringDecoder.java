// Stand-in for the code protector's string decoder. StatusMonitor's strings stay hidden: this
// decodes nothing and answers every request with the empty string.
package ms.bd.core;

public class StringDecoder {

    public static Object getString(int id, int flags, long seed, String text, byte[] data) {
        return "";
    }
}
