/*
 * Hosts the native engine in a GLSurfaceView that draws only on request. Most public setters and
 * input handlers queue work onto the GL thread with queueEvent, where MPRRenderer forwards it to
 * MPRLib with its current handle, and requestRender then schedules a frame. MPRRenderer owns the
 * handle: loadFolder and onSurfaceChanged rebuild the engine, releaseRenderer ends it, and each of
 * these clears engineReported so the next onDrawFrame tells the RenderListener whether an engine
 * exists. Touch data passes through arrays shared by recordTouch and sendMotionEvent, both
 * synchronized on the renderer.
 */
package cn.quaderex.libmpr;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class MPRRenderView extends GLSurfaceView {
    /**
     * Created in initRenderer, which both constructors call, so it is set before any public method
     * can queue work for it.
     */
    public MPRRenderer myRenderer;

    /**
     * 写入文件夹，并加载数据
     * @param folder 文件夹
     */
    public final void loadFolder(final String folder) {
        // Runs on the GL thread, where the engine is created; the render request follows so the
        // new engine draws and the listener is told.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                myRenderer.loadFolder(folder);
                requestRender();
            }
        });
    }

    public final void releaseRenderer() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                MPRRenderer renderer = myRenderer;
                // A handle of 0 means no engine, so a second release does nothing; clearing
                // engineReported makes the next frame report false to the listener.
                long handle = renderer.handle;
                if (handle != 0L) {
                    MPRLib.companion.release2(handle);
                    renderer.handle = 0L;
                    renderer.engineReported = false;
                }
            }
        });
    }


    public final void resetRenderer() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                myRenderer.reset();
                requestRender();
            }
        });
    }

    public final void setGestureType(final int gestureType) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                myRenderer.applyGestureType(gestureType);
                requestRender();
            }
        });
    }

    /**
     * 设置 thick mode 的类型
     * @param thickMode 类型 int
     */
    public final void setThickMode(final int thickMode) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                myRenderer.applyThickMode(thickMode);
                requestRender();
            }
        });
    }

    public final void setOnReleaseCallback(ReleaseCallback onReleaseCallback) {

        // Passes the callback on, but MPRRenderer's setter has an empty body.
        myRenderer.setReleaseCallback(onReleaseCallback);
    }

    public final void setOnInitCallback(final RenderListener onSurfaceViewInitCallback) {
        // Wraps the listener with this view so onDrawFrame can hand both to onRendered; it is
        // assigned directly, not queued, and read on the GL thread.
        myRenderer.frameCallback = new InitListenerHolderImpl(onSurfaceViewInitCallback, this);
    }

    public final void setBlendMode(final int blendMode) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                myRenderer.applyBlendMode(blendMode);
                requestRender();
            }
        });
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Every key is consumed by returning true, and the KeyEvent itself is read later on the GL
        // thread.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                myRenderer.sendKeyEvent(true, event);
                requestRender();
            }
        });
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, final KeyEvent event) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                myRenderer.sendKeyEvent(false, event);
                requestRender();
            }
        });
        return true;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The event is copied on the UI thread before queuing, because the MotionEvent may be
        // recycled once this method returns. Each queued send records and uses its own copy.
        final MotionEvent copy = MotionEvent.obtain(event);
        queueEvent(new Runnable() {
            @Override
            public void run() {
                myRenderer.recordTouch(copy);
                copy.recycle();
                // Runs right after recordTouch in the same task, so it sends exactly the state
                // just recorded.
                myRenderer.sendMotionEvent();
                requestRender();
            }
        });
        return true;
    }


//    开启渲染
    public final void initRenderer() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Requests an OpenGL ES 3 context; this has to come before setRenderer, which starts the
        // GL thread.
        setEGLContextClientVersion(3);
        myRenderer = new MPRRenderer();
        setRenderer(myRenderer);
        // Frames are drawn only when requestRender is called, which is why the queued tasks end
        // with it.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public MPRRenderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initRenderer();
    }

    public MPRRenderView(Context context) {
        super(context);
        initRenderer();
    }


    public static interface ReleaseCallback {
    }

    public static interface InitListenerHolder {
    }

    // 将渲染结果转交给 setOnInitCallback 注册的监听器
    static final class InitListenerHolderImpl implements InitListenerHolder {
        final RenderListener renderListener;
        final MPRRenderView view;

        InitListenerHolderImpl(RenderListener renderListener, MPRRenderView view) {
            this.renderListener = renderListener;
            this.view = view;
        }
    }

    public static final class MPRRenderer implements GLSurfaceView.Renderer {
        /**
         * Surface size from the latest onSurfaceChanged, used when loadFolder creates the engine;
         * both stay 0 until the first call.
         */
        public int surfaceWidth;
        public int surfaceHeight;
        /**
         * Native engine handle from MPRLib init, or 0 when there is none.
         */
        public long handle;
        /** Whether the listener has been told about the current engine. */
        public boolean engineReported;
        public InitListenerHolder frameCallback;
        /**
         * xs, ys and pointerIds hold one entry per recorded pointer, and only the first
         * pointerCount entries are valid.
         */
        public final float[] xs ;

        public final float[] ys ;

        public final int[] pointerIds ;

        public int pointerCount;
        public int actionMasked;
        public int actionIndex;
        public int pointerId;
        public int metaState;
        /**
         * Engine source string; null until loadFolder, and onSurfaceChanged rebuilds the engine
         * only once it is set.
         */
        public String folder;

        public MPRRenderer() {
            // The companion returns 5, so up to five pointers are recorded per event.
            xs  = new float[MPRRenderView.companion.clientVersion()];
            ys  = new float[MPRRenderView.companion.clientVersion()];
            pointerIds = new int[MPRRenderView.companion.clientVersion()];
        }

        /**
         * Synchronized with sendMotionEvent, so the arrays and fields are not read mid-update.
         */
        public final synchronized void recordTouch(MotionEvent event) {
            // Pointers beyond the array size are dropped: with 7 fingers down, pointerCount is 5
            // and only indexes 0 to 4 are copied.
            this.pointerCount = Math.min(event.getPointerCount(), this.xs.length);

            for(int i = 0; i < this.pointerCount; ++i) {
                this.pointerIds[i] = event.getPointerId(i);
                float x = event.getX(i);
                // Negative coordinates, as from a pointer dragged past the left or top edge, are
                // clamped to 0; there is no upper clamp.
                if (x < (float)0) {
                    x = 0.0F;
                }

                this.xs[i] = x;
                float y = event.getY(i);
                if (y < (float)0) {
                    y = 0.0F;
                }

                this.ys[i] = y;
            }

            this.actionMasked = event.getActionMasked();
            this.actionIndex = event.getActionIndex();
            // pointerId is taken from the action index in the full event, so it can name a pointer
            // whose coordinates were not copied above.
            this.pointerId = event.getPointerId(this.actionIndex);
            this.metaState = event.getMetaState();
        }

        // 释放回调不被此渲染器使用
        public final void setReleaseCallback(ReleaseCallback releaseCallback) {
        }

        public final void loadFolder(final String folder) {
            this.folder = folder;
            // An existing engine is released before the new one replaces the handle, so only one
            // is held at a time.
            if (this.handle != 0L) {
                MPRLib.companion.release2(this.handle);
            }

            // Uses the stored surface size; called before onSurfaceChanged this is 0 by 0, and the
            // next onSurfaceChanged rebuilds the engine at the real size because folder is now
            // set.
            this.handle = MPRLib.companion.init2(this.surfaceWidth, this.surfaceHeight, folder);
            this.engineReported = false;

        }

        public final synchronized void sendMotionEvent() {
            // Touches arriving while no engine exists are dropped rather than sent.
            if (this.handle != 0L) {
                MPRLib.companion.onMotionEvent2(this.handle, this.actionMasked, this.pointerId, this.pointerCount, this.xs, this.ys, this.pointerIds, this.metaState);
            }

        }

        public final void sendKeyEvent(boolean down, KeyEvent ke) {
                MPRLib.companion.onKeyEvent2(this.handle, down, ke.getKeyCode(), ke.getMetaState(), ke.getRepeatCount());
        }

        public final void reset() {
            MPRLib.companion.reset2(this.handle);
        }
        public final void applyGestureType(int gestureType) {
            MPRLib.companion.setGestureType2(gestureType, this.handle);
        }

        public final void applyThickMode(int thickMode) {
            MPRLib.companion.setThickMode2(thickMode, this.handle);
        }

        public final void applyBlendMode(int dataFrom) {
            MPRLib.companion.setBlendMode2(dataFrom, this.handle);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }
        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Before loadFolder this only stores the size, and the engine is created later by
            // loadFolder. Once a folder is set, the engine is released and rebuilt at the new size
            // with that folder.
            if (this.folder != null) {
                this.surfaceWidth = width;
                this.surfaceHeight = height;
                // The old engine is released first because init2 below replaces the handle.
                if (this.handle != 0L) {
                            MPRRenderView.tagName();
                            StringBuilder message = (new StringBuilder()).append("onSurfaceChanged release ");


                    Log.d("MPRRenderView", message.toString());
                    MPRLib.companion.release2(this.handle);
                }
                String savedFolder = this.folder;

                this.handle = MPRLib.companion.init2(width, height, savedFolder != null ? savedFolder : "");
                this.engineReported = false;
            } else {
                this.surfaceWidth = width;
                this.surfaceHeight = height;
            }

        }

        @Override
        public void onDrawFrame(GL10 gl) {
                MPRRenderView.tagName();

                Log.d("MPRRenderView", "onDrawFrame:" + this.handle);


                InitListenerHolder callback;
                // The listener is told, on the GL thread, once per engine whether one was drawn.
                boolean report = !this.engineReported;
                this.engineReported = true;
                // Later frames just render, or do nothing when there is no engine.
                if (!report) {
                    if (this.handle != 0L) {
                        MPRLib.companion.render2(this.handle);
                    }
                } else if (this.handle == 0L) {
                    callback = this.frameCallback;
                    if (callback != null) {
                        InitListenerHolderImpl renderListener;
                        renderListener = ((InitListenerHolderImpl) callback);
                        renderListener.renderListener.onRendered(false, renderListener.view);
                    }

                } else {
                    // The engine draws before the listener is told, so onRendered(true) follows a
                    // completed first render call.
                    MPRLib.companion.render2(this.handle);
                    callback = this.frameCallback;

                    if (callback != null) {
                        InitListenerHolderImpl renderListener;
                        renderListener = ((InitListenerHolderImpl) callback);
                        renderListener.renderListener.onRendered(true, renderListener.view);


                    }
                }


        }
    }

    public static interface RenderListener {
         void onRendered(boolean state, MPRRenderView view);
    }

    public static final class Companion {

//        最多记录的触点数量
        public final int clientVersion() {
            // Its value sizes the touch arrays in MPRRenderer.
            return MPRRenderView.getClientVersion();
        }

        private Companion() {
        }
    }

    public static final MPRRenderer getRenderer(MPRRenderView view) {
        return view.myRenderer;
    }

    public static final int getClientVersion() {
        return 5;
    }

    public static final String tagName() {
        return  "MPRRenderView";
    }

    public static final Companion companion = new Companion();
}
