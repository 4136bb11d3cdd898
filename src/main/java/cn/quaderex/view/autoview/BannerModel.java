package cn.quaderex.view.autoview;

/**
 * One banner page: an id and the drawable it shows.
 */
public class BannerModel {
    private final String id;
    private final int imageRes;

    public BannerModel(String id, int imageRes) {
        this.id = id;
        this.imageRes = imageRes;
    }

    public String getId() {
        return id;
    }

    public int getImageRes() {
        return imageRes;
    }
}
