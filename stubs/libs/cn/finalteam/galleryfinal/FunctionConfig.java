/*
 * Small working replacement for GalleryFinal (cn.finalteam.galleryfinal), written for this
 * project. It is not the original library.
 */
package cn.finalteam.galleryfinal;

import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * 选图设置。这个替代品只用到多选上限；拍照、编辑、裁剪、预览、旋转和预选
 * 是选图界面的事，由设备负责，这里只接受设置。
 */
public class FunctionConfig {

    /** 多选上限 */
    final int mutiSelectMaxSize;

    private FunctionConfig(Builder builder) {
        mutiSelectMaxSize = builder.mutiSelectMaxSize;
    }

    public static class Builder {

        private int mutiSelectMaxSize = 9;

        public Builder setMutiSelectMaxSize(int maxSize) {
            mutiSelectMaxSize = maxSize;
            return this;
        }

        /**
         * GalleryFinal keeps this flag in the built config, but this stub drops it, like the flags
         * below, so only the multi-select limit reaches build().
         */
        public Builder setEnableCamera(boolean enable) {
            return this;
        }

        public Builder setEnableEdit(boolean enable) {
            return this;
        }

        public Builder setEnableCrop(boolean enable) {
            return this;
        }

        public Builder setCropSquare(boolean square) {
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            return this;
        }

        public Builder setEnableRotate(boolean enable) {
            return this;
        }

        public Builder setSelected(List<PhotoInfo> selected) {
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
