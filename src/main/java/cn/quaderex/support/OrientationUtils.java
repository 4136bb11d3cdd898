package cn.quaderex.support;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import app.gesture.shape.PlayState;
import cn.quaderex.R;

/**
 * The patient directions at the four edges of the shown image (L/R, A/P, H/F), from the image's
 * Image Orientation (Patient) "rowX\rowY\rowZ\colX\colY\colZ" and the view's flips and rotation.
 * Without an orientation the labels are cleared.
 */
public class OrientationUtils {

    public static void applyOrientation(Activity activity, String orientation, float rotation) {
        // top, right, bottom, left
        String[] edges = new String[]{"", "", "", ""};
        double[] cosines = parse(orientation);
        if (cosines != null) {
            edges[1] = letters(cosines[0], cosines[1], cosines[2]);
            edges[3] = letters(-cosines[0], -cosines[1], -cosines[2]);
            edges[2] = letters(cosines[3], cosines[4], cosines[5]);
            edges[0] = letters(-cosines[3], -cosines[4], -cosines[5]);
            // Each quarter turn clockwise moves every label one edge on: top to right and so on.
            int turns = ((Math.round(rotation / 90f) % 4) + 4) % 4;
            for (int i = 0; i < turns; i++) {
                String left = edges[3];
                edges[3] = edges[2];
                edges[2] = edges[1];
                edges[1] = edges[0];
                edges[0] = left;
            }
            // The view flips the turned image on the screen's axes.
            if (PlayState.horizontalFlip) {
                String right = edges[1];
                edges[1] = edges[3];
                edges[3] = right;
            }
            if (PlayState.verticalFlip) {
                String top = edges[0];
                edges[0] = edges[2];
                edges[2] = top;
            }
        }
        int[] ids = new int[]{R.id.top_tv, R.id.right_tv, R.id.bottom_tv, R.id.left_tv};
        for (int i = 0; i < ids.length; i++) {
            TextView label = activity.findViewById(ids[i]);
            if (label != null) {
                label.setText(edges[i]);
            }
        }
    }

    private static double[] parse(String orientation) {
        if (TextUtils.isEmpty(orientation)) {
            return null;
        }
        String[] parts = orientation.trim().split("\\\\");
        if (parts.length != 6) {
            return null;
        }
        double[] values = new double[6];
        try {
            for (int i = 0; i < 6; i++) {
                values[i] = Double.parseDouble(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return values;
    }

    /** The directions a patient-space vector points to, strongest first (x: L, y: P, z: H). */
    private static String letters(double x, double y, double z) {
        StringBuilder out = new StringBuilder();
        double[] abs = new double[]{Math.abs(x), Math.abs(y), Math.abs(z)};
        String[] names = new String[]{x > 0 ? "L" : "R", y > 0 ? "P" : "A", z > 0 ? "H" : "F"};
        for (int n = 0; n < 3; n++) {
            int best = -1;
            for (int i = 0; i < 3; i++) {
                if (abs[i] > 0.0001 && (best < 0 || abs[i] > abs[best])) {
                    best = i;
                }
            }
            if (best < 0) {
                break;
            }
            out.append(names[best]);
            abs[best] = 0;
        }
        return out.toString();
    }
}
