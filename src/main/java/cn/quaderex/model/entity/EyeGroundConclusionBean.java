/*
 * Models a nested result with three plain mutable beans, each with a default constructor and
 * pass-through getters and setters. The outer object holds code, message, errorStack and a data
 * part. The data part holds a disease level, a macular edema value and a list of fields, each with
 * a name, prefix text and suffix text. A caller walks getData, then getFields, then each item's
 * accessors. None of the classes defines toString.
 */
package cn.quaderex.model.entity;

import java.util.List;

public class EyeGroundConclusionBean {

    private String code;
    private DataBean data;
    private String errorStack;
    private String message;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getErrorStack() {
        return errorStack;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setErrorStack(String errorStack) {
        this.errorStack = errorStack;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested, so it can be created without an outer EyeGroundConclusionBean instance;
     * FieldsBean below is nested the same way.
     */
    public static class DataBean {

        /**
         * fields stays null until setFields is called. left_disease_level reads 0 when unset,
         * which cannot be told apart from a stored 0.
         */
        private List<FieldsBean> fields;
        private int left_disease_level;
        private String left_macular_edema;

        public List<FieldsBean> getFields() {
            return fields;
        }

        public int getLeft_disease_level() {
            return left_disease_level;
        }

        public String getLeft_macular_edema() {
            return left_macular_edema;
        }

        public void setFields(List<FieldsBean> fields) {
            this.fields = fields;
        }

        public void setLeft_disease_level(int left_disease_level) {
            this.left_disease_level = left_disease_level;
        }

        public void setLeft_macular_edema(String left_macular_edema) {
            this.left_macular_edema = left_macular_edema;
        }

        public static class FieldsBean {

            private String name;
            private String prefixText;
            private String suffixText;

            public String getName() {
                return name;
            }

            public String getPrefixText() {
                return prefixText;
            }

            public String getSuffixText() {
                return suffixText;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPrefixText(String prefixText) {
                this.prefixText = prefixText;
            }

            public void setSuffixText(String suffixText) {
                this.suffixText = suffixText;
            }
        }
    }
}
