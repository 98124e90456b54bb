package gif;

import com.bumptech.glide.gifdecoder.GifHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells whether a GIF stream holds more than one frame, through Glide's GIF header parser.
 */
public class GifDecoder {
    private InputStream input;

    public void setInput(InputStream input) {
        this.input = input;
    }

    public boolean isAnimated() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        int n;
        while ((n = input.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return new GifHeaderParser().setData(bytes.toByteArray()).isAnimated();
    }
}
