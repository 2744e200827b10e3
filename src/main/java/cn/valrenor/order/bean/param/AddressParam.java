/*
 * Collects the fields sent to add or edit an address: member id, address id, contact nickname,
 * mobile, address text and city name. It carries the city as a name string, while Address carries
 * numeric city and district ids and coordinates, so the two cannot be copied field for field.
 */
package cn.valrenor.order.bean.param;

/**
 * 新增或修改地址的参数
 */
public class AddressParam {
	private int member_id;
	private int address_id;
	private String nickname;
	private String mobile;
	private String address;
	private String city_name;

	public int getMember_id() {
		return member_id;
	}

	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}

	public int getAddress_id() {
		return address_id;
	}

	public void setAddress_id(int address_id) {
		this.address_id = address_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

}
