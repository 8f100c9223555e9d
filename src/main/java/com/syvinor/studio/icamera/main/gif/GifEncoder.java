package com.syvinor.studio.icamera.main.gif;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Writes an endlessly looping GIF89a. The first frame fixes the picture size (later frames are
 * scaled to it) and is written when the output path is set; each frame gets its own palette of up
 * to 256 colours (median cut) and LZW-coded pixels; finish() ends and closes the file.
 */
public class GifEncoder {
    /** GifConvertTask samples 4 frames per second, so each frame shows for 1/4 s (25 cs). */
    private static final int FRAME_DELAY_CS = 100 / 4;
    private Bitmap firstFrame;
    private OutputStream out;
    private int width;
    private int height;

    public void setFirstFrame(Bitmap bitmap) {
        firstFrame = bitmap;
    }

    public void setOutputPath(String path) throws IOException {
        out = new BufferedOutputStream(new FileOutputStream(path));
        width = firstFrame.getWidth();
        height = firstFrame.getHeight();
        writeAscii("GIF89a");
        writeShort(width);
        writeShort(height);
        // no global colour table, 8 bits per primary, background 0, square pixels
        out.write(new byte[]{0x70, 0, 0});
        // NETSCAPE2.0 extension: loop count 0 = forever
        out.write(new byte[]{0x21, (byte) 0xFF, 11});
        writeAscii("NETSCAPE2.0");
        out.write(new byte[]{3, 1, 0, 0, 0});
        addFrame(firstFrame);
        firstFrame = null;
    }

    public void addFrame(Bitmap frame) throws IOException {
        if (frame.getWidth() != width || frame.getHeight() != height) {
            frame = Bitmap.createScaledBitmap(frame, width, height, true);
        }
        int[] argb = new int[width * height];
        frame.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] indexes = new byte[argb.length];
        int[] palette = quantize(argb, indexes);
        int bits = 1;
        while (1 << bits < palette.length) {
            bits++;
        }
        // graphic control extension: no disposal, no transparency, the frame delay
        out.write(new byte[]{0x21, (byte) 0xF9, 4, 0});
        writeShort(FRAME_DELAY_CS);
        out.write(new byte[]{0, 0});
        // image descriptor with a local colour table of 2^bits entries
        out.write(0x2C);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        out.write(0x80 | (bits - 1));
        for (int i = 0; i < 1 << bits; i++) {
            int rgb = i < palette.length ? palette[i] : 0;
            out.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
        }
        writeLzw(indexes, Math.max(2, bits));
    }

    public void finish() throws IOException {
        out.write(0x3B);
        out.close();
    }

    /**
     * Median cut over the colours at 5 bits per primary: the box with the widest primary is split
     * where half its pixels lie on each side, until there are 256 boxes or none can split. Returns
     * each box's mean colour and fills indexes with each pixel's box.
     */
    private static int[] quantize(int[] argb, byte[] indexes) {
        int[] counts = new int[1 << 15];
        for (int c : argb) {
            counts[key(c)]++;
        }
        List<Integer> used = new ArrayList<>();
        for (int k = 0; k < counts.length; k++) {
            if (counts[k] > 0) {
                used.add(k);
            }
        }
        Integer[] keys = used.toArray(new Integer[0]);
        List<int[]> boxes = new ArrayList<>();
        boxes.add(new int[]{0, keys.length});
        while (boxes.size() < 256) {
            int best = -1, bestRange = 0, bestShift = 0;
            for (int b = 0; b < boxes.size(); b++) {
                int[] box = boxes.get(b);
                for (int shift = 0; shift < 15; shift += 5) {
                    int min = 31, max = 0;
                    for (int i = box[0]; i < box[1]; i++) {
                        int v = keys[i] >> shift & 31;
                        min = Math.min(min, v);
                        max = Math.max(max, v);
                    }
                    if (max - min > bestRange) {
                        bestRange = max - min;
                        best = b;
                        bestShift = shift;
                    }
                }
            }
            if (best < 0) {
                break;
            }
            int[] box = boxes.get(best);
            final int shift = bestShift;
            Arrays.sort(keys, box[0], box[1], (x, y) -> (x >> shift & 31) - (y >> shift & 31));
            long total = 0;
            for (int i = box[0]; i < box[1]; i++) {
                total += counts[keys[i]];
            }
            int mid = box[0] + 1;
            long below = counts[keys[box[0]]];
            while (mid < box[1] - 1 && below * 2 < total) {
                below += counts[keys[mid++]];
            }
            boxes.set(best, new int[]{box[0], mid});
            boxes.add(new int[]{mid, box[1]});
        }
        int[] palette = new int[boxes.size()];
        int[] boxOf = new int[1 << 15];
        for (int b = 0; b < boxes.size(); b++) {
            long r = 0, g = 0, bl = 0, n = 0;
            for (int i = boxes.get(b)[0]; i < boxes.get(b)[1]; i++) {
                int k = keys[i], c = counts[k];
                boxOf[k] = b;
                r += (k >> 10 & 31) * c;
                g += (k >> 5 & 31) * c;
                bl += (k & 31) * c;
                n += c;
            }
            palette[b] = expand(r / n) << 16 | expand(g / n) << 8 | expand(bl / n);
        }
        for (int i = 0; i < argb.length; i++) {
            indexes[i] = (byte) boxOf[key(argb[i])];
        }
        return palette;
    }

    private static int key(int argb) {
        return (argb >> 19 & 31) << 10 | (argb >> 11 & 31) << 5 | (argb >> 3 & 31);
    }

    private static int expand(long v5) {
        return (int) (v5 << 3 | v5 >> 2);
    }

    /** GIF LZW: variable code size up to 12 bits, a clear code when the table is full. */
    private void writeLzw(byte[] pixels, int minCodeSize) throws IOException {
        out.write(minCodeSize);
        BlockWriter writer = new BlockWriter();
        int clear = 1 << minCodeSize;
        int codeSize = minCodeSize + 1;
        int next = clear + 2;
        HashMap<Integer, Integer> table = new HashMap<>();
        writer.write(clear, codeSize);
        int prefix = pixels[0] & 0xFF;
        for (int i = 1; i < pixels.length; i++) {
            int k = pixels[i] & 0xFF;
            Integer code = table.get(prefix << 8 | k);
            if (code != null) {
                prefix = code;
                continue;
            }
            writer.write(prefix, codeSize);
            if (next < 4095) {
                table.put(prefix << 8 | k, next++);
                // the decoder widens its codes once the table reaches the next power of two
                if (next > 1 << codeSize && codeSize < 12) {
                    codeSize++;
                }
            } else {
                writer.write(clear, codeSize);
                table.clear();
                codeSize = minCodeSize + 1;
                next = clear + 2;
            }
            prefix = k;
        }
        writer.write(prefix, codeSize);
        writer.write(clear + 1, codeSize);
        writer.flush();
        out.write(0);
    }

    /** Packs codes least significant bit first into data sub-blocks of up to 255 bytes. */
    private final class BlockWriter {
        private final byte[] block = new byte[255];
        private int length;
        private int bits;
        private int bitCount;

        void write(int code, int size) throws IOException {
            bits |= code << bitCount;
            bitCount += size;
            while (bitCount >= 8) {
                put(bits & 0xFF);
                bits >>>= 8;
                bitCount -= 8;
            }
        }

        void flush() throws IOException {
            if (bitCount > 0) {
                put(bits & 0xFF);
                bits = 0;
                bitCount = 0;
            }
            writeBlock();
        }

        private void put(int b) throws IOException {
            block[length++] = (byte) b;
            if (length == 255) {
                writeBlock();
            }
        }

        private void writeBlock() throws IOException {
            if (length > 0) {
                out.write(length);
                out.write(block, 0, length);
                length = 0;
            }
        }
    }

    private void writeShort(int value) throws IOException {
        out.write(value & 0xFF);
        out.write(value >> 8 & 0xFF);
    }

    private void writeAscii(String s) throws IOException {
        out.write(s.getBytes("US-ASCII"));
    }
}
