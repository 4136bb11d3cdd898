/*
 * Models a nested result: PrResultBean wraps one SeriesListBean, which holds a seriesUuid and a
 * List of PrListBean entries. Each entry has a name, a time and a prJson string. Nothing here
 * parses prJson; it stays raw text. All three types are plain mutable beans, and their toString
 * methods nest. Printing the outer bean prints the series and then, through List.toString, each
 * entry inside brackets.
 */
package cn.quaderex.model.entity;

import java.util.List;

public class PrResultBean {

    /**
     * Stays null until set, and toString then prints "seriesList": null.
     */
    private SeriesListBean seriesList;

    public SeriesListBean getSeriesList() {
        return seriesList;
    }

    public void setSeriesList(SeriesListBean seriesList) {
        this.seriesList = seriesList;
    }

    @Override
    public String toString() {
        return "\"PrResultBean\": {" +
                "\"seriesList\": " + seriesList +
                "}";
    }

    public static class SeriesListBean {

        private String seriesUuid;
        /**
         * getPrList returns this same list object, so changes a caller makes through it change
         * this bean; it is null until setPrList is called.
         */
        private List<PrListBean> prList;

        public List<PrListBean> getPrList() {
            return prList;
        }

        public String getSeriesUuid() {
            return seriesUuid;
        }

        public void setPrList(List<PrListBean> prList) {
            this.prList = prList;
        }

        public void setSeriesUuid(String seriesUuid) {
            this.seriesUuid = seriesUuid;
        }


        @Override
        public String toString() {
            return "\"SeriesListBean\": {" +
                    "\"seriesUuid\": \"" + seriesUuid + "\"" +
                    ", \"prList\": " + prList +
                    "}";
        }

        public static class PrListBean {

            private String prJson;
            private String prName;
            private String prTime;

            public String getPrJson() {
                return prJson;
            }

            public String getPrName() {
                return prName;
            }

            public String getPrTime() {
                return prTime;
            }

            public void setPrJson(String prJson) {
                this.prJson = prJson;
            }

            public void setPrName(String prName) {
                this.prName = prName;
            }

            public void setPrTime(String prTime) {
                this.prTime = prTime;
            }

            @Override
            public String toString() {
                // Prints prTime before prName, which differs from the field declaration order.
                return "\"PrListBean\": {" +
                        "\"prJson\": \"" + prJson + "\"" +
                        ", \"prTime\": \"" + prTime + "\"" +
                        ", \"prName\": \"" + prName + "\"" +
                        "}";
            }
        }
    }
}
