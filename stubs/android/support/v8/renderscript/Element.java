// Working replacement for android.support.v8.renderscript.Element (see RenderScript.java): the
// cell type of an Allocation; bitmaps give 8-bit ARGB cells.
package android.support.v8.renderscript;

public class Element {
    /**
     * A field here; the library's U8_4 is a method taking a RenderScript.
     */
    static final Element U8_4 = new Element();

    private Element() {
    }
}
