/*
 * An abstract fragment base that inflates its layout once and reuses that root view each time the
 * view is created again, binding it with ButterKnife. onAttach hands the arguments to initArgs and
 * then stores the context. onViewCreated runs onFirstInit only on the first view creation of the
 * instance, then initWidget and initData every time. It also offers the same shared Glide option
 * builders and static navigation helpers, with a login redirect, as BaseActivity.
 */
package com.telvoto.baselibrary.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.telvoto.baselibrary.R;
import com.telvoto.baselibrary.convention.PlaceHolderView;
import com.telvoto.baselibrary.utils.Utils;

public abstract class BaseFragment extends Fragment {
    // 布局Unbinder
    protected Unbinder mRootUnBinder;
    // 占位布局
    protected PlaceHolderView mPlaceHolderView;
    // 根布局
    protected View mRoot;
    protected Context mContext;
    /**
     * Cleared in the first onViewCreated, so onFirstInit runs once per fragment instance.
     */
    protected boolean mIsFirstInitData = true;
    public RequestOptions options = new RequestOptions();


    // 获取Activity传递过来的参数
    protected void initArgs(Bundle bundle) {

    }

    protected abstract int getContentLayoutId();

    protected void initData() {}

    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 获取Activity传递过来的参数
        initArgs(getArguments());
        // Assigned after initArgs, so an initArgs override sees mContext still null on the first
        // attach.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached root may still have a parent from its previous container; it is detached first
        // because a view with a parent cannot be added to another one.
        if (mRoot == null) {
            // Inflate当前布局
            int layoutId = getContentLayoutId();
            // attachToRoot is false; the fragment manager adds the returned view to the container.
            mRoot = inflater.inflate(layoutId, container, false);
        } else {
            // 已经缓存的试图，需要把它从父节点中移除
            if (mRoot.getParent() != null) {
                ((ViewGroup) mRoot.getParent()).removeView(mRoot);
            }
        }
        // 绑定View
        ButterKnife.bind(this, mRoot);
        // 返回当前View
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mIsFirstInitData) {
            mIsFirstInitData = false;
            onFirstInit();
        }
        // 初始化控件
        initWidget(mRoot);
        // 初始化View绑定
        ButterKnife.bind(this, mRoot);
        // 初始化数据
        initData();
    }

    protected void onFirstInit() {}

    protected void initWidget(View root) {
        // Each call replaces mRootUnBinder with the binding just made.
        mRootUnBinder = ButterKnife.bind(this, root);
    }

    public void setPlaceHolderView(PlaceHolderView placeHolderView) {
        mPlaceHolderView = placeHolderView;
    }

    public RequestOptions getOptions(int placeRes, boolean isCache) {
        // Mutates the shared options field; each call sets caching by its own isCache.
        options.placeholder(placeRes)
                .error(R.mipmap.img_default2);
        if (!isCache) {
            options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        } else {
            options.skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        }
        return options;
    }

    public RequestOptions getOptions(int placeRes, int errorRes, boolean isCache) {
        // Like the overload above, but the caller also chooses the error image.
        options.placeholder(placeRes)
                .error(errorRes);
        if (!isCache) {
            options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        } else {
            options.skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        }
        return options;
    }

    /**
     * 界面跳转
     * @param context
     * @param cls
     */
    public static void runActivity(Context context, Class<? extends Activity> cls) {
        // No login check in this overload.
        context.startActivity(new Intent(context, cls));
    }

    /**
     * 带参界面跳转
     * @param context
     * @param cls
     * @param bundle
     */
    public static void runActivity(Context context, Class<? extends Activity> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 界面跳转，判断是否需要登录
     * @param context
     * @param cls
     * @param isLogin
     */
    public static void runActivity(Context context, Class<? extends Activity> cls, boolean isLogin) {
        try {
            // When login is required and the uid is empty, the login screen opens instead of cls;
            // any exception is printed and nothing is started.
            if (isLogin && TextUtils.isEmpty(Utils.getUid())) {
                context.startActivity(new Intent(context, Class.forName("com.telvoto.ccmtv.teachingaids.activity.account.LoginActivity")));
            } else {
                context.startActivity(new Intent(context, cls));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 带参的界面跳转，判断是否需要登录
     * @param context
     * @param cls
     * @param bundle
     * @param isLogin
     */
    public static void runActivity(Context context, Class<? extends Activity> cls, Bundle bundle, boolean isLogin) {
        try {
            // Same login redirect; the bundle is attached only when cls is actually started.
            if (isLogin && TextUtils.isEmpty(Utils.getUid())) {
                context.startActivity(new Intent(context, Class.forName("com.telvoto.ccmtv.teachingaids.activity.account.LoginActivity")));
            } else {
                Intent intent = new Intent(context, cls);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
