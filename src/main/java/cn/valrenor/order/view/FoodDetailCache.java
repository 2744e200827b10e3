/*
 * Caches the child views of a food detail item: a title view, a content view, the name, zhaopai,
 * zhongla, tuijian, xinpin, price, state, chengfen and yu text views, and a count row with add and
 * reduce controls. Each getter searches baseView by id the first time its field is null and
 * returns the stored reference afterwards, so later calls skip findViewById. Setters overwrite a
 * cached reference, and setting one back to null forces a fresh lookup on the next get.
 */
package cn.valrenor.order.view;

import android.view.View;
import android.widget.TextView;

import cn.valrenor.order.R;

// 食品详情的缓存类
public class FoodDetailCache {

	/**
	 * titleView and contentView are held as plain View and never cast, so any view type under
	 * those ids works.
	 */
	private View titleView;
	private View contentView;

	private TextView foodName;
	private TextView zhaopai;
	private TextView zhongla;
	private TextView tuijian;
	private TextView xinpin;
	private TextView price;
	private TextView style;
	private TextView chengfen;
	private TextView yu;

	private TextView foodTitleName;
	private View jiajiaView;
	private TextView factnumber;
	/**
	 * addImage and reduceImage are cast to TextView, so the views under add_number and
	 * reduce_number must be TextView or a subclass, or their getters throw ClassCastException.
	 */
	private TextView addImage;
	private TextView reduceImage;// 分别是实际的份数文本还有加减的按钮

	private View gap;
	/**
	 * baseView is the root every getter searches; only the constructor sets it and there is no
	 * setter for it.
	 */
	private View baseView;

	private TextView animprice;

	/**
	 * Declared apart from the other fields, but it follows the same lazy lookup, using the
	 * anim_price id.
	 */
	public TextView getAnimprice() {
		if (animprice == null) {
			animprice = (TextView) baseView.findViewById(R.id.anim_price);
		}
		return animprice;
	}

	public void setAnimprice(TextView animprice) {
		this.animprice = animprice;
	}

	/**
	 * Only stores the root; no lookup happens until a getter is first called, so views that are
	 * never read are never searched for.
	 */
	public FoodDetailCache(View baseView) {
		this.baseView = baseView;
	}

	public View getTitleView() {
		if (titleView == null) {
			titleView = baseView.findViewById(R.id.food_detail_item_title);
		}
		return titleView;
	}

	/**
	 * Setters skip the lookup entirely; passing null clears the cache so the next getter searches
	 * baseView again.
	 */
	public void setTitleView(View titleView) {
		this.titleView = titleView;
	}

	public View getContentView() {
		if (contentView == null) {
			contentView = baseView.findViewById(R.id.food_content_info);
		}
		return contentView;
	}

	public void setContentView(View contentView) {
		this.contentView = contentView;
	}

	public TextView getFoodName() {
		if (foodName == null) {
			foodName = (TextView) baseView.findViewById(R.id.food_name);
		}
		return foodName;
	}

	public void setFoodName(TextView foodName) {
		this.foodName = foodName;
	}

	public TextView getZhaopai() {
		if (zhaopai == null) {
			zhaopai = (TextView) baseView.findViewById(R.id.zhaopai);
		}
		return zhaopai;
	}

	public void setZhaopai(TextView zhaopai) {
		this.zhaopai = zhaopai;
	}

	public TextView getZhongla() {
		if (zhongla == null) {
			zhongla = (TextView) baseView.findViewById(R.id.zhongla);
		}
		return zhongla;
	}

	public void setZhongla(TextView zhongla) {
		this.zhongla = zhongla;
	}

	public TextView getTuijian() {
		if (tuijian == null) {
			tuijian = (TextView) baseView.findViewById(R.id.tuijian);
		}
		return tuijian;
	}

	public void setTuijian(TextView tuijian) {
		this.tuijian = tuijian;
	}

	public TextView getXinpin() {
		if (xinpin == null) {
			xinpin = (TextView) baseView.findViewById(R.id.xinpin);
		}
		return xinpin;
	}

	public void setXinpin(TextView xinpin) {
		this.xinpin = xinpin;
	}

	public TextView getPrice() {
		if (price == null) {
			price = (TextView) baseView.findViewById(R.id.food_price);
		}
		return price;
	}

	public void setPrice(TextView price) {
		this.price = price;
	}

	public TextView getStyle() {
		// The field is named style, but the id searched is food_state.
		if (style == null) {
			style = (TextView) baseView.findViewById(R.id.food_state);
		}
		return style;
	}

	public void setStyle(TextView style) {
		this.style = style;
	}

	public TextView getChengfen() {
		if (chengfen == null) {
			chengfen = (TextView) baseView.findViewById(R.id.chengfen);
		}
		return chengfen;
	}

	public void setChengfen(TextView chengfen) {
		this.chengfen = chengfen;
	}

	public TextView getYu() {
		if (yu == null) {
			// The field yu is found under the food_yu id.
			yu = (TextView) baseView.findViewById(R.id.food_yu);
		}
		return yu;
	}

	public void setYu(TextView yu) {
		this.yu = yu;
	}

	public TextView getFoodTitleName() {
		// foodTitleName comes from food_detail_title and is a separate view from foodName, which
		// comes from food_name.
		if (foodTitleName == null) {
			foodTitleName = (TextView) baseView
					.findViewById(R.id.food_detail_title);
		}
		return foodTitleName;
	}

	public void setFoodTitleName(TextView foodTitleName) {
		this.foodTitleName = foodTitleName;
	}

	public View getJiajiaView() {
		if (jiajiaView == null) {
			// jiajiaView is returned as a plain View; if jiajia_info is absent, findViewById
			// returns null and the getter retries on every call.
			jiajiaView = baseView.findViewById(R.id.jiajia_info);
		}
		return jiajiaView;
	}

	public void setJiajiaView(View jiajiaView) {
		this.jiajiaView = jiajiaView;
	}

	public TextView getFactnumber() {
		if (factnumber == null) {
			factnumber = (TextView) baseView.findViewById(R.id.fact_number);
		}
		return factnumber;
	}

	public void setFactnumber(TextView factnumber) {
		this.factnumber = factnumber;
	}

	public TextView getAddImage() {
		if (addImage == null) {
			addImage = (TextView) baseView.findViewById(R.id.add_number);
		}
		return addImage;
	}

	public void setAddImage(TextView addImage) {
		this.addImage = addImage;
	}

	public TextView getReduceImage() {
		if (reduceImage == null) {
			reduceImage = (TextView) baseView.findViewById(R.id.reduce_number);
		}
		return reduceImage;
	}

	public void setReduceImage(TextView reduceImage) {
		this.reduceImage = reduceImage;
	}

	public View getGap() {
		if (gap == null) {
			// gap maps to the gap_bottom id and is returned as a plain View.
			gap = baseView.findViewById(R.id.gap_bottom);
		}
		return gap;
	}

	public void setGap(View gap) {
		this.gap = gap;
	}

}
