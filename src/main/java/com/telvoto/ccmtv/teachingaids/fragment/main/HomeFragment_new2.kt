/*
 * Builds the home tab: a four-column grid of workbench menu entries and a vertical list of news
 * items. Tapping any entry opens ActivityWebActivity with that entry's URL under the "url" key.
 * Both adapters are created in the instance initializer, before any view exists, and are attached
 * to their RecyclerViews in initWidget, which needs the inflated fragment_home layout. onResume
 * calls getIndexData every time the fragment resumes. initBanner sets up a Banner carousel loaded
 * through Glide, and it must make every setter call before it calls start().
 */
package com.telvoto.ccmtv.teachingaids.fragment.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telvoto.baselibrary.base.BaseFragment
import com.telvoto.baselibrary.utils.FastClickUtil
import com.telvoto.baselibrary.utils.loadImage
import com.telvoto.baselibrary.widget.glide.GlideRoundTransform
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.web.ActivityWebActivity
import com.telvoto.ccmtv.teachingaids.data.BannerData
import com.telvoto.ccmtv.teachingaids.data.Information
import com.telvoto.ccmtv.teachingaids.data.Work_item
import com.youth.banner.Banner
import com.youth.banner.Transformer

/**
 * 主页
 *
 */
class HomeFragment_new2 : BaseFragment() {
    /**
     * Both adapters are non-null vars assigned in init, so they exist before initWidget runs and
     * keep the same instance across view re-creation.
     */
    var workQuickAdapter: BaseQuickAdapter<Work_item, BaseViewHolder>
    var newsQuickAdapter: BaseQuickAdapter<Information, BaseViewHolder>
    /*
    初始化
     */
    init {
        //工作台菜单
        workQuickAdapter =  object :
            BaseQuickAdapter<Work_item, BaseViewHolder>(R.layout.adapter_new_home_work) {
            // Binds one Work_item per grid cell: icon into item_img through the loadImage
            // extension, funcname into item_title.
            override fun convert(helper: BaseViewHolder, item: Work_item) {
                helper.getView<ImageView>(R.id.item_img).loadImage(item.icon)
                helper.setText(R.id.item_title,item.funcname)
            }
        }
        // The position comes from the adapter, so getItem returns the Work_item currently bound at
        // that cell; the cast would fail only if the adapter's data type changed.
        workQuickAdapter.setOnItemClickListener { adapter, view, position ->
            val item=adapter.getItem(position) as Work_item
            // mContext is read when the click happens, not when the listener is created, so the
            // fragment must be attached by then.
            runActivity(mContext, ActivityWebActivity::class.java,Bundle().apply { putString("url",item.wx_url) })
        }
        //资讯
        newsQuickAdapter =  object :
            BaseQuickAdapter<Information, BaseViewHolder>(R.layout.adapter_new_home_news) {
            override fun convert(helper: BaseViewHolder, item: Information) {
                helper.getView<ImageView>(R.id.item_img).loadImage(item.img_url)
                helper.setText(R.id.item_title,item.title)
                helper.setText(R.id.item_context,item.introduce)
            }
        }
        newsQuickAdapter.setOnItemClickListener { adapter, view, position ->
            val item=adapter.getItem(position) as Information
            runActivity(mContext, ActivityWebActivity::class.java,Bundle().apply { putString("url",item.link) })
        }
    }
    override fun initWidget(root: View) {
        super.initWidget(root)
        val work_recycler=requireView().findViewById<RecyclerView>(R.id.work_recycler)
        // With span count 4, ten menu entries fill rows of 4, 4 and 2.
        work_recycler.layoutManager= androidx.recyclerview.widget.GridLayoutManager(mContext,4)
        work_recycler.adapter=workQuickAdapter
        val news_recycler=requireView().findViewById<RecyclerView>(R.id.news_recycler)
        news_recycler.layoutManager= androidx.recyclerview.widget.LinearLayoutManager(mContext)
        news_recycler.adapter=newsQuickAdapter
    }
    //联网前界面
    override fun onResume() {
        super.onResume()
        getIndexData()
    }
    fun getIndexData(){
    }
    //布局id
    override fun getContentLayoutId(): Int {
        return R.layout.fragment_home
    }
    /**
     * Click positions index mBanners, so mBanners must have at least as many entries as images;
     * otherwise tapping a later slide throws IndexOutOfBoundsException.
     */
    fun initBanner(banner: Banner, images: List<String>,mBanners: List<BannerData>){

        //设置banner样式
        banner.setBannerStyle(1)
        //设置图片加载器
        banner.setImageLoader(object : com.youth.banner.loader.ImageLoader(){
            // Each slide uses img_default both while loading and on failure, so a bad path still
            // shows a picture.
            override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                //Glide 加载图片简单用法
                val options = RequestOptions()
                        .placeholder(R.mipmap.img_default)
                        .error(R.mipmap.img_default)
                        .transform(GlideRoundTransform(activity, 0))
                // Glide.with(context) ties the request to that context's lifecycle, and path is
                // passed through unchanged, so it can be a URL string from images.
                Glide.with(context)
                        .load(path)
                        .apply(options)
                        .into(imageView)
            }
        })
        //设置图片集合
        banner.setImages(images)
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.DepthPage)
        //设置自动轮播
        banner.isAutoPlay(true)
        //设置轮播时间
        banner.setDelayTime(2000)
        //    添加事件
        banner.setOnBannerListener { position ->
            if(FastClickUtil.fastClick()&&mBanners[position].wx_url.isNotEmpty())
                // Opens the web page only when FastClickUtil.fastClick() returns true and the
                // banner's wx_url is non-empty; activity!! throws if the fragment has been
                // detached.
                activity!!.startActivity(Intent(activity,ActivityWebActivity::class.java).putExtra("url",mBanners[position].wx_url))
        }
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6)
        //banner设置方法全部调用完毕时最后调用
        banner.start()
    }

}
