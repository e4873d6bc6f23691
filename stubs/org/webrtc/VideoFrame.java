// Stand-in for org.webrtc.VideoFrame of the WebRTC Android library (native-only, cannot run on the
// JVM). Written from the app's callers. There is no real media: a frame carries its size and a
// small grid of colour cells (a test card), enough for renderers and screenshots.
package org.webrtc;

import android.graphics.Bitmap;

/** A video frame: a buffer, the clockwise rotation to show it upright, and a timestamp. */
public class VideoFrame {
    /** Frame pixels as a coarse grid: width x height pixels, cols x rows ARGB cells. */
    public static class Buffer {
        private final int width;
        private final int height;
        final int[] cells;
        final int cols;
        final int rows;

        /**
         * In WebRTC Buffer is an interface with toI420, retain and release; here it is a fixed
         * grid of colour cells.
         */
        public Buffer(int width, int height, int[] cells, int cols, int rows) {
            this.width = width;
            this.height = height;
            this.cells = cells;
            this.cols = cols;
            this.rows = rows;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private final Buffer buffer;
    private final int rotation;
    private final long timestampNs;

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampNs() {
        return timestampNs;
    }

    public int getRotatedWidth() {
        return rotation % 180 == 0 ? buffer.getWidth() : buffer.getHeight();
    }

    public int getRotatedHeight() {
        return rotation % 180 == 0 ? buffer.getHeight() : buffer.getWidth();
    }

    /** A frame of the same size and time, all black (what a disabled track sends). */
    static VideoFrame black(VideoFrame frame) {
        Buffer b = frame.buffer;
        int[] cells = new int[b.cols * b.rows];
        java.util.Arrays.fill(cells, 0xFF000000);
        return new VideoFrame(new Buffer(b.getWidth(), b.getHeight(), cells, b.cols, b.rows), frame.rotation, frame.timestampNs);
    }

    /**
     * A test card of the given size: a vertical gradient of the hue (0..359) with a white bar that
     * moves one column per frame number n, so successive frames differ.
     */
    static VideoFrame testCard(int width, int height, int hue, long n) {
        int cols = 32, rows = 24;
        int[] cells = new int[cols * rows];
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < cols; x++) {
                boolean bar = x == (int) (n % cols);
                cells[y * cols + x] = bar ? 0xFFFFFFFF : hueColor((hue + x * 4) % 360, 0.35f + 0.65f * y / (rows - 1));
            }
        }
        return new VideoFrame(new Buffer(width, height, cells, cols, rows), 0, n * 1_000_000L);
    }

    private static int hueColor(int hue, float value) {
        float h = hue / 60f, f = h - (int) h;
        float p = 0.2f, q = 1f - 0.8f * f, t = 0.2f + 0.8f * f;
        float[][] rgb = {{1, t, p}, {q, 1, p}, {p, 1, t}, {p, q, 1}, {t, p, 1}, {1, p, q}};
        float[] c = rgb[(int) h % 6];
        return 0xFF000000 | ((int) (c[0] * value * 255) << 16) | ((int) (c[1] * value * 255) << 8) | (int) (c[2] * value * 255);
    }

    /** The frame upright (rotation applied), scaled to outWidth x outHeight, mirrored if asked. */
    Bitmap toBitmap(int outWidth, int outHeight, boolean mirror) {
        int[] pixels = new int[outWidth * outHeight];
        for (int y = 0; y < outHeight; y++) {
            for (int x = 0; x < outWidth; x++) {
                float u = (mirror ? outWidth - 1 - x : x) / (float) outWidth, v = y / (float) outHeight;
                float bu, bv;
                switch (rotation) {
                    case 90: bu = v; bv = 1 - u; break;
                    case 180: bu = 1 - u; bv = 1 - v; break;
                    case 270: bu = 1 - v; bv = u; break;
                    default: bu = u; bv = v;
                }
                int cx = Math.min(buffer.cols - 1, Math.max(0, (int) (bu * buffer.cols)));
                int cy = Math.min(buffer.rows - 1, Math.max(0, (int) (bv * buffer.rows)));
                pixels[y * outWidth + x] = buffer.cells[cy * buffer.cols + cx];
            }
        }
        return Bitmap.createBitmap(pixels, outWidth, outHeight, Bitmap.Config.ARGB_8888);
    }
}
