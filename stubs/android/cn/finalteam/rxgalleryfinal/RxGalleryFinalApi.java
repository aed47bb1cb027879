// Stand-in for RxGalleryFinal (cn.finalteam.rxgalleryfinal): single-picture pick whose "crop" hands back a copy of the picture.
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;

import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;

public class RxGalleryFinalApi {
    private static Activity activity;
    private static boolean crop;
    private RxGalleryFinal gallery;

    public static RxGalleryFinalApi getInstance(Activity activity) {
        RxGalleryFinalApi.activity = activity;
        return new RxGalleryFinalApi();
    }

    public static RxGalleryFinalApi onCrop(boolean crop) {
        RxGalleryFinalApi.crop = crop;
        return new RxGalleryFinalApi();
    }

    public RxGalleryFinalApi openGalleryRadioImgDefault(RxBusResultDisposable<ImageRadioResultEvent> subscriber) {
        gallery = RxGalleryFinal.with(activity).image().radio().subscribe(subscriber);
        gallery.openGallery();
        return this;
    }

    public void onCropImageResult(IRadioImageCheckedListener listener) {
        if (crop && gallery != null) gallery.cropListener = listener;
    }
}
