package cn.quaderex.support;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import cn.quaderex.R;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.dcmlib.bean.CornerInfoBean;

/**
 * What depends on an image's modality in the viewer: whether a JPEG preview is fetched with the
 * DICOM file (cine modalities, whose files are large), and the corner texts of the shown image.
 */
public class ModalityUtils {

    public static boolean isJpegModality(String modality) {
        return "XA".equals(modality) || "RF".equals(modality) || "US".equals(modality) || "ES".equals(modality);
    }

    /**
     * Top left: the patient; top right: where and when; bottom left: the series
     * and the image number; bottom right: the acquisition values that matter for the modality (CT: kV,
     * mA, thickness and location; MR: thickness and location). The study's own fields stand in for
     * the patient tags an image lacks.
     */
    public static void showCornerInfo(Activity activity, CornerInfoBean corner, SeriesEntity series, int imageNo, int total) {
        String name = or(corner.getPatientName(), series == null ? null : series.getPatName());
        String sex = or(corner.getPatientSex(), series == null ? null : series.getPatGender());
        String age = or(corner.getPatientAge(), series == null ? null : series.getPatAge());
        set(activity, R.id.photo_top_left, lines(name, corner.getPatientId(), join(" ", sex, age)));
        set(activity, R.id.photo_top_right, lines(corner.getInstitutionName(),
                join(" ", corner.getStudyDate(), corner.getStudyTime()), corner.getManufacturer()));
        set(activity, R.id.photo_bottom_left, lines(corner.getSeriesDescription(), prefix("Se: ", corner.getSeriesNumber()),
                "Im: " + imageNo + "/" + total + (TextUtils.isEmpty(corner.getInstanceNumber()) ? "" : " (" + corner.getInstanceNumber() + ")")));
        String modality = corner.getModality();
        String values;
        if ("CT".equals(modality)) {
            values = lines(prefix("kV: ", corner.getKvp()), prefix("mA: ", corner.getXRayTubeCurrent()),
                    prefix("Thk: ", corner.getSliceThickness()), prefix("Loc: ", corner.getSliceLocation()));
        } else if ("MR".equals(modality)) {
            values = lines(prefix("Thk: ", corner.getSliceThickness()), prefix("Loc: ", corner.getSliceLocation()));
        } else {
            values = "";
        }
        set(activity, R.id.photo_bottom_right, values);
    }

    private static void set(Activity activity, int id, String text) {
        TextView view = activity.findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }

    private static String or(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    private static String prefix(String label, String value) {
        return TextUtils.isEmpty(value) ? null : label + value.trim();
    }

    private static String join(String separator, String... parts) {
        StringBuilder out = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                out.append(out.length() > 0 ? separator : "").append(part.trim());
            }
        }
        return out.toString();
    }

    private static String lines(String... parts) {
        return join("\n", parts);
    }
}
