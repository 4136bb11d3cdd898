/*
 * Builds a DICOM Part 10 file in memory in three buffers: the meta group, its group length element
 * and the dataset. Each is filled through element, which writes tag, VR, length and the
 * even-padded value in little-endian order. write fixes the CT pixel data and pixel tags and takes
 * only the geometry as text; axial and localizer supply two fixed geometries.
 */
package cn.quaderex.dcmlib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes small uncompressed DICOM files (Part 10, Explicit VR Little Endian) for the tests:
 * 64x64 CT images whose value in HU is 10 * column - 300.
 */
public final class DicomFile {
    public static final int SIZE = 64;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private void element(int group, int element, String vr, byte[] value) {
        // Values are padded to an even length: a 9-byte UID such as 1.2.3.4.5 is written with
        // length 10 and one zero byte, while other text pads with a space.
        int length = value.length + (value.length & 1);
        short16(group);
        short16(element);
        out.write(vr.charAt(0));
        out.write(vr.charAt(1));
        // OB and OW take two reserved zero bytes and a 32-bit length, written here as its low and
        // high 16 bits.
        if (vr.equals("OB") || vr.equals("OW")) {
            short16(0);
            short16(length);
            short16(length >>> 16);
        } else {
            short16(length);
        }
        out.write(value, 0, value.length);
        if (length != value.length) out.write(vr.equals("UI") || vr.equals("OB") ? 0 : ' ');
    }

    private void short16(int v) {
        out.write(v & 0xFF);
        out.write((v >>> 8) & 0xFF);
    }

    private DicomFile text(int group, int element, String vr, String value) {
        element(group, element, vr, value.getBytes(StandardCharsets.US_ASCII));
        return this;
    }

    private DicomFile us(int group, int element, int value) {
        element(group, element, "US", new byte[]{(byte) value, (byte) (value >>> 8)});
        return this;
    }

    /** An image: type (e.g. AXIAL), position, orientation, spacing "row\column", window. */
    public static File write(File file, String type, String position, String orientation, String spacing) throws IOException {
        // The instance UID is derived from the file name, so the same name yields the same UID on
        // every run.
        String sopClass = "1.2.840.10008.5.1.4.1.1.2", uid = "1.2.3.4." + Math.abs(file.getName().hashCode());
        DicomFile meta = new DicomFile();
        meta.element(0x0002, 0x0001, "OB", new byte[]{0, 1});
        meta.text(0x0002, 0x0002, "UI", sopClass).text(0x0002, 0x0003, "UI", uid)
                .text(0x0002, 0x0010, "UI", "1.2.840.10008.1.2.1");
        byte[] pixels = new byte[SIZE * SIZE * 2];
        for (int i = 0; i < SIZE * SIZE; i++) {
            // Stored values are HU plus 1024, which the rescale intercept -1024 and slope 1 below
            // undo: column 0 stores 724 (-300 HU) and column 63 stores 1354 (330 HU).
            int raw = 10 * (i % SIZE) - 300 + 1024;
            pixels[2 * i] = (byte) raw;
            pixels[2 * i + 1] = (byte) (raw >>> 8);
        }
        DicomFile data = new DicomFile();
        data.text(0x0008, 0x0008, "CS", "ORIGINAL\\PRIMARY\\" + type).text(0x0008, 0x0016, "UI", sopClass)
                .text(0x0008, 0x0018, "UI", uid).text(0x0008, 0x0060, "CS", "CT")
                .text(0x0010, 0x0010, "PN", "TEST^PATIENT").text(0x0020, 0x0032, "DS", position)
                .text(0x0020, 0x0037, "DS", orientation).us(0x0028, 0x0002, 1)
                .text(0x0028, 0x0004, "CS", "MONOCHROME2").us(0x0028, 0x0010, SIZE).us(0x0028, 0x0011, SIZE)
                .text(0x0028, 0x0030, "DS", spacing).us(0x0028, 0x0100, 16).us(0x0028, 0x0101, 12)
                .us(0x0028, 0x0102, 11).us(0x0028, 0x0103, 0).text(0x0028, 0x1050, "DS", "40")
                .text(0x0028, 0x1051, "DS", "400").text(0x0028, 0x1052, "DS", "-1024")
                .text(0x0028, 0x1053, "DS", "1").element(0x7FE0, 0x0010, "OW", pixels);
        file.getParentFile().mkdirs();
        try (FileOutputStream f = new FileOutputStream(file)) {
            // A 128-byte zero preamble and the DICM marker, which Part 10 readers expect before
            // the meta group.
            f.write(new byte[128]);
            f.write("DICM".getBytes(StandardCharsets.US_ASCII));
            DicomFile group = new DicomFile();
            // Only the lower 16 bits of the meta size are written and the upper two bytes are
            // zero, which holds while the meta group stays under 65536 bytes.
            group.element(0x0002, 0x0000, "UL", new byte[]{(byte) meta.out.size(), (byte) (meta.out.size() >>> 8), 0, 0});
            group.out.writeTo(f);
            meta.out.writeTo(f);
            data.out.writeTo(f);
        }
        return file;
    }

    /** An axial slice at height z, 0.5 mm pixels. */
    public static File axial(File file, double z) throws IOException {
        return write(file, "AXIAL", "0\\0\\" + z, "1\\0\\0\\0\\1\\0", "0.5\\0.5");
    }

    /** A coronal localizer whose top row is at height 100, 2 mm pixels. */
    public static File localizer(File file) throws IOException {
        // Rows run downward along z in 2 mm steps, so the 64 rows span heights from 100 down to
        // -26.
        return write(file, "LOCALIZER", "0\\0\\100", "1\\0\\0\\0\\0\\-1", "2\\2");
    }
}
