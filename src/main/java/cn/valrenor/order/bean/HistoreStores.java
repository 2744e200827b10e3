/*
 * Wraps a list of HistoryStore objects in a JsonResultBean; the list starts empty, the setter
 * keeps the given reference and toString appends the list after the inherited text.
 */
package cn.valrenor.order.bean;

import java.util.ArrayList;
import java.util.List;

public class HistoreStores extends JsonResultBean {
	
	private List<HistoryStore> historyStores = new ArrayList<HistoryStore>();

	public List<HistoryStore> getHistoryStores() {
		return historyStores;
	}

	public void setHistoryStores(List<HistoryStore> historyStores) {
		this.historyStores = historyStores;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(super.toString());
		builder.append(" *** HistoreStores [historyStores=");
		builder.append(historyStores);
		builder.append("]");
		return builder.toString();
	}

}
