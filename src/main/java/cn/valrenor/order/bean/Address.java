/*
 * Holds one saved address as an element of Addresses; unlike that wrapper it does not extend
 * JsonResultBean, so it has no response code of its own. Location is kept both as numeric city and
 * district ids and as float longitude and latitude, while the address text, contact nickname and
 * mobile are plain strings.
 */
package cn.valrenor.order.bean;

/**
 * 常用地址
 */
public class Address {
	private int id;
	private int type;
	private String nickName;
	private String mobile;
	private int city_id;
	private int district_id;
	private String address;
	/**
	 * Float coordinates, the same type as the longitude and latitude in OrderParam.
	 */
	private float longitude;
	private float latitude;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public int getDistrict_id() {
		return district_id;
	}

	public void setDistrict_id(int district_id) {
		this.district_id = district_id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

}
