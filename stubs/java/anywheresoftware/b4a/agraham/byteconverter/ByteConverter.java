// Stand-in for the ByteConverter library: written from the calls that mn makes, not the original.
package anywheresoftware.b4a.agraham.byteconverter;

import java.io.UnsupportedEncodingException;

public class ByteConverter {

    public String StringFromBytes(byte[] bytes, String encoding) throws UnsupportedEncodingException {
        return new String(bytes, encoding);
    }
}
