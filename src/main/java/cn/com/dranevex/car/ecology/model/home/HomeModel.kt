package cn.com.dranevex.car.ecology.model.home

import com.brivetec.moon.sdk.http.common.BaseModel

/**
 * 首页实体类
 */
data class HomeModel(
        val banners: List<BannerBean>? = null, //背景图
        val marketData: List<TabBean>? = null,
        val porcelains: List<PorcelainBean>? = null,
        val modifyAgreements: List<AgreementModel>? = null,
        val messageNum: Int? = null,//信息数量
        val notice: NoticeBean? = null,//公告
        var announcements: List<AnnouncementBean>? = null
) : BaseModel()
