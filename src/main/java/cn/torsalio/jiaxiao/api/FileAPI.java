/*
 * Reads an input stream to its end and returns everything read as one byte array.
 */
package cn.torsalio.jiaxiao.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileAPI {
	/**
	 * Each read copies only the ch bytes actually returned, so a 2500-byte stream arrives as 1024,
	 * 1024 and 452 bytes with no padding; the stream is left open for the caller to close.
	 */
	public static byte[] getBytesFromStream(InputStream imagein) throws IOException {
        ByteArrayOutputStream bytestream=new ByteArrayOutputStream();
        int ch;
        byte imgdata[] = new byte[1024];
        while ((ch = imagein.read(imgdata, 0, imgdata.length)) != -1) {
                bytestream.write(imgdata, 0, ch);
        }
        byte imgdata_final[]=bytestream.toByteArray();
        return imgdata_final;
    }
}
