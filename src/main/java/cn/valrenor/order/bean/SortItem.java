/*
 * Holds one sort option: an int sort value and its display name.
 */
package cn.valrenor.order.bean;

/**
 * 排序方式
 */
public class SortItem {
	private int sort;
	private String name;

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
