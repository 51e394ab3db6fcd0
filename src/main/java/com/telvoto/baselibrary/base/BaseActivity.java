/*
 * An abstract activity base that puts each subclass layout inside a shared frame with a title bar,
 * watches connectivity and records when the page was entered and whether it is in front. onCreate
 * first passes the intent extras to initArgs; if that returns false the activity finishes without
 * building any view. Otherwise it sets the base layout, configures the default title bar, inflates
 * getContentLayoutId() into the container and binds views, then calls initWidows, initWidget and
 * initData in that order. The receiver registered in initWidows is unregistered in onDestroy, and
 * RxActivityUtils registration is paired the same way. Static navigation helpers, Glide option
 * builders, a loading dialog, a click debounce and keyboard hiding on outside touches are also
 * provided.
 */
package com.telvoto.baselibrary.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.telvoto.baselibrary.R;
import com.telvoto.baselibrary.dialog.LoadingDialog;
import com.telvoto.baselibrary.utils.LogUtil;
import com.telvoto.baselibrary.utils.RxActivityUtils;
import com.telvoto.baselibrary.utils.SkyVisitUtils;
import com.telvoto.baselibrary.utils.Utils;
import com.telvoto.baselibrary.widget.titlebar.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

public abstract class BaseActivity extends AppCompatActivity implements CustomAdapt {
    /**
     * One instance per activity; every getOptions call mutates and returns this same object, so
     * settings from the latest call stay in effect for later loads that reuse it.
     */
    public RequestOptions options = new RequestOptions();
    public Context mContext = this;
    /**
     * Static, so the fastClick debounce window is shared by all activities, not kept per screen.
     */
    private static long lastClickTime;
    protected String entertime, leavetime;
    private String firstEntryTime;
    private CommonTitleBar mTitleBar;
    private FrameLayout ViewContainer;
    private LayoutInflater mInflater;
    private LoadingDialog loadingDialog;
    public static String enterUrl = "http://www.ccmtv.cn";
    private List<BaseActivity> mActivities = new ArrayList<BaseActivity>();
    private NetworkChangeReceiver networkChangeRecever;
    private View networkView;
    //记录页面是否处于前台，onResume时为true，onPause时为false
    protected boolean isReception;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("当前的界面为:",this.getClass().getSimpleName());

        // Paired with RxActivityUtils.finishActivity in onDestroy.
        RxActivityUtils.addActivity(this);

        mActivities.add(this);
        // Sets firstEntryTime once per creation; getTimeDifference measures from this value.
        entertime();
        Bundle bundle = getIntent().getExtras();
        // The default initArgs returns true. A false result finishes before setContentView, so
        // mTitleBar stays null and getTitleBar returns null.
        if (initArgs(bundle)) {
            int layoutId = getContentLayoutId();
            // The base layout must provide the fl_container and mTitleBar ids looked up next.
            setContentView(R.layout.activity_base);
            ViewContainer = (FrameLayout) findViewById(R.id.fl_container);
            mTitleBar = (CommonTitleBar) findViewById(R.id.mTitleBar);

            // Must follow the findViewById calls because it dereferences mTitleBar.
            setDefaultTitlebar();
            mInflater = LayoutInflater.from(mContext);
            // Passing the container as root attaches the subclass layout as its child.
            mInflater.inflate(layoutId, ViewContainer);

            // Binding after inflation so the subclass views exist when fields are bound.
            ButterKnife.bind(this);

            // The base initWidows registers the connectivity receiver; an override that skips
            // super leaves networkChangeRecever null, and onDestroy then skips unregistering.
            initWidows(savedInstanceState);

            initWidget();

            initData();

        } else {
            finish();
        }
    }

    /**
     * 子类中用于接收父类传来的参数
     * @param bundle
     * @return
     */
    protected boolean initArgs(Bundle bundle) {
        return true;
    }

    protected abstract int getContentLayoutId();

    /**
     * 设置需要设置成横屏的activity
     */
    protected void beforInitview(){
        // Requests landscape only when not already landscape, avoiding a redundant orientation
        // request.
        if(getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 初始化窗口
     */
    protected void initWidows(@Nullable Bundle savedInstanceState){
        // 注册网络变化监听
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeRecever = new NetworkChangeReceiver();
        // Registered against this activity; the receiver lives until onDestroy.
        registerReceiver(networkChangeRecever, intentFilter);
    }

    /**
     * 初始化控件，方便后期扩展
     */
    protected void initWidget(){
        ButterKnife.bind(this);
    }

    /**
     * 初始化数据，方便后期扩展
     */
    protected void initData(){

    }

    /**
     * 带参界面跳转
     * @param clazz
     * @param bundle
     */
    public void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this,clazz);
        // The bundle may be null here; extras are added only when it is present.
        if(bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 不带参界面跳转
     * @param clazz
     */
    public void startActivity(Class<? extends android.app.Activity> clazz) {
        Intent intent = new Intent(this,clazz);
        startActivity(intent);
    }

    /**
     * 页面跳转
     * @param context
     * @param cls
     */
    public static void runActivity(Context context, Class<? extends Activity> cls){
        Intent intent = new Intent(context,cls);
        context.startActivity(intent);
    }

    /**
     * 页面跳转，可判断是否需要登录
     * @param context
     * @param cls
     * @param isNeedLogin
     */
    public static void runActivity(Context context, Class<? extends Activity> cls, boolean isNeedLogin){
        try {
            //判断uid是否为空;若为空，则跳转至登录页面
            if (isNeedLogin && TextUtils.isEmpty(Utils.getUid())) {
                // When login is required and the uid is empty, the login screen is started by
                // class name and cls is not started at all.
                context.startActivity(new Intent(context, Class.forName("com.telvoto.ccmtv.teachingaids.activity.account.LoginActivity")));
            }else{
                context.startActivity(new Intent(context, cls));
            }
        } catch (Exception e) {
            // Any failure, including a class lookup failure, is printed and nothing is started.
            e.printStackTrace();
        }
    }

    /**
     * 带参页面跳转
     * @param context
     * @param cls
     * @param bundle
     */
    public static void runActivity(Context context, Class<? extends Activity> cls, Bundle bundle) {
        Intent intent = new Intent(context,cls);
        intent.putExtras(bundle);    //携带数据
        context.startActivity(intent);
    }

    /**
     * 带参页面跳转，可判断是否需要登录
     * @param context
     * @param cls
     * @param bundle
     */
    public static void runActivity(Context context, Class<? extends Activity> cls, Bundle bundle, boolean isNeedLogin){
        try {
            //判断uid是否为空;若为空，则跳转至登录页面
            if (isNeedLogin && TextUtils.isEmpty(Utils.getUid())) {
                context.startActivity(new Intent(context, Class.forName("com.telvoto.ccmtv.teachingaids.activity.account.LoginActivity")));
            }else{
                Intent intent = new Intent(context,cls);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CommonTitleBar getTitleBar() {
        return mTitleBar;
    }

    private void setDefaultTitlebar() {
        // Default title bar: back icon that finishes the activity, empty title and a zero-height
        // divider; subclasses adjust it through getTitleBar.
        mTitleBar.setHeight(96);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        mTitleBar.setLeftImageResource(R.mipmap.ic_back);
        mTitleBar.setLeftTextColor(getResources().getColor(R.color.black));
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setTitle("");
        mTitleBar.setTitleColor(getResources().getColor(R.color.black));
        mTitleBar.setDividerColor(Color.parseColor("#ececec"));
        mTitleBar.setDividerHeight(0);
        // checkIsImmersive also changes window flags as a side effect, so this call alters the
        // window, not just the title bar.
        if (checkIsImmersive()) {
            mTitleBar.setImmersive(true);
        } else {
            mTitleBar.setImmersive(false);
        }
    }

    public void hideTitleBar() {
        mTitleBar.setVisibility(View.GONE);
    }

    public void showTitleBar() {
        mTitleBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isReception = true;
        // Reset on every resume, unlike firstEntryTime, which is set once in onCreate.
        entertime = SkyVisitUtils.getCurrentTime();
    }

    protected boolean checkIsImmersive(){
        // Returns false below API 19, where no window flags are changed.
        boolean isImmersive = false;
        //检测当前的android版本是否支持沉浸状态栏
        if (hasKitKat() && !hasLollipop()) {
            //4.4全透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            isImmersive = true;
        } else if (hasLollipop()) {
            //5.0全透明状态栏+导航栏
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Lets content draw under the status bar while keeping insets stable; with the
            // transparent status bar colour the title bar's immersive mode fills that area.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            isImmersive = true;
        }
        return isImmersive;
    }

    public static boolean hasKitKat(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipop(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 进入时间
     */
    protected void entertime() {
        firstEntryTime = Utils.getCurrentTimeStamp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the finger-up event is checked, so a drag or scroll does not hide the keyboard
        // until release.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            //点击空白处:隐藏键盘
            if (HideKeyboard(v, ev)){
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    private boolean HideKeyboard(View view, MotionEvent event) {
        if (view instanceof EditText) {
            int[] l = {0,0};
            // Window coordinates are compared with the event's coordinates. Example: an EditText
            // at left 100, top 200, size 300 by 50 gives right 400, bottom 250; a touch at (150,
            // 220) is inside and keeps the keyboard, (150, 300) hides it. Bounds are strict, so a
            // touch exactly on an edge counts as outside.
            view.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * 获得时间差
     *
     * @return 停留时间差
     */
    public String getTimeDifference(){
        // Requires onCreate to have run entertime first. Both stamps are parsed as int and
        // subtracted; for entry "1000" and current "1060" it returns "60", in whatever unit
        // Utils.getCurrentTimeStamp uses.
        int currentTime = Integer.parseInt(Utils.getCurrentTimeStamp());
        int entryTime = Integer.parseInt(firstEntryTime);
        int timeDifference = currentTime - entryTime;
        return String.valueOf(timeDifference);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isReception = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the base initWidows never ran.
        if (networkChangeRecever != null)
            unregisterReceiver(networkChangeRecever);
        mActivities.remove(this);
        RxActivityUtils.finishActivity(this);
    }

    @Override
    public boolean isBaseOnWidth() {
        // AutoSize scales by screen height against a 790dp design height.
        return false;//按照高度做适配
    }

    @Override
    public float getSizeInDp() {
        return 790;
    }

    protected RequestOptions getOptions() {
        return options;
    }

    /**
     * Mutates and returns the shared options field; each call sets memory and disk caching by its
     * own isCache.
     */
    public RequestOptions getOptions(int placeRes, boolean isCache) {
        // Placeholder from the caller with a fixed default error image.
        options.placeholder(placeRes)
                .error(R.mipmap.img_default2);
        // No-cache disables memory and disk caching; a caching call sets them back, so it undoes
        // an earlier no-cache call on the shared options.
        if (!isCache) {
            options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        } else {
            options.skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        }
        return options;
    }

    public RequestOptions getOptions(int placeRes, int errorRes, boolean isCache) {
        options.placeholder(placeRes)
                .error(errorRes);
        if (!isCache) {
            options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        } else {
            options.skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        }
        return options;
    }

    public void showLoadingDialog(boolean isCancelAble) {
        try {
            // Any previous dialog is dismissed first so at most one is showing.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            // isCancelAble controls both back-key cancelling and cancelling on an outside touch.
            loadingDialog = new LoadingDialog.Builder(mContext)
                    .msg("")
                    .gifImage(R.mipmap.loading_gif2)
                    .cancelable(isCancelAble)
                    .canceledOnTouchOutside(isCancelAble)
                    .build();
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            // The reference is kept; the next showLoadingDialog dismisses it again and builds a
            // new one.
            loadingDialog.dismiss();
        }
    }

    /**
     * 快速点击
     * @return 距上次有效点击超过1000ms时返回true
     */
    public static boolean fastClick() {
        long lastClick = lastClickTime;
        long current = SystemClock.uptimeMillis();
        // Example: last accepted click at 5000, now 5800: 5000 >= 4800, so false and lastClickTime
        // stays 5000. At 6001, 5000 >= 5001 fails, so true and 6001 is stored. Rejected clicks
        // never extend the window.
        if (lastClick >= current - 1000L) { // 1000ms
            return false;
        }
        lastClickTime = current;
        return true;
    }

    /**
     * 网络变化方法
     *
     * @param netState
     */
    protected void netChanged(boolean netState) {
        // 当网络发生变化时，缓存网络状态
        Utils.saveNetWorkStatus(netState);
    }

    /**
     * 监听网络变化
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager conn = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            // A null result means no active network and is reported as offline.
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            boolean netOk = false;
            ViewGroup containView = (ViewGroup) Utils.scanForActivity(context).findViewById(android.R.id.content);
            // Either branch reports the result through netChanged, so subclasses receive both
            // offline and online changes.
            if (networkInfo == null || !networkInfo.isAvailable()) {
                netOk = false;
                netChanged(netOk);
            } else {
                if (networkInfo.isAvailable()) {
                    netOk = true;
                    netChanged(netOk);
                }
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * 回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
