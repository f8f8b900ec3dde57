/*
 * Maps screen class names to short page codes through a static HashMap that init fills the first
 * time getInstance runs; getPageCode then looks up a simple class name in that map. The public
 * constants hold the same codes for callers that name a page directly, but init writes literal
 * strings and never reads them, so the two lists are kept in step by hand. Several class names
 * share one code, and a few constants repeat a code that another constant also holds.
 */
package com.peldato.utils;

import java.util.HashMap;

public class Page {
	/**
	 * Lazily created singleton; it stays null until getInstance is first called.
	 */
	public static Page page = null;

	/**
	 * Keys are simple class names and values are page codes. The map stays empty until init runs,
	 * so a lookup made before getInstance finds nothing.
	 */
	public static HashMap<String, String> pages = new HashMap<String, String>();
	 public final static  String  DY = "PA15";//订阅
	  public final static String SY = "PA01";//首页
	  public final static String SHLB="PA03";//商户列表
	  public final static String SHLBDT="PC01";//商户列表地图
	  public final static String SHXQ="PB03";//商户详情
	  public final static String HDXQ="PB01";//活动详情
	  public final static String SHXC="PB04";//商户相册
	  public final static String SHXQDT = "PC02";//商户详情地图
	  public final static String ZJ="PC03";//专辑
	  public final static String SHXCDT="PC04";//商户相册地图
	  public final static String GJ="PA04";//公交
	  public final static String LC="PA05";//车次
	  public final static String HB="PA06";//航班
	  public final static String YH="PA07";//优惠
	  public final static String YHGDQY="PC07";
	  public final static String GDFL="PA12";//更多分类
	  /**
	   * Same value as GDFL; in the map, both SearchResultActivity and ShopMoreClassActivity
	   * resolve to PA12.
	   */
	  public final static String YHLB = "PA12";//优惠列表
	  public final static String YHXQ = "PB17";//优惠详情
	  public final static String JX="PA08";//精选
	  public final static String PZ="PA09";//拍照
	  public final static String WD="PA10";//我的
	  public final static String SZ="PA11";//设置
	  public final static String HDJF = "PB27";//活动积分
	  public final static String PLLB="PB05";//评论列表
	  public final static String FBPL="PB06"; //发布评论
	  public final static String JC="PB07"; //见错
	  public final static String TJSH="PB08"; //添加商户
	  /**
	   * Same code as TJSH; in the map, both TrafficStationnSelectActivity and AddShopActivity
	   * resolve to PB08.
	   */
	  public final static String QD="PB08"; //签到
	  /**
	   * No map entry uses PB09, so no class name resolves to this code.
	   */
	  public final static String ZD="PB09"; //找店
	  public final static String ZDHCXQ="PB10"; //找店换乘详情
	  public final static String XLLB="PB11"; //线路列表
	  public final static String XLXQ="PB12"; //线路详情
	  public final static String ZZLB="PB13"; //车次列表
	  public final static String CCXQ="PB14"; //车次详情
	  public final static String HBLB="PB15"; //航班列表
	  public final static String HBXQ="PB16"; //航班详情
	  public final static String ZTXQ="PB18"; //专题详情
	  public final static String PHBXQ="PB19"; //排行榜详情
	  public final static String PZSH="PB20"; //拍照上传
	  public final static String ZPYL="PB21"; //照片预览
	  public final static String ZC="PB22"; //账戶注冊
	  public final static String DL="PB23"; //账戶登录
	  public final static String WDSC="PB24"; //我的收藏
	  public final static String TJWDL="PB25"; //我的推荐列表
	  /**
	   * PB26 appears only here; no map entry uses it.
	   */
	  public final static String TJYDL="PB26"; //我的推荐列表
	
	  public final static String BJXX="PB28";//编辑个人信息
	  public final static String GYWM="PB29";//关于我们
	  public final static String MZSM="PB30";//免责声明
	  public final static String YJFK="PB31";//意见反馈
	  public final static String GHZT="PB32";//更换主题
	  public final static String FDLB="PB33";//分店列表
	  
	  public final static String CSLB="PC06";//城市列表
	  public final static String WBFX="PC05";//微博分享
	  public final static String RQXZ="PD03";//日历选择
	  public final static String TXL="PD02";//通讯录
	  
	  /**
	   * No map entry uses PB02.
	   */
	  public final static String GGXQ="PB02"; //广告详情
	  public final static String DYTY="PB46"; //订阅体验
	  public final static String YYTJ="PA18"; //应用推荐
	  public final static String SHPJ="PA17"; //商户评分
	  
	  
	  public final static String JDYD = "PA13";//酒店预订
	  public final static String JDLB = "PB35";//酒店列表
	  public final static String JDXQ = "PB36";//酒店详情
	  public final static String JDDT = "PB37";//酒店地图
	  public final static String JDJJ = "PB38";//酒店简介
	  public final static String XZRZR = "PB42";//选择入住人
	  public final static String JDXZRZR = "PB43";//选择入住人
	  public final static String DDHD = "PB44";
	  public final static String DDJG = "PB45";
	  public final static String DDTX = "PB41";//订单填写
	/**
	 * A null or empty name gives an empty string, but any other name missing from the map gives
	 * null from HashMap.get. For example, "HomeActivity" gives PA01, while a fully qualified name
	 * such as one with a package prefix finds nothing.
	 */
	public String getPageCode(String className){
		
		return className!=null&&!"".equals(className)?pages.get(className):"";
	}
	public static Page getInstance() {
		// Only the first call builds the instance and fills the map, so init runs once while page
		// stays non-null.
		if (page == null) {
			page = new Page();
			init();
		}
		return page;
	}
	/**
	 * Called only from getInstance, so the entries added here are the whole lookup table.
	 */
	private static void init(){
		pages.put("HomeActivity", "PA01");
		pages.put("ShopListActivity", "PA03");
		pages.put("ListMapActivity", "PC01");//地图
		pages.put("NearListActivity", "PC01");//地图
		// Not every key names an activity: this observer and several adapters below get the same
		// codes as their screens.
		pages.put("WebViewObserver","PB03" );
		pages.put("DetailsActivity", "PB03");
		pages.put("ShopPictureGridAdapter", "PB04");
		pages.put("PictureGridActivity", "PB04");
		pages.put("PictureShowActivity", "PC04");
		pages.put("DetailMapActivity", "PC02");//商户详情地图
		pages.put("TrafficMainActivity", "PA04");//公交
		pages.put("TrainMainActivity", "PA05");//车次
		pages.put("FlightMainActivity", "PA06");//航班
		pages.put("RebateTabActivity", "PA07");//优惠
		pages.put("NearbyRebateActivity", "PA07");//优惠
		pages.put("HotRebateActivity", "PA07");//优惠
		pages.put("SearchRebateActivity", "PA07");//优惠
		pages.put("MoreAreaActivity", "PC07");
		pages.put("SearchResultActivity", "PA12");// 更多分类列表，优惠列表
		pages.put("BranchListAdapter", "PB17");// 优惠详情
		pages.put("RebateDetailsActivity", "PB17");
		// Replaced below, where the same key is put again with PB18, so lookups for it return
		// PB18.
		pages.put("SpecialDetailsActivity", "PA08");//精选活动主页
		// Replaced below, where the same key is put again with PB19, so lookups for it return
		// PB19.
		pages.put("RankingDetailActivity", "PA08");//排行榜
		pages.put("ChoicenessActivity", "PA08");//专题
		pages.put("CameraActivity", "PA09");//拍照
		pages.put("MyActivity", "PA10");//我的
		pages.put("MoreActivity", "PA11");//设 置 
		pages.put("ActiveActivity", "PB01");// 活动详情
		pages.put("CommentsActivity", "PB05");// 评论列表
		pages.put("RateActivity", "PB06");// 发布评论
		pages.put("ErrorActivity", "PB07");// 见错
		pages.put("TrafficStationnSelectActivity", "PB08");//签到
		pages.put("TrafficListAdapter", "PB10");//找店换乘详情
		pages.put("TrafficDetailActivity", "PB10");
		pages.put("TrafficListActivity", "PB10");
		pages.put("TrafficBusListActivity", "PB11");
		pages.put("TrafficBusDetailActivity", "PB12");
		pages.put("TrainListActivity", "PB13");// 车次列表
		pages.put("TrainDetailActivity", "PB14");//车次详情
		pages.put("FlightListActivity", "PB15"); // 航班列表
		pages.put("FlightDetailsActivity", "PB16"); // 航班详情
		pages.put("SpecialDetailsAdapter", "PB18"); // 专题详情
		pages.put("SpecialAdapter", "PB18"); // 专题详情
		pages.put("SpecialDetailsActivity", "PB18"); // 专题详情
		pages.put("RankingDetailActivity", "PB19"); // 排行榜
		pages.put("ShopSelectActivity", "PB20"); // 拍照列表
		pages.put("UploadingActivity", "PB21"); // 拍照上传
		pages.put("RegisterActivity", "PB22"); // 注册
		pages.put("LoginActivity", "PB23"); // 登录
		pages.put("FavActivity", "PB24"); // 我的收藏
		pages.put("RecommendActivity", "PB25"); // 我的推荐列表
		pages.put("EventActivity", "PB27"); // 活动积分
		pages.put("EditUserinfoActivity", "PB28"); // 编辑个人信息
		pages.put("AboutActivity", "PB29"); // 关于我们
		pages.put("ResponseActivity", "PB30"); // 免责声明
		pages.put("FeedBackActivity", "PB31"); // 意见反馈
		pages.put("WeiboShareActivity", "PC05");//微博分享
		pages.put("CitySetActivity", "PC06");//城市
		pages.put("PhonebookActivity", "PD02");//通讯录
		pages.put("CalendarActivity", "PD03");//日历
		// Shares PC02 with DetailMapActivity above.
		pages.put("SelectBoxActivity", "PC02");//地图搜索
		pages.put("AddShopActivity", "PB08");//入驻
		pages.put("ShopMoreClassActivity", "PA12");//更多分类
		pages.put("MoreAppActivity", "PA18");//更多
		pages.put("MySkinActivity", "PB32");//我的皮肤
		pages.put("EvaluateActivity", "PA17");//商户评分
		pages.put("ShopBrachListActivity", "PB33");//分店列表
		pages.put("SubscriptionActivity", "PA15");//圈子
		pages.put("SubscriptionExperienceActivity", "PB46");//体验专柜
		
		
		// The hotel entries use the same codes as the hotel constants: PA13 and PB35 to PB45,
		// except PB39 and PB40, which neither list uses.
		pages.put("HotelMainActivity", "PA13");//酒店预订
		pages.put("HotelListActivity", "PB35");//酒店列表
		pages.put("HotelDetailActivity", "PB36");//酒店详情
		pages.put("MapHotelListAcativity", "PB37");//查看地图
		pages.put("HotelIntroActivity", "PB38");//酒店简介
		pages.put("HotelOrderEditActivity", "PB41");//订单填写
		pages.put("PassengerListActivity", "PB42");//选择入住人
		pages.put("PassengerAddActivity", "PB43");//添加入住人
		pages.put("HotelOrderConfirmActivity", "PB44");
		pages.put("HotelOrderResultActivity", "PB45");
		
	}
}
