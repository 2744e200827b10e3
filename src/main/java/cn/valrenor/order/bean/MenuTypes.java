/*
 * Wraps a list of MenuType in a JsonResultBean; the list starts empty, the setter keeps it by
 * reference, and toString appends it after the inherited text.
 */
package cn.valrenor.order.bean;

import java.util.ArrayList;
import java.util.List;

public class MenuTypes extends JsonResultBean {

	private List<MenuType> menuTypes = new ArrayList<MenuType>();

	public List<MenuType> getMenuTypes() {
		return menuTypes;
	}

	public void setMenuTypes(List<MenuType> menuTypes) {
		this.menuTypes = menuTypes;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(super.toString());
		builder.append(" *** MenuTypes [menuTypes=");
		builder.append(menuTypes);
		builder.append("]");
		return builder.toString();
	}
	
}
