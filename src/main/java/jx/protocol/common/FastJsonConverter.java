/*
 * Converts Retrofit bodies to and from JSON text. fromBody buffers the whole reply, decodes it
 * with the declared or default charset and parses it into the target generic type. toBody
 * serializes the object with fastjson into UTF-8 bytes.
 */
package jx.protocol.common;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Retrofit converter that reads and writes JSON with fastjson, the JSON library of the rest of the
 * app.
 */
public class FastJsonConverter implements Converter {

    private static final String CHARSET = "UTF-8";

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        String charset = CHARSET;
        // Without a mime type the default stays UTF-8. With one, its charset parameter wins, so
        // "application/json; charset=ISO-8859-1" decodes as Latin-1.
        if (body.mimeType() != null) {
            charset = MimeUtil.parseCharset(body.mimeType(), CHARSET);
        }
        InputStream in = null;
        try {
            in = body.in();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return JSON.parseObject(new String(out.toByteArray(), charset), type);
        } catch (IOException e) {
            throw new ConversionException(e);
        } catch (RuntimeException e) {
            throw new ConversionException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        try {
            return new TypedByteArray("application/json; charset=" + CHARSET,
                    JSON.toJSONString(object).getBytes(CHARSET));
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
