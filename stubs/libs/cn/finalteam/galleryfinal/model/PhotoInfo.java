/*
 * Small working replacement for GalleryFinal (cn.finalteam.galleryfinal), written for this
 * project. It is not the original library.
 */
package cn.finalteam.galleryfinal.model;

/**
 * 选中的一张图片。
 */
public class PhotoInfo {

    private String photoPath;

    /**
     * @return 图片文件的绝对路径
     */
    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
