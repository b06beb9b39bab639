/*
 * Loads native ads from the ad SDK in two styles, plain NativeAd and NativeAdvanceAd, and turns
 * the first returned item into the host's NativeAdData: title, description, button text, icon,
 * image list, render type, logo and media view. Success or failure is reported through ADParam.
 * For each ADParam id, the SDK object, the filled data and the shown view sit in SparseArrays, so
 * loading, registering, closing and releasing that id all work on the same entries. The host later
 * passes its inflated view to a register listener. That binds SDK impression and click tracking to
 * the view, and closeAd, release or the ADParam close listener destroy the SDK object and drop the
 * id's entries.
 */
package com.ad.oppo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.core.common.img.NewPictureLoader;
import com.brilavan.core.common.ui.UIConmentUtil;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OppoNativeLoader {
    /**
     * View last bound for each ad id, read by closeAd and release to detach it from its parent.
     * registerNativeView stores it only for ids other than -1.
     */
    private SparseArray<View> adViews = new SparseArray<>();
    /**
     * Filled data per id. fillNativeData always stores it; fillAdvanceData stores it only for ids
     * other than -1.
     */
    private SparseArray<NativeAdData> nativeDataMap = new SparseArray<>();
    /**
     * Plain NativeAd per id. It is put before loadAd, so an ad that is still loading can already
     * be destroyed. fillNativeData removes it whenever it rejects the result.
     */
    private SparseArray<NativeAd> nativeAdMap = new SparseArray<>();
    /**
     * NativeAdvanceAd per id. Id -1 is never put here, so release and the close listener find
     * nothing to destroy for such ads.
     */
    private SparseArray<NativeAdvanceAd> advanceAdMap = new SparseArray<>();
    /**
     * Starts at -2 so the first registration passes even for id -1. A register call is skipped
     * only when the same id was the last one registered, so registering one ad twice in a row does
     * nothing, while alternating ids both register. A new ad filled for that id registers again.
     */
    private int lastRegisteredId = -2;

    /**
     * Reads only index 0 of the list; any later items are ignored. Rejections set a load failure
     * and remove the id from nativeAdMap: -11 for an empty list or a null or invalid item, -12 for
     * no main image and no icon. On success it installs the close listener and the register
     * listener, stores the data and reports success, possibly only after the logo download
     * finishes.
     */
    private void fillNativeData(final ADParam adParam, final NativeAdData nativeData, List<INativeAdData> adDataList) {
        if ((adDataList == null) || (adDataList.size() <= 0)) {
            adParam.setStatusLoadFail("-11", "INativeAdData list is null", "", "");
            LogUtil.e("ad-oppo", "OPPONativeLoader type:" + adParam.getType() + " createOppoAdData 返回的广告数据是空的");
            nativeAdMap.remove(adParam.getId());
            return;
        } else {
            final INativeAdData data = adDataList.get(0);
            if ((data == null) || !data.isAdValid()) {
                LogUtil.e("ad-oppo", "OPPONativeLoader createOppoAdData " + adParam.getType() + " native Ad is not valid.");
                adParam.setStatusLoadFail("-11", "INativeAdvanceData is null or isAdValid return false", "", "");
                nativeAdMap.remove(adParam.getId());
                return;
            }
            nativeData.setData(data);
            nativeData.setTittle(data.getTitle());
            nativeData.setDesc(data.getDesc());
            nativeData.setButtonText(data.getClickBnText());

            // The icon URL is taken from the first icon file only when the list, its first file
            // and that file's URL are all non-null.
            if ((data.getIconFiles() != null) && (data.getIconFiles().size() > 0) && data.getIconFiles().get(0) != null && data.getIconFiles().get(0).getUrl() != null) {
                nativeData.setIconBitmapUrl(data.getIconFiles().get(0).getUrl());
            }
            // Collects only non-null files with non-empty URLs, so the list can end up shorter
            // than getImgFiles.
            List<String> imageList = new ArrayList<>();

            //主图
            if ((data.getImgFiles() != null) && (data.getImgFiles().size() > 0)) {
                LogUtil.i("ad-oppo", "OPPONativeLoader type:" + adParam.getType() + " 加载广告的有主图");
                for (INativeAdFile file : data.getImgFiles()) {
                    if (file != null && !TextUtils.isEmpty(file.getUrl())) {
                        imageList.add(file.getUrl());
                    }
                }
                // The render type follows the number of usable URLs: two or more give GroupImgs,
                // one gives SignleImg. If every file had an empty URL, neither is set and
                // imageList stays empty.
                if (imageList.size() > 1) {
                    nativeData.setRenderType("GroupImgs");
                }else if (imageList.size() == 1){
                    nativeData.setRenderType("SignleImg");
                }
            } else {
                // With no main images the icon becomes the only picture. If no icon URL was found
                // above, the load fails with -12.
                if (TextUtils.isEmpty(nativeData.getIconUrl())) {
                    LogUtil.i("ad-oppo", "OPPONativeLoader type:" + adParam.getType() + " 加载失败，没有广告图片地址");
                    adParam.setStatusLoadFail("-12", "image data is null", "", "");
                    nativeAdMap.remove(adParam.getId());
                    return;
                }
                String imgUrl = nativeData.getIconUrl();
                LogUtil.i("ad-oppo", "OPPONativeLoader type:" + adParam.getType() + " 加载广告的有Icon url222222=" + imgUrl);
                nativeData.setRenderType("SignleImg");
                nativeData.setIconBitmapUrl(imgUrl);
            }

            // Always set on this path, possibly as an empty list. The advance path sets it only
            // when main pictures exist.
            nativeData.setImageList(imageList);
            // Looks up the ad by the id at close time, destroys it and drops its data. Exceptions
            // from destroyAd are swallowed. The view entry is removed even when no ad was stored.
            adParam.setmNativeDataColseListener(new ADParam.NativeDataColseListener() {
                @Override
                public void nativeClose() {
                    if (nativeAdMap.get(adParam.getId()) != null) {
                        LogUtil.i("ad-oppo", "OPPONativeLoader native destroy nativeAd");
                        NativeAd ad = nativeAdMap.get(adParam.getId());
                        if (ad != null) {
                            try {
                                ad.destroyAd();
                            } catch (Exception e) {
                            }
                        }
                        nativeDataMap.remove(adParam.getId());
                        nativeAdMap.remove(adParam.getId());
                    }
                    adViews.remove(adParam.getId());
                }
            });


            // Plain ads register through OppoViewRegister, which hooks clicks and reports a show,
            // rather than through registerNativeView.
            nativeData.setRegisterViewListener(new OppoViewRegister(this, adParam, nativeData));
            nativeDataMap.put(adParam.getId(), nativeData);
            // When a logo URL exists, success is reported only from the picture callback, on load
            // or on failure, so a slow logo delays setNativeDataLoadSuccess. Without a logo,
            // success is reported at once.
            if (data.getLogoFile() != null && data.getLogoFile().getUrl() != null) {
                NewPictureLoader.getInstance().getPictureBitmap(CoreManager.getInstance().getActivity(), data.getLogoFile().getUrl(), new NewPictureLoader.PictureBitmapListener() {
                    @Override
                    public void onLoadSuccess(String imgUrl, Bitmap bitmap) {
                        LogUtil.i("ad-oppo", "setNativeDataLoadSuccess " + adParam.getType());
                        nativeData.setAdLogo(bitmap);
                        adParam.setNativeDataLoadSuccess(nativeData);
                    }

                    @Override
                    public void onLoadFail(String imgUrl, String msg) {
                        LogUtil.i("ad-oppo", "setNativeDataLoadSuccess " + adParam.getType());
                        adParam.setNativeDataLoadSuccess(nativeData);
                    }
                });
            } else {
                adParam.setNativeDataLoadSuccess(nativeData);
            }
        }
    }

    /**
     * Tears down everything held for the id. It detaches the shown view, destroys both kinds of
     * SDK ad while swallowing destroyAd exceptions, then removes the id from all four maps.
     * ADParam status is not changed here.
     */
    public void release(ADParam adParam) {
        int id = adParam.getId();
        View view = adViews.get(id);
        if (view != null) {
            UIConmentUtil.removeView(view);
        }
        if (nativeAdMap.get(id) != null) {
            try {
                nativeAdMap.get(id).destroyAd();
            } catch (Exception e) {
            }
        }
        if (advanceAdMap.get(id) != null) {
            try {
                advanceAdMap.get(id).destroyAd();
            } catch (Exception e) {
            }
        }
        adViews.remove(id);
        nativeDataMap.remove(id);
        nativeAdMap.remove(id);
        advanceAdMap.remove(id);
    }

    /**
     * Detaches the view and destroys only the plain NativeAd for this id; an entry in advanceAdMap
     * is left in place. setClosed decides whether ADParam moves to closed status. The SDK error
     * callback passes false because it has already reported openFail.
     */
    public void closeAd(boolean setClosed, ADParam adParam) {
        LogUtil.i("ad-oppo", "OPPONativeLoader closeAD " + adParam.getType());
        // view is null when nothing was bound for this id, for example for id -1.
        View view = adViews.get(adParam.getId());
        UIConmentUtil.removeView(view);
        try {
            if (nativeAdMap.get(adParam.getId()) != null) {
                LogUtil.i("ad-oppo", "OPPONativeLoader native destroy nativeAd");
                NativeAd ad = nativeAdMap.get(adParam.getId());
                if (ad != null) {
                    try {
                        ad.destroyAd();
                    } catch (Exception e) {
                    }
                }
                nativeDataMap.remove(adParam.getId());
                nativeAdMap.remove(adParam.getId());
            }
            adViews.remove(adParam.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (setClosed){
            adParam.setStatusClosed();
        }
    }

    /**
     * Binds a host view to the SDK so impressions and clicks are tracked, then records the view
     * for later closing; it always returns true. Advance data needs its content inside a
     * NativeAdvanceContainer. Plain INativeAdData only needs click listeners and an onAdShow call.
     */
    private boolean registerNativeView(final ViewGroup view, List<View> creativeViews, final ADParam adParam, final NativeAdData nativeData) {
        //1、先判断data数据类型，信息流广告和其他类型的广告是不同类型数据区分对待。
        //2、信息流需要将主View放置到NativeAdvanceContainer，非信息的View不需要。
        if (nativeData.getData() != null && nativeData.getData() instanceof INativeAdvanceData) {
            final NativeAdvanceContainer container = new NativeAdvanceContainer(CoreManager.getInstance().getContext());
            // If the view has a parent, the container takes the view's place in that parent with
            // the same layout params, and the view moves inside it.
            ViewGroup rootView = (ViewGroup) view.getParent();
            if (rootView != null){
                ViewGroup.LayoutParams params = view.getLayoutParams();
                rootView.removeView(view);
                rootView.addView(container,params);
                container.addView(view);
            }else {
                // Without a parent the view cannot be wrapped, so its children move into the
                // container and the container is added back into the view. Children are copied out
                // first because removing them inside a getChildCount loop would shift indices. For
                // example, with three children, removing index 0 would turn the old index 1 into
                // 0, and it would be skipped.
                List<View> subViews = new ArrayList<>();
                List<ViewGroup.LayoutParams> layoutParams = new ArrayList<>();
                for (int i = 0; i < view.getChildCount(); i++) {
                    subViews.add(view.getChildAt(i));
                    layoutParams.add(view.getChildAt(i).getLayoutParams());
                }
                for (int i = 0; i < subViews.size(); i++) {
                    try {
                        View subView = subViews.get(i);
                        view.removeView(subView);
                        container.addView(subView, layoutParams.get(i));
                    }catch (Exception e) {
                        LogUtil.e("ad-oppo", "OPPONativeLoader remove child error:" + e.getMessage());
                    }


                }
                // The container fills the width and wraps its height, centered.
                FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                containerParams.gravity = Gravity.CENTER;
                view.addView(container, containerParams);
            }

            INativeAdvanceData  advanceData = (INativeAdvanceData) nativeData.getData();

            // The click and show reports use the captured adParam. onClick and onError notify the
            // ADParam held by nativeData. onError reports openFail and closes without setting
            // closed status.
            advanceData.setInteractListener(new INativeAdvanceInteractListener() {
                @Override
                public void onClick() {
                    AdEventReporter.report(CoreManager.getInstance().getApplication(), "sdk_ad_click", adParam);
                    if (nativeData.getADParam() != null) {
                        nativeData.getADParam().onClicked();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    LogUtil.e("ad-oppo", "OPPONativeLoader type:" + adParam.getType() + " msg open error，ret:" + code + ",msg:" + msg);
                    AdEventReporter.report(CoreManager.getInstance().getApplication(), "sdk_ad_show_error", adParam);
                    nativeData.getADParam().openFail(String.valueOf(code), msg);
                    closeAd(false, nativeData.getADParam());
                }

                @Override
                public void onShow() {
                    LogUtil.i("ad-oppo", "OPPONativeLoader msg showed");
                    AdEventReporter.report(CoreManager.getInstance().getApplication(), "sdk_ad_show", adParam);
                }
            });
            // 注册展示广告的view
            advanceData.bindToView(CoreManager.getInstance().getActivity(), container, creativeViews);

            // 注册播放广告视频的view
            if (advanceData.getCreativeType() == 13 && nativeData.getMediaView() != null) {
                advanceData.bindMediaView(CoreManager.getInstance().getActivity(), (MediaView) nativeData.getMediaView(), new INativeAdvanceMediaListener() {
                    @Override
                    public void onVideoPlayError(int code, String msg) {
                        LogUtil.d("ad-oppo", "OPPONativeLoader onVideoPlayError :code = " + code + ",msg = " + msg);
                        AdEventReporter.report(CoreManager.getInstance().getApplication(), "sdk_ad_show_error", adParam);
                    }

                    @Override
                    public void onVideoPlayComplete() {
                        LogUtil.d("ad-oppo", "OPPONativeLoader onVideoPlayComplete");
                        AdEventReporter.report(CoreManager.getInstance().getApplication(), "sdk_ad_complete", adParam);
                    }

                    @Override
                    public void onVideoPlayStart() {
                        LogUtil.d("ad-oppo", "OPPONativeLoader onVideoPlayStartReport");
                        AdEventReporter.report(CoreManager.getInstance().getApplication(), "sdk_ad_show", adParam);
                    }
                });
            }
        } else {
            // Plain path: each creative view gets a click listener that first notifies ADParam and
            // then forwards the click to the SDK data. The impression is recorded at once through
            // onAdShow on the whole view.
            if (creativeViews != null && creativeViews.size() > 0) {
                for (View v : creativeViews) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adParam.onClicked();
                            if (nativeData.getData() instanceof INativeAdData) {
                                ((INativeAdData) nativeData.getData()).onAdClick(v);
                            }
                        }
                    });
                }
            }
            if (nativeData.getData() instanceof INativeAdData) {
                ((INativeAdData) nativeData.getData()).onAdShow(view);
            }
        }

        // Id -1 is never stored, so a later closeAd for such an ad finds no view.
        if (adParam.getId() != -1) {
            adViews.put(adParam.getId(), view);
        }

        return true;
    }

    /**
     * Each tick loads one pending param in round-robin order and reposts itself 5000 ms later, so
     * once posted it keeps running until removed from the handler. rotateIndex wraps to 0 when it
     * equals the current entry count. For example, with three entries the ticks load indices 0, 1,
     * 2, 0 and so on.
     */
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // Snapshot of the entries. HashMap order is not insertion order, so the rotation
            // follows the map's internal layout.
            Object[] keys = pendingParams.entrySet().toArray();
            if (keys.length > 0) {
                if (rotateIndex == keys.length) {
                    rotateIndex = 0;
                }
                Map.Entry<String, ADParam> entry = (Map.Entry<String, ADParam>) keys[rotateIndex];
                loadAd2(entry.getValue());
                rotateIndex++;
            }
            HandlerUtil.postDelayed(pollTask, 5000);
        }
    };
    /**
     * Keyed by ad code; the value becomes null once a load for that code succeeds, while the key
     * stays.
     */
    private Map<String, ADParam> pendingParams = new HashMap<>();
    /**
     * Index of the next entry the poll task will load; it advances by one per tick.
     */
    private int rotateIndex;

    /**
     * Creates a new NativeAd, stores it under its id and loads it. A null adParam is
     * ignored, which is also why null values in pendingParams make a poll tick do nothing.
     */
    public void loadAd2(final ADParam adParam) {
        if (adParam == null) {
            return;
        }
        String code = adParam.getCode();
        LogUtil.i("ad-oppo", "OPPONativeLoader loadAD type:" + adParam.getType() + " -- adId:" + code);
        AdEventReporter.report(CoreManager.getInstance().getApplication(), "sdk_ad_load", adParam);
        NativeAd nativeAd = new NativeAd(CoreManager.getInstance().getContext(), code, new INativeAdListener() {
            @Override
            public void onAdSuccess(List<INativeAdData> list) {
                AdEventReporter.report(CoreManager.getInstance().getApplication(), "sdk_ad_loadsucc", adParam);
                adParam.onDataLoaded();
                if (adParam == null) {
                    return;
                }
                // Success clears the pending value for this code, so later poll ticks stop
                // reloading it.
                pendingParams.put(adParam.getCode(), null);
                LogUtil.i("ad-oppo", "OPPONativeLoader loadAD onAdSuccess " + adParam.getType());
                // A new NativeAdData is built for every successful load, on the current Activity.
                NativeAdData nativeData = new NativeAdData(CoreManager.getInstance().getActivity(), adParam);
                fillNativeData(adParam, nativeData, list);
            }

            @Override
            public void onAdFailed(NativeAdError nativeAdError) {
                AdEventReporter.report(CoreManager.getInstance().getApplication(), "sdk_ad_loadfail", adParam);
                if (adParam == null) {
                    return;
                }
                // -20 is the status this class uses for SDK load-failure callbacks; the SDK's own
                // code and message go in the last two fields.
                adParam.setStatusLoadFail("-20", "", String.valueOf(nativeAdError.getCode()), nativeAdError.getMsg());
                LogUtil.e("ad-oppo", "OPPONativeLoader type:" + adParam.getType() + " onAdFailed,errorCOde=" + nativeAdError.getCode() + ", msg=" + nativeAdError.getMsg());
            }

            @Override
            public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {
                // Only reported and logged; ADParam status is not changed.
                AdEventReporter.report(CoreManager.getInstance().getApplication(), "sdk_ad_loaderror", adParam);
                LogUtil.e("ad-oppo", "OPPONativeLoader type:" + adParam.getType() + " onAdError,errorCOde=" + nativeAdError.getCode() + ", msg=" + nativeAdError.getMsg());
            }
        });
        // A later load for the same id replaces this entry.
        nativeAdMap.put(adParam.getId(), nativeAd);
        nativeAd.loadAd();
    }

    /**
     * The NativeAdData is created up front and first holds the NativeAdvanceAd itself as its data.
     * fillAdvanceData later overwrites that with the returned INativeAdvanceData.
     */
    public void loadAdvanceAd(final ADParam adParam) {
        LogUtil.i("ad-oppo", "OPPONativeLoader loadAdvanceAD type:" + adParam.getType() + " -- adId:" + adParam.getCode());
        AdEventReporter.report(CoreManager.getInstance().getApplication(), "sdk_ad_load", adParam);
        final NativeAdData nativeAdData = new NativeAdData(CoreManager.getInstance().getContext(), adParam);
        NativeAdvanceAd advanceAd = new NativeAdvanceAd(CoreManager.getInstance().getContext(), adParam.getCode(), new INativeAdvanceLoadListener() {
            @Override
            public void onAdSuccess(List<INativeAdvanceData> list) {
                LogUtil.i("ad-oppo", "OPPONativeLoader type:" + adParam.getType() + " Ad onAdSuccess");
                AdEventReporter.report(CoreManager.getInstance().getApplication(), "sdk_ad_loadsucc", adParam);
                adParam.onDataLoaded();
                fillAdvanceData(adParam, nativeAdData, list);
            }

            @Override
            public void onAdFailed(int code, String msg) {
                LogUtil.e("ad-oppo", "OPPONativeLoader code:" + adParam.getCode() + " type:" + adParam.getType() + " onAdFailed,errorCOde=" + code + ", msg=" + msg);
                AdEventReporter.report(CoreManager.getInstance().getApplication(), "sdk_ad_loadfail", adParam);
                adParam.setStatusLoadFail("-20", "", String.valueOf(code), msg);
                // The id is removed only when it is not -1, matching the put below.
                if (adParam.getId() != -1) {
                    advanceAdMap.remove(adParam.getId());
                }
            }
        });
        nativeAdData.setData(advanceAd);
        if (adParam.getId() != -1) {
            advanceAdMap.put(adParam.getId(), advanceAd);
        }
        advanceAd.loadAd();
    }

    /**
     * Converts the first INativeAdvanceData into nativeData. It fails with -11 for an empty list
     * or invalid item, and with -12 for a non-video ad with neither image list nor icon. It fails
     * with -13 when the picture download fails or gives null and there is no media view. Success
     * waits for the first main image, or else the icon, to download. A video with no main images
     * reports success at once.
     */
    private void fillAdvanceData(final ADParam adParam, final NativeAdData nativeData, List<INativeAdvanceData> advanceDataList) {
        if ((advanceDataList == null) || (advanceDataList.size() <= 0)) {
            LogUtil.e("ad-oppo", "OPPONativeLoader type:" + adParam.getType() + " createOppoAdvanceAdData 返回的广告数据是空的");
            adParam.setStatusLoadFail("-11", "INativeAdData list is null", "", "");
            if (adParam.getId() != -1) {
                advanceAdMap.remove(adParam.getId());
            }
            return;
        }

        INativeAdvanceData data = advanceDataList.get(0);
        final Activity activity = CoreManager.getInstance().getActivity();

        if ((data == null) || !data.isAdValid()) {
            LogUtil.e("ad-oppo", "OPPONativeLoader createOppoAdvanceAdData " + adParam.getType() + " native Ad is not valid.");
            adParam.setStatusLoadFail("-11", "INativeAdvanceData is null or isAdValid return false", "", "");
            if (adParam.getId() != -1) {
                advanceAdMap.remove(adParam.getId());
            }
            return;
        }
        int creativeType = data.getCreativeType();
        //单图信息流 imageUrls.size()=1
        //组图信息流 imageUrls.size()>1
        //视频 无静态资源
        List<String> imageUrls = new ArrayList<>();
        List<INativeAdFile> mainPics = data.getImgFiles();

        List<INativeAdFile> allIconFile = data.getIconFiles();
        // Destroys this id's advance ad at close time and drops it together with the view entry.
        adParam.setmNativeDataColseListener(new ADParam.NativeDataColseListener() {
            @Override
            public void nativeClose() {
                if (advanceAdMap.get(adParam.getId()) != null) {
                    LogUtil.i("ad-oppo", "OPPONativeLoader native destroy nativeAd");
                    NativeAdvanceAd advanceAd = advanceAdMap.get(adParam.getId());
                    if (advanceAd != null) {
                        try {
                            advanceAd.destroyAd();
                        } catch (Exception e) {
                        }
                    }
                    advanceAdMap.remove(adParam.getId());
                }
                adViews.remove(adParam.getId());
            }
        });
        if (lastRegisteredId == adParam.getId()) {
            lastRegisteredId = -2;
        }
        // Both register entry points, container-based and ViewBinder-based, share the
        // lastRegisteredId guard. Whichever the host calls first binds the ad, and an immediate
        // second call for the same id is skipped.
        nativeData.setRegisterListener(new NativeData.RegisterListener() {
            @Override
            public void registerAd(ViewGroup container, List<View> creativeViews, FrameLayout.LayoutParams layoutParams) {
                if (lastRegisteredId != adParam.getId()) {
                    lastRegisteredId = adParam.getId();
                    registerNativeView(container, creativeViews, adParam, nativeData);
                }
            }
        });
        nativeData.setRegisterViewListener(new NativeData.RegisterViewListener(){
            @Override
            public void registerAd(ViewBinder viewBinder, List<View> creativeViews, FrameLayout.LayoutParams layoutParams) {
                if (lastRegisteredId != adParam.getId()) {
                    lastRegisteredId = adParam.getId();
                    registerNativeView((ViewGroup) viewBinder.getLoayView(),creativeViews,adParam,nativeData);
                }
            }
        });

        //设置Icon地址
        if ((allIconFile != null) && (allIconFile.size() > 0) && !TextUtils.isEmpty(allIconFile.get(0).getUrl())) {
            String imgUrl = allIconFile.get(0).getUrl();
            nativeData.setRenderType("SignleImg");
            nativeData.setIconBitmapUrl(imgUrl);
            LogUtil.i("ad-oppo", "OPPONativeLoader type:" + adParam.getType() + " 加载广告的有Icon id=" + adParam.getId() + " url=" + nativeData.getIconUrl());
        }
        //设置多图
        if ((mainPics != null) && (mainPics.size() > 0) && !TextUtils.isEmpty(mainPics.get(0).getUrl())) {
            LogUtil.i("ad-oppo", "OPPONativeLoader type:" + adParam.getType() + " 加载广告的有主图");
            for (INativeAdFile file : mainPics) {
                if (file != null && !TextUtils.isEmpty(file.getUrl())) {
                    imageUrls.add(file.getUrl());
                }
            }
            if (imageUrls.size() > 1) {
                nativeData.setRenderType("GroupImgs");
            }else if(imageUrls.size() == 1){
                nativeData.setRenderType("SignleImg");
            }
            nativeData.setImageList(imageUrls);
        }
        // Type 13 always becomes render type video with a new MediaView tagged mediaView, created
        // on the current Activity, which registerNativeView binds later.
        if (creativeType == 13) {
            LogUtil.i("ad-oppo", "OPPONativeLoader type:" + adParam.getType() + " 加载广告的video");
            nativeData.setRenderType("video");
            MediaView mediaView = new MediaView(CoreManager.getInstance().getActivity());
            mediaView.setTag("mediaView");
            nativeData.setMediaView(mediaView);

        } else if (nativeData.getImageList() == null && TextUtils.isEmpty(nativeData.getIconUrl())) {
            LogUtil.i("ad-oppo", "OPPONativeLoader type:" + adParam.getType() + " 加载失败，没有广告图片地址");
            if (adParam.getId() != -1) {
                advanceAdMap.remove(adParam.getId());
            }
            adParam.setStatusLoadFail("-12", "There is no data for imgUrl", "", "");
            return;
        }
        // Replaces the NativeAdvanceAd stored in loadAdvanceAd; registerNativeView relies on the
        // data being INativeAdvanceData.
        nativeData.setData(data);
        nativeData.setTittle(data.getTitle());
        nativeData.setDesc(data.getDesc());
        nativeData.setButtonText(data.getClickBnText());
        // The logo loads in the background and is set only if the bitmap is non-null with non-zero
        // width. It does not gate success, so it may arrive after setNativeDataLoadSuccess or not
        // at all.
        if (data.getLogoFile() != null && data.getLogoFile().getUrl() != null) {
            NewPictureLoader.getInstance().getPictureBitmap(activity, data.getLogoFile().getUrl(), 0, new NewPictureLoader.PictureBitmapListener() {
                @Override
                public void onLoadFail(String msg, String msg1) {

                }

                @Override
                public void onLoadSuccess(String msg, Bitmap logoBitmap) {
                    if (logoBitmap != null && logoBitmap.getWidth() != 0) {
                        nativeData.setAdLogo(logoBitmap);
                    }
                }
            });
        }
        // Stored only for ids other than -1.
        if (adParam.getId() != -1) {
            nativeDataMap.put(adParam.getId(), nativeData);
        }
        // The first main image becomes the big bitmap. A null bitmap fails with -13 unless there
        // is a media view, in which case success is still reported.
        if (imageUrls.size() > 0) {
            NewPictureLoader.getInstance().getPictureBitmap(activity, imageUrls.get(0), 0, new NewPictureLoader.PictureBitmapListener() {
                @Override
                public void onLoadSuccess(String imgUrl, Bitmap bitmap) {
                    if (bitmap != null) {
                        LogUtil.i("ad-oppo", "OPPONativeLoader type:" + adParam.getType() + "  Ad图加载成功");
                        nativeData.setBigBitmap(bitmap);
                    }else {
                        if (nativeData.getMediaView() != null ){
                            LogUtil.i("ad-oppo", "OPPONativeLoader type:" + adParam.getType() + "  加载成功有MediaView");
                        }else {
                            LogUtil.i("ad-oppo", "OPPONativeLoader type:" + adParam.getType() + "  image size too small");
                            adParam.setStatusLoadFail("-13", "image size too small", "", "");
                            return;
                        }
                    }
                    adParam.setNativeDataLoadSuccess(nativeData);
                }

                @Override
                public void onLoadFail(String imgUrl, String msg) {
                    if (nativeData.getMediaView() != null ){
                        LogUtil.i("ad-oppo", "OPPONativeLoader type:" + adParam.getType() + "  加载成功有MediaView");
                        adParam.setNativeDataLoadSuccess(nativeData);

                    }else {
                        LogUtil.i("ad-oppo", "OPPONativeLoader type:" + adParam.getType() + "  load image failed");
                        adParam.setStatusLoadFail("-13", "load image failed", "", "");
                    }
                }
            });
        } else {
            // With no main images, a video reports success immediately; any other ad falls back to
            // downloading the icon as the big bitmap.
            if (nativeData.getMediaView() != null ){
                LogUtil.i("ad-oppo", "OPPONativeLoader type:" + adParam.getType() + "  加载成功有MediaView");
                adParam.setNativeDataLoadSuccess(nativeData);
                return;
            }
            // No icon either: nothing is reported and the status stays unchanged.
            if (TextUtils.isEmpty(nativeData.getIconUrl())) {
                return;
            }
            //仅仅有Icon图
            NewPictureLoader.getInstance().getPictureBitmap(activity, nativeData.getIconUrl(), 0, new NewPictureLoader.PictureBitmapListener() {
                @Override
                public void onLoadSuccess(String iconUrl, Bitmap bitmap) {
                    if (bitmap != null) {
                        LogUtil.i("ad-oppo", "OPPONativeLoader type:" + adParam.getType() + "  Ad图加载成功");
                        nativeData.setBigBitmap(bitmap);
                    }else {
                        if (nativeData.getMediaView() != null ){
                            LogUtil.i("ad-oppo", "OPPONativeLoader type:" + adParam.getType() + "  加载成功有MediaView");
                        }else {
                            LogUtil.i("ad-oppo", "OPPONativeLoader type:" + adParam.getType() + "  image size too small");
                            adParam.setStatusLoadFail("-13", "image size too small", "", "");
                            return;
                        }
                    }
                    adParam.setNativeDataLoadSuccess(nativeData);
                }

                @Override
                public void onLoadFail(String imgUrl, String msg) {
                    if (nativeData.getMediaView() != null ){
                        LogUtil.i("ad-oppo", "OPPONativeLoader type:" + adParam.getType() + "  加载成功有MediaView");
                        adParam.setNativeDataLoadSuccess(nativeData);
                    }else {
                        LogUtil.i("ad-oppo", "OPPONativeLoader type:" + adParam.getType() + "  load image failed");
                        adParam.setStatusLoadFail("-13", "load image failed", "", "");
                    }
                }
            });
        }
    }

}
