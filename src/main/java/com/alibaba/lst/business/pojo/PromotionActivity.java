/*
 * Models one promotion activity: its scene code, time window, purchase limits, tier prices and
 * display settings, with nested items and gift offers. Each scene check compares scene with a
 * constant through the null-safe TextUtils.equals, so a null scene matches none of them. isActive
 * checks the window against the systemDate held in the object, not the device clock, and
 * isMultiGearPrice looks at the size of the tier list.
 */
package com.alibaba.lst.business.pojo;

import android.text.TextUtils;

import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

@Pojo
public class PromotionActivity {



	/**
	 * 优惠类型。
	 * coupon:优惠券
	 */
	public static final String SCENE_TYPE_COUPON = "coupon";

	/**
	 * lstmf 代表 满返
	 */
	public static final String SCENE_TYPE_MANFAN = "lstmf";

	/**
	 * lstmj 代表满减
	 */
	public static final String SCENE_TYPE_MANJIAN = "lstmj";

	/**
	 * lstmz 代表满赠
	 */
	public static final String SCENE_TYPE_MANZENG = "lstmz";

	/**
	 * postfree 场景
	 **/
	public static final String SCENE_TYPE_POSTFREE = "postfree";

	/**
	 * lstdszk代表限时打折
	 */
	public static final String SCENE_TYPE_XIANGOU = "lstdszk";
	/**
	 * lstedlp代表特惠购
	 */
	public static final String SCENE_TYPE_EDLP = "lstedlp";

	public String name;
	@PojoExtra
	public String originName;
	public ArrayList<Item> items;
	public String activityFlag;
	public long startDate;
	public long endDate;
	public long systemDate;
	/**
	 * limitCount starts at -1, not 0, so an unset value stays distinct from a limit of zero.
	 */
	public int limitCount = -1;
	public boolean limit;
	public boolean preHot; //  是否为预热活动
	public String minPreviewPrice; // 预热价
	public String scene; // 活动场景
	public List<GearPrice> multiGearPriceModelList; // 阶梯金额
	public String activityContent; //活动文案
	public String desc;
	public boolean predictPriceActivity;
	public boolean directJump;//是否直跳
	public String mUrl;//直跳 URL
    public String uiType;//界面展示样式
	public String iconImgUrl;//小图标地址
	public String backgroundUrl;//背景图片
	public boolean fullPredictPriceActivity;


	public boolean isPostfree(){
		return TextUtils.equals(SCENE_TYPE_POSTFREE, scene);
	}



	public boolean isManZeng(){
		return TextUtils.equals(SCENE_TYPE_MANZENG, scene);
	}

	public boolean isManJian(){
		return TextUtils.equals(SCENE_TYPE_MANJIAN, scene);
	}
	public boolean isManFan(){
		return TextUtils.equals(SCENE_TYPE_MANFAN, scene);
	}


	public boolean isCoupon(){
		return TextUtils.equals(SCENE_TYPE_COUPON, scene);
	}

	public boolean isPricePromotion(){
		return TextUtils.equals(SCENE_TYPE_XIANGOU, scene);
	}

	public boolean isPriceEdlp(){
		return TextUtils.equals(SCENE_TYPE_EDLP, scene);
	}

	/**
	 * Half-open window: with startDate 100 and endDate 200, a systemDate of 100 is active and 200
	 * is not; if endDate is not after startDate, no systemDate is active.
	 */
	public boolean isActive(){
		return  systemDate >= startDate && systemDate < endDate;
	}

	/**
	 * True only for two or more tiers, so a single tier counts as a plain price.
	 */
	public boolean isMultiGearPrice(){
		return   CollectionUtils.sizeOf(multiGearPriceModelList) >1;
	}





	/**
	 * One entry in items, carrying its text, optional gift offers, and a jump link with its title.
	 */
	@Pojo
	public static class Item {
		/**
		 * 描述文案
		 */
		public String desc;
		public String note;
		public ArrayList<GiftOffer> offers;  // 赠品
		/**
		 * 简要描述, eg. 满一百
		 */
		public String summary;
		/**
		 * 在 desc 中的参数串
		 */
		public String[] params;
		/**
		 * 在 desc 中, 需要被高亮的参数串
		 */
		public String[] highlightParams;
		public String mUrl;//点击跳转
		public String urlName;// 跳转标题
	}

	/**
	 * Gift offer listed under an Item, with its id, quantity, image, detail link and title.
	 */
	@Pojo
	public static class GiftOffer {

		public String offerId;

		public int quantity;

		public String offerImage;

		public String offerDetailUrl;

		public String offerTitle;

	}

	/**
	 * Prints only the flag, dates, limit, preheat fields, scene, name and items; items relies on
	 * ArrayList's toString, and Item does not override toString.
	 */
	@Override
	public String toString() {
		return "PromotionActivity{" +
				"activityFlag='" + activityFlag + '\'' +
				", startDate=" + startDate +
				", endDate=" + endDate +
				", systemDate=" + systemDate +
				", limitCount=" + limitCount +
				", preHot=" + preHot +
				", minPreviewPrice='" + minPreviewPrice + '\'' +
				", scene='" + scene + '\'' +
				", name='" + name + '\'' +
				", items=" + items +
				'}';
	}
}
