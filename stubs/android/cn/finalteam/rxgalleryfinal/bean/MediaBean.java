// Stand-in for RxGalleryFinal (cn.finalteam.rxgalleryfinal): one picked picture or video file.
package cn.finalteam.rxgalleryfinal.bean;

public class MediaBean {
    private final String originalPath;

    public MediaBean(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    /**
     * Original path here; the library keeps a thumbnail.
     */
    public String getThumbnailSmallPath() {
        return originalPath;
    }

    @Override
    public String toString() {
        return "MediaBean{originalPath='" + originalPath + "'}";
    }
}
