package gif;

import com.briralor.walocalstoragestickers.FileUtils;
import com.bumptech.glide.gifdecoder.GifHeaderParser;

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
        byte[] bytes = FileUtils.readBytes(input);
        if (bytes == null) {
            throw new IOException("cannot read the GIF");
        }
        return new GifHeaderParser().setData(bytes).isAnimated();
    }
}
