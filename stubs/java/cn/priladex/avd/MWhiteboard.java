package cn.priladex.avd;

import android.content.Context;

/** Stand-in for the AVD SDK's whiteboard module (see AVDEngine): a board's id and a dp helper. */
public class MWhiteboard {
    public static class Whiteboard {
        public String _boardId;
    }

    public static class DisplayDimension {
        public static int dp2px(Context context, int dp) {
            return Math.round(dp * context.getResources().getDisplayMetrics().density);
        }
    }
}
