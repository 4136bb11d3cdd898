package tee3.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * Stand-in for the AVD media SDK's video surface (the SDK is not available here): a plain
 * TextureView that the layouts declare and VideoRenderer draws into. No decoder runs behind it,
 * so it shows nothing; the renderer only records which stream is bound to it.
 */
public class TextureViewRenderer extends TextureView {
    public TextureViewRenderer(Context context) {
        super(context);
    }

    public TextureViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
