// Working replacement for android.support.v8.renderscript.ScriptIntrinsicBlur (see
// RenderScript.java): a Gaussian blur of the input allocation's pixels into the output one, done
// as two one-dimensional passes (rows, then columns) over each ARGB channel.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {
    private Allocation input;
    private float radius = 5f;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        // e is ignored, while the library throws for an element other than U8 or U8_4.
        return new ScriptIntrinsicBlur();
    }

    public void setInput(Allocation ain) {
        input = ain;
    }

    /** Blur radius in pixels, at most 25. */
    public void setRadius(float radius) {
        // Values above 25 are clamped and zero or negative ones are kept, where the library throws
        // for a radius outside 0 < r <= 25.
        this.radius = Math.min(radius, 25f);
    }

    /** Writes the blurred input into aout (which may be the input itself). */
    public void forEach(Allocation aout) {
        int w = input.width;
        int h = input.height;
        float[] kernel = kernel();
        int r = kernel.length / 2;
        int[] rows = new int[w * h];
        blurPass(input.pixels, rows, w, h, 1, w, kernel, r);
        int[] result = new int[w * h];
        blurPass(rows, result, h, w, w, 1, kernel, r);
        System.arraycopy(result, 0, aout.pixels, 0, result.length);
    }

    /** Normalised Gaussian weights for offsets -r..r. */
    private float[] kernel() {
        int r = Math.max(1, (int) Math.ceil(radius));
        float sigma = 0.4f * radius + 0.6f;
        float[] k = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            k[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += k[i + r];
        }
        for (int i = 0; i < k.length; i++) {
            k[i] /= sum;
        }
        return k;
    }

    /**
     * Blurs `lines` lines of `length` pixels each. step is the distance between neighbouring
     * pixels of a line, lineStep the distance between the starts of two lines. Edges repeat.
     */
    private static void blurPass(int[] src, int[] dst, int length, int lines, int step, int lineStep, float[] kernel, int r) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                float a = 0, red = 0, g = 0, b = 0;
                for (int k = -r; k <= r; k++) {
                    int j = Math.min(length - 1, Math.max(0, i + k));
                    int c = src[base + j * step];
                    float weight = kernel[k + r];
                    a += ((c >>> 24) & 0xff) * weight;
                    red += ((c >> 16) & 0xff) * weight;
                    g += ((c >> 8) & 0xff) * weight;
                    b += (c & 0xff) * weight;
                }
                dst[base + i * step] = (Math.round(a) << 24) | (Math.round(red) << 16) | (Math.round(g) << 8) | Math.round(b);
            }
        }
    }
}
