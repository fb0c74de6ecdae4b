/*
 * Photo-selection host: starts a picker activity for a result and exposes the chosen images as
 * ImageItem objects and as path strings.
 */
package com.bravazo.wjhApp2.inter;

import android.content.Intent;

import com.nui.multiphotopicker.model.ImageItem;

import java.util.List;

public interface SelectPhotoListener {
    void startPhotoActForResult(int requestCode,Intent intent);
    List<ImageItem> getImageItemList();
    List<String> getImagePathStrList();
}
