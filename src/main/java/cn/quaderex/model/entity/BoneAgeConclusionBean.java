/*
 * Holds the parsed bone-age conclusion. There are no setters, so data stays null unless the parser
 * fills it; check it before reading age_desc or diagnose_desc.
 */
package cn.quaderex.model.entity;

/**
 * 骨龄 AI 结论（解析自 AI 结果的 conclusion JSON）
 */
public class BoneAgeConclusionBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String age_desc;
        private String diagnose_desc;

        public String getAge_desc() {
            return age_desc;
        }

        public String getDiagnose_desc() {
            return diagnose_desc;
        }
    }
}
