/*
 * Wraps a list of SortItem in a JsonResultBean; the list starts empty, the setter stores the given
 * reference, and toString appends it after the inherited text.
 */
package cn.valrenor.order.bean;

import java.util.ArrayList;
import java.util.List;

public class SortItems extends JsonResultBean {
	private List<SortItem> sortItems = new ArrayList<SortItem>();

	public List<SortItem> getSortItems() {
		return sortItems;
	}

	public void setSortItems(List<SortItem> sortItems) {
		this.sortItems = sortItems;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(super.toString());
		builder.append(" *** SortItems [sortItems=");
		builder.append(sortItems);
		builder.append("]");
		return builder.toString();
	}
	
}
