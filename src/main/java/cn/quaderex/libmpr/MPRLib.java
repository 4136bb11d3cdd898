/*
 * Exposes a native rendering engine, loaded from the mpr library, through static native methods
 * keyed by a long engine handle. init creates an engine from a width, height and string and
 * returns its handle; the other calls take that handle, and release ends it. Companion forwards
 * each call unchanged to the matching native method, and MPRRenderView reaches the engine only
 * through the shared companion instance.
 */
package cn.quaderex.libmpr;

public final class MPRLib {


    /**
     * Returns the handle later passed to every other method here; MPRRenderView treats 0 as no
     * engine and passes its loaded folder string as pro.
     */
    public static final native long init(int width, int height, String pro);

    /**
     * Unlike the event methods, the setters take the handle as their last argument, and the
     * Companion wrappers keep that order.
     */
    public static final native void setBlendMode(int blendMode, long engine_register);

    public static final native void onMotionEvent(long engine_register, int actionMasked, int pointerId,
                                                  int pointerCount, float[] x, float[] y, int[] pointerIds,
                                                  int metaState);

    public static final native void onKeyEvent(long engine_register, boolean down, int keyCode,
                                               int metaState, int repeatCount);

    public static final native void setGestureType(int gestureType, long engine_register);

    public static final native void setThickMode(int thickMode, long engine_register);

    public static final native void render(long engine_register);

    public static final native int release(long engine_register);

    public static final native void reset(long engine_register);

    static {
        // Runs when the class is first initialized, so the native methods are bound before any
        // call can reach them.
        System.loadLibrary("mpr");
    }

    public static final class Companion {

        public final void setThickMode2(int thickMode, long engine) {
            setThickMode(thickMode, engine);
        }

        public final void render2(long engine) {
            render(engine);
        }

        public final void onKeyEvent2(long engine, boolean isDown, int keyCode, int metaState, int repeatCount) {
            onKeyEvent(engine, isDown, keyCode, metaState, repeatCount);
        }

        public final void onMotionEvent2(long engine, int actionMasked, int pointerId, int pointerCount, float[] x, float[] y, int[] pointerIds, int metaState) {
            onMotionEvent(engine, actionMasked, pointerId, pointerCount, x, y, pointerIds, metaState);
        }

        public final void setBlendMode2(int dataFrom, long engine) {
            setBlendMode(dataFrom, engine);
        }

        public final int release2(long engine) {
            return release(engine);
        }

        public final long init2(int width, int height, String pro) {
            return init(width, height, pro);
        }

        public final void setGestureType2(int gestureType, long engine_register) {
            setGestureType(gestureType, engine_register);
        }

        public final void reset2(long engine) {
            reset(engine);
        }


        private Companion() {
        }


    }

    public static final Companion companion = new Companion();
}
