/*
 * Pairs a name and a MenuItem with the StoreMenu it belongs to, plus a booked count starting at 0
 * and a position starting at -1.
 */
package cn.valrenor.order.bean;

public class SimpleMenu {
	
	private String name;
	private MenuItem menuItem;
	private int bookNumber = 0;
	/**
	 * -1 is no valid list index, so it stays distinct from any real position until setPosition is
	 * called.
	 */
	private int position = -1;
	private StoreMenu storeMenu;
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public MenuItem getMenuItem() {
		return menuItem;
	}
	public void setMenuItem(MenuItem menuItem) {
		this.menuItem = menuItem;
	}
	public int getBookNumber() {
		return bookNumber;
	}
	public void setBookNumber(int bookNumber) {
		this.bookNumber = bookNumber;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	
	public StoreMenu getStoreMenu() {
		return storeMenu;
	}
	public void setStoreMenu(StoreMenu storeMenu) {
		this.storeMenu = storeMenu;
	}
	@Override
	public String toString() {
		// super.toString() is Object's here, so output begins with the class name and hex hash
		// code; it also prints the whole StoreMenu, including every MenuItem in its list.
		StringBuilder builder = new StringBuilder();
		builder.append(super.toString());
		builder.append(" *** SimpleMenu [name=");
		builder.append(name);
		builder.append(", menuItem=");
		builder.append(menuItem);
		builder.append(", bookNumber=");
		builder.append(bookNumber);
		builder.append(", position=");
		builder.append(position);
		builder.append(", storeMenu=");
		builder.append(storeMenu);
		builder.append("]");
		return builder.toString();
	}


}
