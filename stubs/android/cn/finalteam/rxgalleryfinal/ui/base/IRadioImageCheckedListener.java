// Stand-in for RxGalleryFinal (cn.finalteam.rxgalleryfinal): receives the "cropped" picture (a File).
package cn.finalteam.rxgalleryfinal.ui.base;

public interface IRadioImageCheckedListener {
    void cropAfter(Object t);

    boolean isActivityFinish();
}
