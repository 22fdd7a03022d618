package com.cybenia.common.module.advert.conts;

/**
 * 广告平台要上报的用户行为
 */
public enum AdvertStatusEnum {

    /**生命周期*/
    APPLICATION_INIT,         //三方渠道广告SDk初始化
    /**
     * Constant names double as SharedPreferences keys in the AppsFlyer reporter, which uses them
     * to remember once-only events. Renaming a constant resets its flag, so the event can be sent
     * again.
     */
    SDK_INIT,           //3series SDk初始化
    FIRST_OPEN,         //安装后第一次打开
    ON_RESUME,           //游戏从后台切换到前台
    ON_PAUSE,          //游戏从前台切换到后台
    ON_DESTROY,

    /**
     * 首次启动的行为广告上报
     */
    SDK_REGISTER,       //SDK注册
    SDK_LOGIN,           //SDK登陆
    SDK_PAY_FINISH,           //SDK支付结束
    SDK_CREATE_ORDER,           //SDK创建订单
    GAME_CREATE_ROLE,    //游戏角色创建
    GAME_LOGIN_ROLE,           //角色登陆
    GAME_UPDATE_LEVEL,           //角色升级
    GAME_LOGOUT_ROLE,           //角色登出

    SDK_USER_ID,           //获取sdk的userId


    /**
     * 权限申请
     */
    ON_REQUEST_PERMISSIONS,   //申请用户权限 返回值为String

    /**
     * 起量关系
     * String  用户的关系id 区别为角色id还是userid 与上层平台定义 一般只需要传递角色id 此处只是透传到第三方广告上报平台  用户的行为
     */
    FIRST_PURCHASE,     //首次充值行为
    ADD_TO_PAYMENT,     //加入购物车行为行为  购物车相当于登陆游戏

    /**
     * 付费能力
     * Int   对应value的值
     */
    VIP_LEVEL,          //Vip等级

    /**
     * 休闲能力
     * int   对应value的值
     */
    GET_MARRIED,        //是否结婚
    RETENTED_USER,      //留存用户  登录天数
    ONLINE_TIME,        //在线时长  分钟
    JOIN_THE_ALLIANCE,  //是否加入公会

    /**
     * 战力排行
     * int   对应value的值
     */
    CASTLE_LEVEL,       //城堡等级


    /**
     * 漏斗行为：针对sdk
     */
    SDK_INITIALIZATION_START,    //初始化开始
    SDK_INITIALIZATION_COMPLETE,    //初始化完成
    SDK_POPUP_LOGIN,    //弹出登录
    SDK_OPEN_LOGIN,    //开始登录
    SDK_SERVER_TO_LOGIN, //服务器到登录
    SDK_SUCCESSFUL_LOGIN,    //登录成功
    //登录页：
    SDK_LOGIN_PAGE,    //登录页
    SDK_SUCCESSFUL_REGISTER,  //注册成功
    SDK_CLICK_LOGIN_BUTTON,   //点击登录按钮
    /**
     * This name is also the stored flag that, once set, stops every funnel event in the AppsFlyer
     * reporter. It must keep its exact spelling.
     */
    SDK_SEND_LOGIN_DATA,  //发送登录数据(游戏帐号格式验证，密码格式验证)
    SDK_SELECT_REGISTER,         //选择注册
    SDK_FACEBOOK_LOGIN,         //facebook登录
    SDK_GOOGLE_LOGIN,           //google登录
    SDK_336_LOGIN,           //336登录
    SDK_Guest_LOGIN,           //游客登录
    SDK_CLICK_REGISTER_BUTTON,  //点击注册按钮
    SDK_345_LOGIN,    //345登录
    SDK_351_LOGIN,    //351登录
    SDK_LEIDIAN_LOGIN,   //雷电带有账号的登陆
}
