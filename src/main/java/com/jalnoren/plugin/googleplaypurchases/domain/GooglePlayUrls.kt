package com.jalnoren.plugin.googleplaypurchases.domain

import android.text.TextUtils
import com.ralbetec.android.base.util.L
import com.ralbetec.jalnoren.base.BBHelper
import com.ralbetec.jalnoren.baseservice.net.BBDomain

/**
 * Description：Google Play 支付相关 URL 构建工具（单例）。
 *
 * 统一管理支付接口的域名及后缀替换逻辑，
 * DEBUG 构建时直接返回当前环境域名，非 DEBUG 构建时做线上域名后缀替换。
 */
object GooglePlayUrls {

    /** UDB（用户管理服务）接口路径 */
    private const val BACK_INIT_GOOGLE_PATH = "/OAuthApi/BackInitGoogle/"
    private const val LOGIN_AUTO_PATH = "/OAuthApi/LoginAuto"
    private const val VISITOR_ORDER_CODE_PATH = "/OAuthApi/VisitorGoogleOrderCodeRegister/"

    /** 支付接口路径 */
    private const val CREATE_SYNC_ORDER_PATH = "/PayClient/CreateSyncAccountTradeOrder/"
    private const val CHANNEL_LIST_PATH = "/PayClient/AppGetPayChannelList/"

    /** 后端域名查询地址 */
    const val DOMAIN_LOOKUP_URL = "https://areadataapi.example/AreaData/Domain"

    /** UDB 域名配置 */
    private val UDB_DOMAIN = BBDomain.Builder()
        .setTitle("海外用户管理域名")
        .setDevDomain("https://udb.development.platform.example")
        .setDebugDomain("https://udb.development.platform.example")
        .setPreDomain("https://udb.development.platform.example")
        .setReleaseDomain("https://udb.example")
        .build()

    /** 支付 API 域名配置 */
    private val PAY_API_DOMAIN = BBDomain.Builder()
        .setTitle("海外支付通用域名")
        .setDevDomain("https://payapi.development.platform.example")
        .setDebugDomain("https://payapi.development.platform.example")
        .setPreDomain("https://payapi.development.platform.example")
        .setReleaseDomain("https://payapi.example")
        .build()

    /**
     * 获取 BackInitGoogle 接口完整 URL（UDB 域名）。
     *
     * @param suffix 域名后缀
     * @return 完整接口 URL
     */
    fun getBackInitGoogleUrl(suffix: String): String {
        // The suffix only changes the host; the path is appended afterwards, exactly as written.
        return buildDomainUrl(UDB_DOMAIN, suffix) + BACK_INIT_GOOGLE_PATH
    }

    /**
     * 获取 LoginAuto 接口完整 URL（UDB 域名）。
     *
     * @param suffix 域名后缀
     * @return 完整接口 URL
     */
    fun getLoginAutoUrl(suffix: String): String {
        return buildDomainUrl(UDB_DOMAIN, suffix) + LOGIN_AUTO_PATH
    }

    /**
     * 获取创建同步账户交易订单接口 URL（支付 API 域名）。
     *
     * @param suffix 域名后缀
     * @return 完整接口 URL
     */
    fun getCreateSyncOrderUrl(suffix: String): String {
        return buildDomainUrl(PAY_API_DOMAIN, suffix) + CREATE_SYNC_ORDER_PATH
    }

    /**
     * 获取支付渠道列表接口 URL（支付 API 域名）。
     *
     * @param suffix 域名后缀
     * @return 完整接口 URL
     */
    fun getChannelListUrl(suffix: String): String {
        return buildDomainUrl(PAY_API_DOMAIN, suffix) + CHANNEL_LIST_PATH
    }

    /**
     * 获取游客订单码注册接口完整 URL（UDB 域名）。
     *
     * @param suffix 域名后缀
     * @return 完整接口 URL
     */
    fun getVisitorOrderCodeUrl(suffix: String): String {
        return buildDomainUrl(UDB_DOMAIN, suffix) + VISITOR_ORDER_CODE_PATH
    }

    /**
     * 构建带后缀替换的域名。
     *
     * - DEBUG 构建：直接返回当前域名
     * - 非 DEBUG：如果域名为空、suffix 为 "cn" 或空、或第一段已带 "-{suffix}"，返回域名；否则对第一段域名拼接 "-{suffix}"
     *
     * @param domain BBDomain 对象
     * @param suffix 域名后缀
     * @return 替换后缀后的域名
     */
    private fun buildDomainUrl(domain: BBDomain, suffix: String): String {
        val url = domain.url
        // Debug builds ignore the suffix entirely and return domain.url unchanged.
        if (BBHelper.isDebugApp()) {
            return url
        }
        if (TextUtils.isEmpty(url)) {
            return url
        }
        // "cn" counts as no suffix, so the domain is used unchanged.
        if (TextUtils.equals("cn", suffix)) {
            return url
        }
        L.e("====DomainImpl==replaceSuffixDomain===" + url + "===替换后缀为:" + suffix)
        // An empty suffix also leaves the domain unchanged, but only after the log line above has
        // been written.
        if (TextUtils.isEmpty(suffix)) {
            return url
        }
        val domainPart = url.split(".").toTypedArray()
        // A first segment that already ends in "-{suffix}" is returned as is, so applying the same
        // suffix twice never yields "-eu-eu".
        if (domainPart[0].endsWith("-$suffix")) {
            return url
        }
        domainPart[0] = domainPart[0] + "-$suffix"
        val builder = StringBuffer()
        // Segments are rejoined with one dot between each pair and none at the end, restoring the
        // original separators.
        for (index in domainPart.indices) {
            builder.append(domainPart[index])
            if (index != domainPart.size - 1) {
                builder.append(".")
            }
        }
        return builder.toString()
    }
}
