package cn.quaderex.feitu.activity.pacs;

import java.io.Serializable;

// {'hospitalCode':"120",'studyuuid':'13123131313','seriesUuid':"asasasa",'patName':'sdfsdf',"patGender":'M','seriesId':'D4F354F63F3F49F2C3A9D7B5A1D7AB70','hospitalName':'防疫证'}
public class PacsEntity implements Serializable {
	private String hospitalCode;
	/**
	 * Written all in lowercase, so the page's JSON key must be "studyuuid" for Gson to fill this
	 * field.
	 */
	private String studyuuid;
	private String seriesId;
	private String seriesUuid;
	private String patName;
	private String patGender;
	private String hospitalName;

	public String getHospitalCode() {
		return hospitalCode;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public String getPatGender() {
		return patGender;
	}

	public String getPatName() {
		return patName;
	}

	public String getSeriesId() {
		return seriesId;
	}

	public String getSeriesUuid() {
		return seriesUuid;
	}

	public String getStudyuuid() {
		return studyuuid;
	}

	public void setHospitalCode(String hospitalCode) {
		this.hospitalCode = hospitalCode;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public void setPatGender(String patGender) {
		this.patGender = patGender;
	}

	public void setPatName(String patName) {
		this.patName = patName;
	}

	public void setSeriesId(String seriesId) {
		this.seriesId = seriesId;
	}

	public void setSeriesUuid(String seriesUuid) {
		this.seriesUuid = seriesUuid;
	}

	public void setStudyuuid(String studyuuid) {
		this.studyuuid = studyuuid;
	}

	/**
	 * androidCheckImage writes this text, which includes the patient name, to the debug log.
	 */
	@Override
	public String toString() {
		return "PacsEntity{" +
				"hospitalCode='" + hospitalCode + '\'' +
				", studyuuid='" + studyuuid + '\'' +
				", seriesId='" + seriesId + '\'' +
				", seriesUuid='" + seriesUuid + '\'' +
				", patName='" + patName + '\'' +
				", patGender='" + patGender + '\'' +
				", hospitalName='" + hospitalName + '\'' +
				'}';
	}
}
