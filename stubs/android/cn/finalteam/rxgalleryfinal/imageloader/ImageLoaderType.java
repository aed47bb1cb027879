// Stand-in for RxGalleryFinal (cn.finalteam.rxgalleryfinal): the image loader choice (the picker shows file paths, so unused).
package cn.finalteam.rxgalleryfinal.imageloader;

public enum ImageLoaderType {GLIDE}
