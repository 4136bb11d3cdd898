/*
 * Round-trips rows through the GreenDAO session held by the GreenDaoManager singleton under
 * Robolectric. A QR study history row is found again by its QR code JSON and user, and a hospital
 * type row by its hospital code. The assertions pin which getters return the values that the
 * setters and constructors took.
 */
package cn.quaderex.common2.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.quaderex.common2.greendao.entity.HospitalImageTypeEntity;
import cn.quaderex.common2.greendao.entity.HospitalImageTypeEntityDao;
import cn.quaderex.common2.greendao.entity.QrCodeEntity;
import cn.quaderex.common2.greendao.entity.QrStudyHistoryEntity2;
import cn.quaderex.common2.greendao.entity.QrStudyHistoryEntity2Dao;
import cn.quaderex.common2.model.CheckBean;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.GsonUtils;

/**
 * The database the Application opens at start: the QR history and the hospital type cache are
 * written and read back the way their presenters do.
 */
@RunWith(RobolectricTestRunner.class)
public class GreenDaoManagerTest {

    @Test
    public void qrHistoryRowReadsBackWithItsQrCode() {
        // filled as QrCodeParser fills a "studyUid=...&date=...&hsCode=..." code
        QrCodeEntity qr = new QrCodeEntity();
        // The getters read these fields back under other names: codeType through getSource,
        // codeValue through getSeriesUid, hsCode through getHospitalCode and date through
        // getStudyId, as the assertions below check.
        qr.setCodeType("studyUid");
        qr.setCodeValue("1.2.3");
        qr.setHsCode("H01");
        qr.setDate("20240102");
        // The series part is parsed from JSON, so patName and studyNo must come back through
        // getPatientName and getCheckNo.
        QrStudyHistoryEntity2 row = new QrStudyHistoryEntity2(GsonUtils.fromJson("{\"patName\":\"张三\",\"studyNo\":\"S9\"}", SeriesEntity.class), qr);
        row.setUser("13800000000");
        QrStudyHistoryEntity2Dao dao = GreenDaoManager.getInstance().getSession().getQrStudyHistoryEntity2Dao();
        // The lookup below matches the stored QR column against a fresh GsonUtils.toJson of the
        // same entity, so it finds the row only while serialising that entity gives the same
        // string each time.
        dao.insertOrReplace(row);

        // CloudFilmPresenter finds a repeated code by the JSON of its QR entity
        List<QrStudyHistoryEntity2> list = GreenDaoManager.getInstance().getSession().getQrStudyHistoryEntity2Dao().queryBuilder()
                .where(QrStudyHistoryEntity2Dao.Properties.QrCodeEntity.eq(GsonUtils.toJson(qr)),
                        QrStudyHistoryEntity2Dao.Properties.User.eq("13800000000"))
                .build().list();
        assertEquals(1, list.size());
        assertEquals("张三", list.get(0).getPatientName());
        assertEquals("S9", list.get(0).getCheckNo());
        QrCodeEntity back = list.get(0).getQrCodeEntity();
        assertEquals("studyUid", back.getSource());
        assertEquals("1.2.3", back.getSeriesUid());
        assertEquals("H01", back.getHospitalCode());
        assertEquals("20240102", back.getStudyId());
    }

    @Test
    public void cachedHospitalTypesIntersectAfterReload() {
        HospitalImageTypeEntityDao dao = GreenDaoManager.getInstance().getSession().getHospitalImageTypeEntityDao();
        dao.insertOrReplace(new HospitalImageTypeEntity("H01",
                Arrays.asList(new CheckBean.TypeListBean("CT", 0), new CheckBean.TypeListBean("MR", 1)),
                Arrays.asList("放射科"), null));

        HospitalImageTypeEntity back = dao.queryBuilder()
                .where(HospitalImageTypeEntityDao.Properties.HospitalCode.eq("H01")).build().list().get(0);
        // SearchPresenterImpl intersects the type lists of several hospitals with contains()
        assertTrue(back.getTypeList().contains(new CheckBean.TypeListBean("CT", 0)));
        // The test requires equals to compare both fields: the same name with a different number
        // must not count as contained.
        assertTrue(!back.getTypeList().contains(new CheckBean.TypeListBean("MR", 0)));
        assertEquals(Arrays.asList("放射科"), back.getDeptList());
        // A null ward list must read back as null, not as an empty list.
        assertEquals(null, back.getAuthWards());
    }
}
