/*
 * Stand-in for libdcm-lib.so, the native DICOM decoder behind cn.quaderex.dcmlib.DcmNative.
 * Every native method DcmNative declares is implemented here; the DICOM work itself (parsing,
 * decompression, modality and VOI transforms) is handed to Debian's DCMTK.
 */
#include <jni.h>

#include <cmath>
#include <utility>
#include <mutex>
#include <string>

#include "dcmtk/config/osconfig.h"
#include "dcmtk/dcmdata/dctk.h"
#include "dcmtk/dcmdata/dcrledrg.h"
#include "dcmtk/dcmimgle/dcmimage.h"
#include "dcmtk/dcmimage/diregist.h"
#include "dcmtk/dcmjpeg/djdecode.h"
#include "dcmtk/dcmjpls/djdecode.h"

namespace {

/* Geometry of one image for the location line: position, row/column directions, spacing, size. */
struct Geometry {
    double pos[3], row[3], col[3];
    double spacingX, spacingY;
    int columns, rows;
};

struct Dicom {
    DcmFileFormat *file = nullptr;
    DicomImage *image = nullptr;
    Geometry *geometry = nullptr;   // handed out by getLocationLineInfo, owned here
    double center = 0, width = 0;   // window of the last default-window render
};

Dicom *ctx(jlong ptr) { return reinterpret_cast<Dicom *>(ptr); }

void closeImage(Dicom *d) {
    delete d->image;
    delete d->file;
    delete d->geometry;
    d->image = nullptr;
    d->file = nullptr;
    d->geometry = nullptr;
}

DcmDataset *dataset(Dicom *d) { return d->file ? d->file->getDataset() : nullptr; }

std::string str(Dicom *d, const DcmTagKey &key, long pos = -1) {
    OFString v;
    DcmDataset *ds = dataset(d);
    if (ds == nullptr) return "";
    OFCondition c = pos < 0 ? ds->findAndGetOFStringArray(key, v) : ds->findAndGetOFString(key, v, pos);
    return c.good() ? std::string(v.c_str()) : "";
}

double num(Dicom *d, const DcmTagKey &key, long pos = 0) {
    Float64 v = 0;
    DcmDataset *ds = dataset(d);
    return ds != nullptr && ds->findAndGetFloat64(key, v, pos).good() ? v : 0;
}

/* Modality values (HU for CT) of the first frame, as the intermediate data DCMTK holds. */
double huAt(const DiPixel *px, unsigned long i) {
    const void *data = px->getData();
    switch (px->getRepresentation()) {
        case EPR_Uint8: return static_cast<const Uint8 *>(data)[i];
        case EPR_Sint8: return static_cast<const Sint8 *>(data)[i];
        case EPR_Uint16: return static_cast<const Uint16 *>(data)[i];
        case EPR_Sint16: return static_cast<const Sint16 *>(data)[i];
        case EPR_Uint32: return static_cast<const Uint32 *>(data)[i];
        default: return static_cast<const Sint32 *>(data)[i];
    }
}

const DiPixel *monoPixels(Dicom *d) {
    if (d == nullptr || d->image == nullptr || !d->image->isMonochrome()) return nullptr;
    return d->image->getInterData();
}

void setInt(JNIEnv *env, jobject o, const char *name, jint v) {
    jfieldID f = env->GetFieldID(env->GetObjectClass(o), name, "I");
    if (f != nullptr) env->SetIntField(o, f, v); else env->ExceptionClear();
}

void setDouble(JNIEnv *env, jobject o, const char *name, jdouble v) {
    jfieldID f = env->GetFieldID(env->GetObjectClass(o), name, "D");
    if (f != nullptr) env->SetDoubleField(o, f, v); else env->ExceptionClear();
}

void setString(JNIEnv *env, jobject o, const char *name, const std::string &v) {
    jfieldID f = env->GetFieldID(env->GetObjectClass(o), name, "Ljava/lang/String;");
    if (f == nullptr) { env->ExceptionClear(); return; }
    jstring s = env->NewStringUTF(v.c_str());
    env->SetObjectField(o, f, s);
    env->DeleteLocalRef(s);
}

/* [mean, max, min] over the pixels of the box [x0,x1)x[y0,y1), inside the ellipse when oval. */
jfloatArray stats(JNIEnv *env, jlong ptr, jint x0, jint y0, jint x1, jint y1, bool oval) {
    jfloatArray out = env->NewFloatArray(3);
    Dicom *d = ctx(ptr);
    const DiPixel *px = monoPixels(d);
    if (px == nullptr) return out;
    int cols = (int) d->image->getWidth(), rows = (int) d->image->getHeight();
    if (x0 > x1) std::swap(x0, x1);
    if (y0 > y1) std::swap(y0, y1);
    double cx = (x0 + x1) / 2.0, cy = (y0 + y1) / 2.0, rx = (x1 - x0) / 2.0, ry = (y1 - y0) / 2.0;
    double sum = 0, max = -1e300, min = 1e300;
    long n = 0;
    for (int y = y0 < 0 ? 0 : y0; y < y1 && y < rows; y++) {
        for (int x = x0 < 0 ? 0 : x0; x < x1 && x < cols; x++) {
            if (oval) {
                double dx = (x + 0.5 - cx) / rx, dy = (y + 0.5 - cy) / ry;
                if (dx * dx + dy * dy > 1) continue;
            }
            double v = huAt(px, (unsigned long) y * cols + x);
            sum += v;
            if (v > max) max = v;
            if (v < min) min = v;
            n++;
        }
    }
    if (n > 0) {
        jfloat r[3] = {(jfloat) (sum / n), (jfloat) max, (jfloat) min};
        env->SetFloatArrayRegion(out, 0, 3, r);
    }
    return out;
}

bool saveUncompressed(DcmFileFormat &file, const char *dest) {
    DcmDataset *ds = file.getDataset();
    if (ds->chooseRepresentation(EXS_LittleEndianExplicit, nullptr).bad()) return false;
    if (!ds->canWriteXfer(EXS_LittleEndianExplicit)) return false;
    return file.saveFile(dest, EXS_LittleEndianExplicit).good();
}

std::string jstr(JNIEnv *env, jstring s) {
    const char *c = env->GetStringUTFChars(s, nullptr);
    std::string r(c);
    env->ReleaseStringUTFChars(s, c);
    return r;
}

void cross(const double *a, const double *b, double *r) {
    r[0] = a[1] * b[2] - a[2] * b[1];
    r[1] = a[2] * b[0] - a[0] * b[2];
    r[2] = a[0] * b[1] - a[1] * b[0];
}

double dot(const double *a, const double *b) { return a[0] * b[0] + a[1] * b[1] + a[2] * b[2]; }

}  // namespace

extern "C" {

#define DCM(ret, name) JNIEXPORT ret JNICALL Java_cn_quaderex_dcmlib_DcmNative_##name

DCM(jlong, initNative)(JNIEnv *, jobject) {
    return reinterpret_cast<jlong>(new Dicom());
}

DCM(void, DCMRegisterCodecs)(JNIEnv *, jobject, jlong) {
    // decoders are registered process-wide, once, whichever download thread gets here first
    static std::once_flag once;
    std::call_once(once, [] {
        DcmRLEDecoderRegistration::registerCodecs();
        DJDecoderRegistration::registerCodecs();
        DJLSDecoderRegistration::registerCodecs();
    });
}

DCM(jboolean, readFile)(JNIEnv *env, jobject, jlong ptr, jstring path) {
    Dicom *d = ctx(ptr);
    closeImage(d);
    d->file = new DcmFileFormat();
    if (d->file->loadFile(jstr(env, path).c_str()).bad()) {
        closeImage(d);
        return JNI_FALSE;
    }
    DcmDataset *ds = d->file->getDataset();
    d->image = new DicomImage(d->file, ds->getOriginalXfer(), 0UL, 0UL, 1UL);
    if (d->image->getStatus() != EIS_Normal) {
        closeImage(d);
        return JNI_FALSE;
    }
    return JNI_TRUE;
}

DCM(jboolean, getImageInfo)(JNIEnv *env, jobject, jlong ptr, jobject bean) {
    Dicom *d = ctx(ptr);
    if (d->image == nullptr) return JNI_FALSE;
    setInt(env, bean, "sColumns", (jint) d->image->getWidth());
    setInt(env, bean, "sRows", (jint) d->image->getHeight());
    setString(env, bean, "modality", str(d, DCM_Modality, 0));
    setString(env, bean, "imageType", str(d, DCM_ImageType));
    setString(env, bean, "cineRate", str(d, DCM_CineRate, 0));
    setDouble(env, bean, "pixelSpacing", num(d, DCM_PixelSpacing));
    setDouble(env, bean, "imagerPixelSpacing", num(d, DCM_ImagerPixelSpacing));
    double min = 0, max = 0;
    if (d->image->isMonochrome()) d->image->getMinMaxValues(min, max);
    setDouble(env, bean, "sSmallestImgPixValue", min);
    setDouble(env, bean, "sLargestImgPixValue", max);
    double center = num(d, DCM_WindowCenter), width = num(d, DCM_WindowWidth);
    if (width <= 0) {
        // 文件中无窗宽窗位时取像素值范围
        center = (max + min) / 2;
        width = max - min > 1 ? max - min : 1;
    }
    setDouble(env, bean, "windowCenter", center);
    setDouble(env, bean, "windowWidth", width);
    return JNI_TRUE;
}

DCM(void, getDefultWwAndWl)(JNIEnv *env, jobject, jlong ptr, jobject bean) {
    Dicom *d = ctx(ptr);
    if (d->image == nullptr) return;
    setDouble(env, bean, "windowCenter", d->center);
    setDouble(env, bean, "windowWidth", d->width);
}

DCM(jboolean, getRgbData)(JNIEnv *env, jobject, jlong ptr, jintArray pixels, jdouble wc, jdouble ww,
                          jboolean reverse, jboolean useDefault) {
    Dicom *d = ctx(ptr);
    if (d->image == nullptr) return JNI_FALSE;
    DicomImage *img = d->image;
    unsigned long count = img->getWidth() * img->getHeight();
    if ((unsigned long) env->GetArrayLength(pixels) < count) return JNI_FALSE;
    bool mono = img->isMonochrome();
    if (mono) {
        if (useDefault) {
            if (img->getWindowCount() > 0) img->setWindow(0); else img->setMinMaxWindow();
            img->getWindow(d->center, d->width);
        } else {
            img->setWindow(wc, ww < 1 ? 1 : ww);
        }
    }
    img->setPolarity(reverse ? EPP_Reverse : EPP_Normal);
    const Uint8 *out = static_cast<const Uint8 *>(img->getOutputData(8, 0, 0));
    if (out == nullptr) return JNI_FALSE;
    jint *dst = env->GetIntArrayElements(pixels, nullptr);
    for (unsigned long i = 0; i < count; i++) {
        Uint32 r, g, b;
        if (mono) {
            r = g = b = out[i];
        } else {
            r = out[3 * i], g = out[3 * i + 1], b = out[3 * i + 2];
        }
        dst[i] = (jint) (0xFF000000u | (r << 16) | (g << 8) | b);
    }
    env->ReleaseIntArrayElements(pixels, dst, 0);
    return JNI_TRUE;
}

DCM(jfloatArray, getRectangleCTValue)(JNIEnv *env, jobject, jlong ptr, jint x0, jint y0, jint x1, jint y1) {
    return stats(env, ptr, x0, y0, x1, y1, false);
}

DCM(jfloatArray, getOvalCTValue)(JNIEnv *env, jobject, jlong ptr, jint x0, jint y0, jint x1, jint y1) {
    return stats(env, ptr, x0, y0, x1, y1, true);
}

DCM(jint, getCTValue)(JNIEnv *, jobject, jlong ptr, jint x, jint y) {
    Dicom *d = ctx(ptr);
    const DiPixel *px = monoPixels(d);
    if (px == nullptr || x < 0 || y < 0 || x >= (jint) d->image->getWidth() || y >= (jint) d->image->getHeight()) {
        return 0;
    }
    return (jint) lround(huAt(px, (unsigned long) y * d->image->getWidth() + x));
}

DCM(jboolean, getCornerInfo)(JNIEnv *env, jobject, jlong ptr, jobject bean) {
    Dicom *d = ctx(ptr);
    if (dataset(d) == nullptr) return JNI_FALSE;
    struct { const char *field; DcmTagKey key; } tags[] = {
        {"modality", DCM_Modality}, {"patientName", DCM_PatientName}, {"patientId", DCM_PatientID},
        {"patientSex", DCM_PatientSex}, {"patientAge", DCM_PatientAge}, {"studyDate", DCM_StudyDate},
        {"studyTime", DCM_StudyTime}, {"institutionName", DCM_InstitutionName},
        {"manufacturer", DCM_Manufacturer}, {"seriesDescription", DCM_SeriesDescription},
        {"seriesNumber", DCM_SeriesNumber}, {"instanceNumber", DCM_InstanceNumber},
        {"sliceThickness", DCM_SliceThickness}, {"sliceLocation", DCM_SliceLocation},
        {"kvp", DCM_KVP}, {"xRayTubeCurrent", DCM_XRayTubeCurrent},
    };
    for (auto &t : tags) setString(env, bean, t.field, str(d, t.key, 0));
    return JNI_TRUE;
}

DCM(jstring, getOrient)(JNIEnv *env, jobject, jlong ptr) {
    // Image Orientation (Patient) as written in the file: "rx\ry\rz\cx\cy\cz", empty when absent
    return env->NewStringUTF(str(ctx(ptr), DCM_ImageOrientationPatient).c_str());
}

DCM(jlong, getLocationLineInfo)(JNIEnv *, jobject, jlong ptr) {
    Dicom *d = ctx(ptr);
    DcmDataset *ds = dataset(d);
    Float64 v;
    if (ds == nullptr || d->image == nullptr
        || ds->findAndGetFloat64(DCM_ImagePositionPatient, v, 2).bad()
        || ds->findAndGetFloat64(DCM_ImageOrientationPatient, v, 5).bad()) {
        return 0;
    }
    Geometry *g = new Geometry();
    for (int i = 0; i < 3; i++) {
        g->pos[i] = num(d, DCM_ImagePositionPatient, i);
        g->row[i] = num(d, DCM_ImageOrientationPatient, i);
        g->col[i] = num(d, DCM_ImageOrientationPatient, i + 3);
    }
    // Pixel Spacing is "row spacing\column spacing": the second value runs along a row
    g->spacingY = num(d, DCM_PixelSpacing, 0);
    g->spacingX = num(d, DCM_PixelSpacing, 1);
    if (g->spacingX <= 0 || g->spacingY <= 0) g->spacingX = g->spacingY = 1;
    g->columns = (int) d->image->getWidth();
    g->rows = (int) d->image->getHeight();
    delete d->geometry;
    d->geometry = g;
    return reinterpret_cast<jlong>(g);
}

DCM(void, getLocationLine)(JNIEnv *env, jobject, jlong, jlong selfGeo, jlong otherGeo, jobject p1, jobject p2) {
    // The line where the other image's plane cuts this (localizer) image, in this image's pixels
    const Geometry *loc = reinterpret_cast<const Geometry *>(selfGeo);
    const Geometry *img = reinterpret_cast<const Geometry *>(otherGeo);
    double n[3], diff[3];
    cross(img->row, img->col, n);
    for (int i = 0; i < 3; i++) diff[i] = loc->pos[i] - img->pos[i];
    // points (x, y) of the localizer with a*x + b*y + c = 0 lie on the other plane
    double a = loc->spacingX * dot(n, loc->row), b = loc->spacingY * dot(n, loc->col), c = dot(n, diff);
    double w = loc->columns, h = loc->rows, pts[4][2];
    int found = 0;
    const double eps = 1e-9;
    if (std::fabs(b) > eps) {
        for (double x : {0.0, w}) {
            double y = -(a * x + c) / b;
            if (y >= 0 && y <= h && found < 4) { pts[found][0] = x; pts[found][1] = y; found++; }
        }
    }
    if (std::fabs(a) > eps) {
        for (double y : {0.0, h}) {
            double x = -(b * y + c) / a;
            if (x >= 0 && x <= w && found < 4) { pts[found][0] = x; pts[found][1] = y; found++; }
        }
    }
    if (found < 2) return;
    jclass pc = env->GetObjectClass(p1);
    jmethodID set = env->GetMethodID(pc, "set", "(II)V");
    env->CallVoidMethod(p1, set, (jint) lround(pts[0][0]), (jint) lround(pts[0][1]));
    env->CallVoidMethod(p2, set, (jint) lround(pts[found - 1][0]), (jint) lround(pts[found - 1][1]));
}

DCM(jboolean, saveUncompressFile)(JNIEnv *env, jobject, jlong ptr, jstring dest) {
    Dicom *d = ctx(ptr);
    if (d->file == nullptr) return JNI_FALSE;
    DcmFileFormat copy(*d->file);
    return saveUncompressed(copy, jstr(env, dest).c_str()) ? JNI_TRUE : JNI_FALSE;
}

DCM(jboolean, saveUncompressFileFromFile)(JNIEnv *env, jobject, jlong, jstring src, jstring dest) {
    DcmFileFormat file;
    if (file.loadFile(jstr(env, src).c_str()).bad()) return JNI_FALSE;
    return saveUncompressed(file, jstr(env, dest).c_str()) ? JNI_TRUE : JNI_FALSE;
}

DCM(void, release)(JNIEnv *, jobject, jlong ptr) {
    Dicom *d = ctx(ptr);
    closeImage(d);
    delete d;
}

}  // extern "C"
