/*
 * Overlay that shows a loading indicator in one of three styles, chosen from a SocialBank: a GIF
 * view, a frame animation drawn as an ImageView background, or a custom loading view. show() runs
 * applyBankStyle to set which child is visible and then showLoadingView to start that indicator
 * and set the loading flag. hide() goes through reset, which stops any animation, hides every
 * child and the widget itself. The layout is inflated once from whichever constructor runs, and
 * child views may be null if inflation failed, which is why most accesses are null-checked.
 */
package com.solvetec.froadsqbk.base.libs.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.models.SocialBank;
import com.solvetec.froadsqbk.base.libs.utils.AppResources;
import com.solvetec.froadsqbk.sdk.R;

public class SQLoadingWidget extends FrameLayout {
    private boolean loading = false;
    /**
     * Guards inflateLayout so the layout is added to this FrameLayout once, whichever constructor
     * called it.
     */
    private boolean inflated = false;
    private GifMovieView gifView;
    private ImageView imageView;
    private CustomLoadingView customView;
    /**
     * Kept only while a frame animation runs, so reset can stop it and drop the reference.
     */
    private AnimationDrawable loadingAnimation;
    private TextView toastText;

    public SQLoadingWidget(@NonNull Context context) {
        super(context);
        inflateLayout(context);

    }

    public SQLoadingWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public SQLoadingWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SQLoadingWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        if (!inflated) {
            inflated = true;
            try {
                // An inflation failure is printed rather than thrown. The lookups below then
                // return null, which the later null checks tolerate.
                LayoutInflater.from(context).inflate(R.layout.sq_base_loading_layout, this, true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            toastText = (TextView) findViewById(R.id.load_wait_toast);
            imageView = (ImageView)findViewById(R.id.load_wait_img);
            customView = (CustomLoadingView)findViewById(R.id.load_custom_view);
            gifView = (GifMovieView) findViewById(R.id.load_wait_img_gif);
        }
    }

    /**
     * Chooses which loading indicator (gif, frame animation or custom view) is visible for the bank.
     * @param bank
     */
    private void applyBankStyle(SocialBank bank){
        if(bank != null){
            toastText.setVisibility(View.VISIBLE);
            // Case order matters: an appId equal to "fengcheng" ignoring case, or isFroadloan(),
            // selects the GIF style before anything else is checked.
            if("fengcheng".equalsIgnoreCase(bank.getAppId()) || bank.isFroadloan()){
                if(gifView != null){
                    gifView.setVisibility(View.VISIBLE);
                }
                if(imageView != null){
                    imageView.setVisibility(View.GONE);
                    imageView.setBackground(null);
                }
                if(customView != null){
                    customView.setVisibility(View.GONE);
                }
            }else if(SQApplication.getApp().getSocialBank().isNXYStandard() && bank.isSocialBankSdk()){
                if(gifView != null){
                    gifView.setVisibility(View.GONE);
                }
                if(imageView != null){
                    imageView.setVisibility(View.GONE);
                    imageView.setBackground(null);
                }
                if(customView != null){
                    customView.setVisibility(View.VISIBLE);
                }
            }else{
                if(gifView != null){
                    gifView.setVisibility(View.GONE);
                }
                if(imageView != null){
                    imageView.setVisibility(View.VISIBLE);
                }
                if(customView != null){
                    customView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void reset(boolean hideAll) {
        loading = false;
        if (loadingAnimation != null) {
            loadingAnimation.stop();
            loadingAnimation = null;
        }
        if(gifView != null){
            gifView.setVisibility(View.GONE);
        }
        if(imageView != null){
            // INVISIBLE rather than GONE, so the image keeps its layout space while hidden.
            imageView.setVisibility(View.INVISIBLE);
        }
        if(toastText != null){
            toastText.setVisibility(View.GONE);
        }
        if(customView != null){
            customView.stop();
            customView.setVisibility(View.GONE);
        }
        // Only hide() passes true; it is the one path that hides the widget itself.
        if (hideAll) {
            setVisibility(View.GONE);
        }
    }
    private void showLoadingView(SocialBank bank){
        if("fengcheng".equalsIgnoreCase(bank.getAppId()) || bank.isFroadloan()) {
            if(gifView != null){
                int resId = -1;
                if("fengcheng".equalsIgnoreCase(bank.getAppId())){
                    resId = AppResources.getResourceId(getContext(),"drawable","sq_personal_fengcheng_loading");
                }else if(bank.isFroadloan()){
                    resId = AppResources.getResourceId(getContext(),"drawable","sq_personal_froadloan_loading");
                }
                // The widget becomes visible and loading turns true only when the resource lookup
                // returned something other than -1; otherwise the call leaves the state unchanged.
                if(resId != -1) {
                    setVisibility(View.VISIBLE);
                    loading = true;
                    gifView.setRefreshInterval(50L);
                    gifView.setGifResId(resId);
                }
            }
        }else if(SQApplication.getApp().getSocialBank().isNXYStandard() && bank.isSocialBankSdk()){
            if(customView != null){
                setVisibility(View.VISIBLE);
                loading = true;
                customView.start();
            }
        } else if (imageView != null) {
            setVisibility(View.VISIBLE);
            loading = true;
            // The frame animation comes from the ImageView's background drawable, cast to
            // AnimationDrawable and kept so reset can stop it.
            loadingAnimation = (AnimationDrawable) imageView.getBackground();
            loadingAnimation.start();
        }
    }
    public void setToastText(int resId){
        if(toastText != null){
            toastText.setText(resId);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void hide() {
        reset(true);
    }

    /**
     * A null bank is ignored, leaving the current visibility and loading state as they were.
     */
    public void show( SocialBank bank) {
        if(bank != null){
            applyBankStyle(bank);
            showLoadingView(bank);
        }
    }
}
