/*
 * Stand-in for libdcmtk.so, the DICOM toolkit the app bundles for DcmNative (which loads it
 * before libdcm-lib.so). Here Debian's DCMTK libraries are linked into this object instead, so
 * loading it brings DCMTK into the process; the JNI code lives in dcm-lib.cpp.
 */
