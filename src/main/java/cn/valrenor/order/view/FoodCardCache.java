/*
 * Holds a card view and looks up its add, reduce, count, name, price and animated-price text views
 * on demand. Each getter searches baseView only while its field is null, then keeps the result, so
 * later calls skip findViewById.
 */
package cn.valrenor.order.view;

import android.view.View;
import android.widget.TextView;

import cn.valrenor.order.R;

public class FoodCardCache {
	private TextView add;
	private TextView reduce;
	private TextView number;
	private TextView name;
	private TextView price;
	private TextView animPrice;
	private View baseView;

	/**
	 * baseView is the root every getter searches; a null root makes the first getter call throw
	 * NullPointerException.
	 */
	public FoodCardCache(View baseView) {
		this.baseView = baseView;
	}

	public TextView getAdd() {
		if (add == null) {
			// If the id is missing from baseView, findViewById returns null, so this lookup
			// repeats on every call.
			add = (TextView) baseView
					.findViewById(R.id.card_add_number);
		}
		return add;
	}

	/**
	 * A setter replaces the cached view without any lookup; setting null makes the next getter
	 * search baseView again.
	 */
	public void setAdd(TextView add) {
		this.add = add;
	}

	public TextView getReduce() {
		if (reduce == null) {
			reduce = (TextView) baseView.findViewById(R.id.card_reduce_number);
		}
		return reduce;
	}

	public void setReduce(TextView reduce) {
		this.reduce = reduce;
	}

	public TextView getNumber() {
		if (number == null) {
			number = (TextView) baseView.findViewById(R.id.card_fact_number);
		}
		return number;
	}

	public void setNumber(TextView number) {
		this.number = number;
	}

	public TextView getName() {
		if (name == null) {
			name = (TextView) baseView.findViewById(R.id.card_food_name);
		}
		return name;
	}

	public void setName(TextView name) {
		this.name = name;
	}

	public TextView getPrice() {
		if (price == null) {
			price = (TextView) baseView.findViewById(R.id.card_food_price);
		}
		return price;
	}

	public void setPrice(TextView price) {
		this.price = price;
	}

	public TextView getAnimPrice() {
		if (animPrice == null) {
			animPrice = (TextView) baseView.findViewById(R.id.card_anim_price);
		}
		return animPrice;
	}

	public void setAnimPrice(TextView animPrice) {
		this.animPrice = animPrice;
	}
}
