// Stand-in for the game framework (not available here): the native ad's content that the
// framework renders.
package com.brilavan.ad.nat;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.brilavan.ad.common.ADParam;

import java.util.List;

public class NativeAdData extends NativeData {
    private final ADParam adParam;
    public String title, desc, buttonText, iconUrl, renderType;
    public List<String> imageList;
    public View mediaView;
    public Bitmap adLogo, bigBitmap;

    public NativeAdData(Context context, ADParam adParam) {
        this.adParam = adParam;
    }

    public ADParam getADParam() { return adParam; }
    public void setTittle(String title) { this.title = title; }
    public void setDesc(String desc) { this.desc = desc; }
    public void setButtonText(String buttonText) { this.buttonText = buttonText; }
    public void setIconBitmapUrl(String url) { iconUrl = url; }
    public String getIconUrl() { return iconUrl; }
    public void setImageList(List<String> imageList) { this.imageList = imageList; }
    public List<String> getImageList() { return imageList; }
    public void setRenderType(String renderType) { this.renderType = renderType; }
    public void setMediaView(View mediaView) { this.mediaView = mediaView; }
    public View getMediaView() { return mediaView; }
    public void setAdLogo(Bitmap adLogo) { this.adLogo = adLogo; }
    public void setBigBitmap(Bitmap bigBitmap) { this.bigBitmap = bigBitmap; }
}
