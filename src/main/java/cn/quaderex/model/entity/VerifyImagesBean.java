/*
 * Response-style holder pairing a token with one nested VerifyImageBean that carries two image
 * strings and a position. The nested bean stores the vertical position under two field names
 * differing only in case, each with its own setter. Its getter prefers the capitalised one and
 * falls back to the lowercase one when the capitalised value is 0.
 */
package cn.quaderex.model.entity;

public class VerifyImagesBean {
    private String token;
    private VerifyImageBean verifyImage;

    public String getToken() {
        return token;
    }

    public VerifyImageBean getVerifyImage() {
        return verifyImage;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVerifyImage(VerifyImageBean verifyImage) {
        this.verifyImage = verifyImage;
    }

    /**
     * Static nested class, so it can be created without an outer VerifyImagesBean instance.
     */
    public static class VerifyImageBean {
        private String cutImage;
        private String srcImage;
        private int xposition;
        /**
         * Set only by setYPosition; a value of 0 is treated by getYposition as not set.
         */
        private int yPosition;
        /**
         * Set only by setYposition; it is read only when yPosition is 0.
         */
        private int yposition;

        public String getCutImage() {
            return cutImage;
        }

        public String getSrcImage() {
            return srcImage;
        }

        public int getXposition() {
            return xposition;
        }

        /**
         * Returns yPosition unless it is 0, otherwise yposition. For example, yPosition 0 and
         * yposition 42 gives 42, while yPosition 15 and yposition 42 gives 15. A real position of
         * 0 stored in yPosition therefore cannot be told apart from an unset one.
         */
        public int getYposition() {
            return yPosition == 0 ? yposition : yPosition;
        }

        public void setCutImage(String cutImage) {
            this.cutImage = cutImage;
        }

        public void setSrcImage(String srcImage) {
            this.srcImage = srcImage;
        }

        public void setXposition(int xposition) {
            this.xposition = xposition;
        }

        public void setYPosition(int yPosition) {
            this.yPosition = yPosition;
        }

        public void setYposition(int yposition) {
            this.yposition = yposition;
        }
    }
}
